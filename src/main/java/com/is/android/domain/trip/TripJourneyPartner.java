package com.is.android.domain.trip;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.is.android.ISApp;

import java.util.Locale;

/**
 * A partner service a journey is offered with. Its logo is the drawable named "ic_partner_" and its
 * id in lower case, when the app has one; otherwise its name is shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TripJourneyPartner implements Parcelable {

    private static final String LOGO_PREFIX = "ic_partner_";

    private String id;
    private String name;

    public TripJourneyPartner() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The partner's logo drawable, or 0 when the app has none for it.
     */
    @JsonIgnore
    public int getPartnerDrawableRes() {
        Context context = ISApp.getAppContext();
        // With no context or no id there is no name to look up. 0 means no logo, which is also
        // what getIdentifier returns when nothing matches.
        if (context == null || id == null || id.isEmpty()) {
            return 0;
        }
        // Locale.ROOT keeps lower-casing the same whatever the device locale. Characters a
        // resource name cannot hold become underscores: "City-Bike" gives "ic_partner_city_bike".
        String resourceName = LOGO_PREFIX + id.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    protected TripJourneyPartner(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<TripJourneyPartner> CREATOR = new Creator<TripJourneyPartner>() {
        @Override
        public TripJourneyPartner createFromParcel(Parcel source) {
            return new TripJourneyPartner(source);
        }

        @Override
        public TripJourneyPartner[] newArray(int size) {
            return new TripJourneyPartner[size];
        }
    };
}
