/*
 * Models a secure bike parking site as a Stop, adding an operator id, two stand counts, a
 * subscription flag and a link, and supplies the title and text for a map info window. Its parcel
 * layout is whatever the superclass writes, followed by its own fields. The private constructor
 * that CREATOR calls reads them back in that order.
 */
package com.is.android.domain.network.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.views.aroundmev3.map.infowindow.MapInfoWindowInterface;

public class SecureBikePark extends Stop implements Parcelable, MapInfoWindowInterface {

    public static final Parcelable.Creator<SecureBikePark> CREATOR = new Parcelable.Creator<SecureBikePark>() {
        @Override
        public SecureBikePark createFromParcel(Parcel source) {
            return new SecureBikePark(source);
        }

        @Override
        public SecureBikePark[] newArray(int size) {
            return new SecureBikePark[size];
        }
    };
    private String name;
    private String operatorId;
    private boolean subscription;
    private int secureBikeStands;
    private int coveredBikeStands;
    private String link;

    public SecureBikePark() {
    }

    /**
     * Must read in writeToParcel's order: id, operator, name, the two counts, the subscription
     * byte, then the link.
     */
    private SecureBikePark(Parcel in) {
        super(in);
        this.id = in.readString();
        this.operatorId = in.readString();
        this.name = in.readString();
        this.secureBikeStands = in.readInt();
        this.coveredBikeStands = in.readInt();
        this.subscription = in.readByte() != 0;
        this.link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.operatorId);
        dest.writeString(this.name);
        dest.writeInt(this.secureBikeStands);
        dest.writeInt(this.coveredBikeStands);
        dest.writeByte(this.subscription ? (byte) 1 : (byte) 0);
        dest.writeString(this.link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * long overload beside Place's setLat(Double): an int argument such as setLat(45) picks this
     * one by widening and stores 45.0, while a double argument picks the Double version.
     */
    public void setLat(long lat) {
        this.lat = lat;
    }

    public void setLon(long lon) {
        this.lon = lon;
    }

    public int getSecureBikeStands() {
        return secureBikeStands;
    }

    public void setSecureBikeStands(int secureBikeStands) {
        this.secureBikeStands = secureBikeStands;
    }

    public int getCoveredBikeStands() {
        return coveredBikeStands;
    }

    public void setCoveredBikeStands(int coveredBikeStands) {
        this.coveredBikeStands = coveredBikeStands;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Title is whatever getName returns through the superclass chain.
     */
    @Override
    public String getInfoWindowTitle() {
        return getName();
    }

    @Override
    public String getInfoWindowText() {
        // Each count both selects the plural form and fills the format argument, so counts of 1
        // and 3 can select different wording.
        int stands = getSecureBikeStands();
        // Reads resources through ISApp.getAppContext() rather than through a context passed in.
        String secureStand = ISApp.getAppContext().getResources().getQuantityString(R.plurals.secure_bikes_secured_count, stands, stands);
        stands = getCoveredBikeStands();
        String coveredStand = ISApp.getAppContext().getResources().getQuantityString(R.plurals.secure_bikes_covered_count, stands, stands);

        // TextUtils.concat joins the two texts with ", " and returns a CharSequence, which
        // String.valueOf turns into the returned String.
        return String.valueOf(TextUtils.concat(secureStand, ", ", coveredStand));
    }

}
