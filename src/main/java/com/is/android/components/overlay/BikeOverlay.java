/*
 * Shows bike-sharing stations as map markers, each with an icon chosen from the station's operator
 * id when a matching drawable exists and the default bike drawable otherwise. Position, id and
 * title come straight from the station. The snippet combines the bike and stand counts with
 * localized labels.
 */
package com.is.android.components.overlay;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.is.android.R;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.sharedextensions.ConvertersKt;
import com.is.android.tools.Tools;

public class BikeOverlay extends MapOverlay<BikeSharingStation> {
    public BikeOverlay(Context c) {
        super(c, R.drawable.ic_mode_bike_map);
    }

    public BikeOverlay(Context c, int drawableRes) {
        super(c, drawableRes);
    }

    @Override
    public @Nullable
    LatLng getLatLngPosition(@Nullable BikeSharingStation bikeSharingStation) {
        return bikeSharingStation != null ? bikeSharingStation.getPosition() : null;
    }

    @Override
    public @Nullable
    String getItemId(@Nullable BikeSharingStation bikeSharingStation) {
        return bikeSharingStation != null ? bikeSharingStation.getId() : null;
    }

    @Override
    public @Nullable
    String getTitle(@Nullable BikeSharingStation bikeSharingStation) {
        return bikeSharingStation != null ? bikeSharingStation.getName() : null;
    }

    @Override
    public @Nullable
    String getSnippet(@Nullable BikeSharingStation bikeSharingStation) {
        // For example, 3 bikes and 5 stands give the bikes label, " : 3 | ", the places label and
        // " : 5"; a null station gives null.
        return bikeSharingStation != null ? getContext().getResources().getString(R.string.bikes) + " : " +
                bikeSharingStation.getBikes() + " | " + getContext().getResources().getString(R.string.places) + " : " +
                bikeSharingStation.getStands() : null;
    }

    @Override
    public void addItem(@Nullable BikeSharingStation bikeSharingStation) {

        // Stays 0 when the station or its operator id is null, or when no resource matches the
        // built name; the default bike drawable is then used.
        int imageResId = 0;
        if (bikeSharingStation != null && bikeSharingStation.getOperatorId() != null) {
            // The lowercased operator id is formatted into the bike_operator_image_name string to
            // build a drawable name, which Tools turns into a resource id.
            String bikeOperatorName = context.getString(R.string.bike_operator_image_name, bikeSharingStation.getOperatorId().toLowerCase());
            imageResId = Tools.getResourcesFromName(context, bikeOperatorName);
        }

        if (imageResId != 0) {
            // The drawable is turned into a bitmap so the Bitmap overload of the base addItem can
            // be used; a null station reaches that overload and is ignored there.
            super.addItem(bikeSharingStation, ConvertersKt.bitmapFromVectorDrawable(getContext(), imageResId));
        } else {
            super.addItem(bikeSharingStation, ConvertersKt.bitmapFromVectorDrawable(getContext(), R.drawable.ic_mode_bike_map));
        }
    }
}
