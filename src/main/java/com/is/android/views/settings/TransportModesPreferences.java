/*
 * Preference that lets the user pick transport modes for trips from a dialog of checkboxes and
 * persists the choice as a serialized string. The selection lives in checkedModes and is loaded
 * lazily, either from the persisted string or, when that is empty, from the current network's
 * default trip modes. The dialog edits the selection; OK persists it and Cancel reloads it. The
 * summary is a row of mode icons, cached and cleared whenever the selection changes. Instance
 * state is saved only when the preference is not persistent.
 */
package com.is.android.views.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.tools.KToolsKt;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.trip.search.TripModeCheckboxes;

import java.util.List;

public class TransportModesPreferences extends DialogPreference {

    /**
     * Null until initValue or onSetInitialValue loads it.
     */
    private List<Modes> checkedModes;
    /**
     * Cached icon summary; null means getSummary rebuilds it on its next call.
     */
    private CharSequence summary;

    public TransportModesPreferences(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because the preference is persistent, onSaveInstanceState returns only the superclass
        // state.
        setPersistent(true);
        setDialogLayoutResource(R.layout.transport_modes_preferences_layout);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
        setDialogIcon(null);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Loads the selection lazily when the dialog opens before any summary has been requested.
        if (checkedModes == null) {
            initValue();
        }
        TripModeCheckboxes tripModeCheckboxes = (TripModeCheckboxes) view.findViewById(R.id.tripModeCheckboxes);
        // Clears old checkbox views so that rebinding does not duplicate them; every checkbox
        // click copies the checked modes back and invalidates the cached summary.
        tripModeCheckboxes.removeAllViews();
        tripModeCheckboxes.addModeIcons(v -> {
            checkedModes = tripModeCheckboxes.getCheckedModes();
            summary = null;
        });
        if (checkedModes != null) {
            tripModeCheckboxes.setCheckedModes(checkedModes);
        }
    }

    private void initValue() {
        String persistedString = getPersistedString(null);

        // An empty or absent persisted string falls back to the network's defaults.
        if (TextUtils.isEmpty(persistedString)) {
            checkedModes = getDefaultModesFromNetwork();
        } else {
            checkedModes = Tools.deserializeForStorage(persistedString);
        }
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object d) {
        String persistedTripModes = null;
        // When not restoring, the persisted value is ignored and the network defaults are used;
        // the default value argument d is never read.
        if (restorePersistedValue) {
            persistedTripModes = this.getPersistedString(null);
        }

        if (TextUtils.isEmpty(persistedTripModes)) {
            checkedModes = getDefaultModesFromNetwork();
        } else {
            checkedModes = Tools.deserializeForStorage(persistedTripModes);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default value is read as a string from the XML attributes.
        return a.getString(index);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Confirming with nothing checked stores the network's defaults instead of an empty
            // list.
            if (checkedModes == null || checkedModes.isEmpty()) {
                checkedModes = getDefaultModesFromNetwork();
            }
            persistString(Tools.serializeForStorage(checkedModes));

            // Update the summary
            setSummary(getSummary());
        } else {
            // Cancelled: go back to the stored selection and rebuild the summary.
            initValue();
            // Clearing the cache makes the next getSummary reflect the stored selection again.
            summary = null;
        }
    }

    private List<Modes> getDefaultModesFromNetwork() {
        // Reads the trip search modes of the network currently held by Contents.
        return Contents.get().getNetwork().getTripSearchModes();
    }

    @Override
    public CharSequence getSummary() {
        // In case the dialog is not opened, initialize the checkedModes
        if (checkedModes == null) {
            initValue();
        }

        CharSequence summary = this.summary;

        if (summary == null) {
            // For example, three modes of which two have icons give "icon1 icon2": the first icon
            // starts the text and each later one is joined after a space, while modes without an
            // icon are skipped; if no mode has an icon, the summary stays null and is recomputed
            // on every call.
            for (Modes mode : checkedModes) {
                Integer iconResourceId = KToolsKt.getDrawableForSearchTrip(mode, getContext());
                if (iconResourceId != null) {
                    // Add icon to summary
                    int width = (int) Tools.convertDpToPixel(24f, ISApp.getAppContext());
                    CharSequence icon = StringTools.getIconAsSpannableString(iconResourceId, width);
                    summary = summary == null ? icon : TextUtils.concat(summary, TextUtils.concat(" ", icon));
                }
            }
            this.summary = summary;
        }

        return summary;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.checkedModesAsString = Tools.serializeForStorage(checkedModes);
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact class check sends state of any other class, including subclasses of
        // SavedState, to the superclass.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        checkedModes = Tools.deserializeForStorage(myState.checkedModesAsString);
    }

    /**
     * The parcel holds the superclass state followed by the serialized modes; the Parcel
     * constructor reads them in the same order that writeToParcel writes them.
     */
    private static class SavedState extends Preference.BaseSavedState {
        String checkedModesAsString;

        SavedState(Parcel source) {
            super(source);
            checkedModesAsString = source.readString();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(checkedModesAsString);
        }

        /**
         * Parcelable requires this creator to rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
          new Parcelable.Creator<SavedState>() {
              public SavedState createFromParcel(Parcel in) {
                  return new SavedState(in);
              }

              public SavedState[] newArray(int size) {
                  return new SavedState[size];
              }
          };
    }
}
