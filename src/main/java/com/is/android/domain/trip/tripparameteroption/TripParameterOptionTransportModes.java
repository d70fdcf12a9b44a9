/*
 * Option holding the list of transport modes for a trip search, defaulting to the list
 * deserialized from pref_transport_modes and, when that is empty, to the network's trip search
 * modes. Both isDefaultValue and setManualValueIfChanged compare lists with areSameModes, which
 * ignores order. It has no database storage and only travels through a Parcel as the fixed flag
 * followed by the list.
 */
package com.is.android.domain.trip.tripparameteroption;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TripParameterOptionTransportModes extends BaseTripParameterOption<List<Modes>> implements Parcelable {

    public TripParameterOptionTransportModes() {
        setToDefaultValue();
    }

    @NonNull
    @Override
    public List<Modes> getDefaultValue() {
        List<Modes> res =  Tools.deserializeForStorage(PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext()).getString("pref_transport_modes", null));
        // An empty stored list falls back to the network's modes, or to a new empty list when
        // Contents reports no network.
        if (res.isEmpty()) {
            if (!Contents.get().isNetworkAvailable()) {
                Timber.w("TripParameterOptionModes getDefaultValue Contents.get().getNetwork() returned null");
                return new ArrayList<>();
            } else {
                res = Contents.get().getNetwork().getTripSearchModes();
            }
        }
        return res;
    }

    @Override
    public boolean isDefaultValue() {
        // Recomputes the default on each call, so an unset flag still counts as default when the
        // list matches the current preference or network modes in any order.
        return fixedOnDefaultValue || areSameModes(getDefaultValue(), value);
    }

    // Same size and every mode of list1 present (by identity) in list2
    private boolean areSameModes(List<Modes> list1, List<Modes> list2) {
        if(list2 == null) {
            return false;
        } else if(list1 == null) {
            return false;
        } else if(list1.size() != list2.size()) {
            return false;
        } else {
            // Each mode of list1 needs just one match in list2, so duplicates are not counted:
            // with modes A and B, [A, A] and [A, B] compare as the same.
            for(Modes loop1 : list1) {
                boolean found = false;
                for(Modes loop2 : list2) {
                    if(loop1 == loop2) {
                        found = true;
                        break;
                    }
                }
                if(!found) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void setManualValueIfChanged(@Nullable List<Modes> value) {
        // A null list is ignored, and a reordering of the same modes does not count as a change.
        if(value != null && !areSameModes(this.value, value)) {
            setManualValue(value);
        }
    }

    private TripParameterOptionTransportModes(@NonNull Parcel in) {
        this.fixedOnDefaultValue = in.readInt() == 1;
        this.value = new ArrayList<>();
        in.readList(this.value, Modes.class.getClassLoader());
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(this.fixedOnDefaultValue ? 1 : 0);
        dest.writeList(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TripParameterOptionTransportModes> CREATOR = new Parcelable.Creator<TripParameterOptionTransportModes>() {
        @Override
        public TripParameterOptionTransportModes createFromParcel(Parcel source) {
            return new TripParameterOptionTransportModes(source);
        }

        @Override
        public TripParameterOptionTransportModes[] newArray(int size) {
            return new TripParameterOptionTransportModes[size];
        }
    };
}
