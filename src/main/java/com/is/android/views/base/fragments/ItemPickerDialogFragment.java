/*
 * A dialog that lists labelled items and reports the one picked. newInstance puts the title, the
 * items and the preselected index in the arguments, but keeps the listener only in a field.
 * onCreateDialog turns the items into either a single-choice list or a plain list. onPicked
 * delivers the choice to the listener, or else to a target fragment that implements the listener,
 * and then dismisses the dialog.
 */
package com.is.android.views.base.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Dialog listing items to pick one from; the listener hears the choice.
 */
public class ItemPickerDialogFragment extends DialogFragment {

    /**
     * Argument keys, used only inside this class.
     */
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_ITEMS = "ARG_ITEMS";
    private static final String ARG_SELECTED_INDEX = "ARG_SELECTED_INDEX";

    public interface OnItemSelectedListener {
        void onItemSelected(ItemPickerDialogFragment fragment, Item item, int position);
    }

    /**
     * A choice: the label shown and the value it stands for.
     */
    public static class Item implements Parcelable {
        private final String title;
        private final int intValue;

        public Item(String title, int intValue) {
            this.title = title;
            this.intValue = intValue;
        }

        /**
         * Reads the fields in the order writeToParcel writes them; changing one order without the
         * other swaps title and value.
         */
        protected Item(Parcel in) {
            title = in.readString();
            intValue = in.readInt();
        }

        public String getTitle() {
            return title;
        }

        public int getIntValue() {
            return intValue;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(intValue);
        }

        @Override
        public int describeContents() {
            // Holds no file descriptors, so there are no special contents to report.
            return 0;
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }

    /**
     * Not stored in the arguments, so it is null after the system recreates the dialog; the target
     * fragment then receives the pick.
     */
    @Nullable
    private OnItemSelectedListener listener;

    /**
     * @param selectedIndex the item checked at first, or -1 for a plain list
     */
    public static ItemPickerDialogFragment newInstance(String title, ArrayList<Item> items, int selectedIndex,
                                                       OnItemSelectedListener listener) {
        ItemPickerDialogFragment fragment = new ItemPickerDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putParcelableArrayList(ARG_ITEMS, items);
        // -1 gives a plain list; 0 or more gives a single-choice list with that row checked.
        args.putInt(ARG_SELECTED_INDEX, selectedIndex);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Same, opened for the given fragment, which gets the result as target.
     */
    public static ItemPickerDialogFragment newInstance(Fragment targetFragment, String title, ArrayList<Item> items,
                                                       int selectedIndex, OnItemSelectedListener listener) {
        ItemPickerDialogFragment fragment = newInstance(title, items, selectedIndex, listener);
        // Request code 0. onPicked uses the target only when no listener is set.
        fragment.setTargetFragment(targetFragment, 0);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final ArrayList<Item> items = args.getParcelableArrayList(ARG_ITEMS);
        // Missing items give an empty list, so the dialog still opens, with no rows.
        final ArrayList<Item> choices = items != null ? items : new ArrayList<>();
        String[] labels = new String[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            labels[i] = choices.get(i).getTitle();
        }
        // An absent index defaults to -1, which means a plain list.
        int selectedIndex = args.getInt(ARG_SELECTED_INDEX, -1);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE));
        if (selectedIndex >= 0) {
            // A tap in the single-choice list picks the item and closes the dialog at once; there
            // is no OK button.
            builder.setSingleChoiceItems(labels, selectedIndex, (dialog, which) -> onPicked(choices, which));
        } else {
            builder.setItems(labels, (dialog, which) -> onPicked(choices, which));
        }
        // Cancel only closes the dialog; the listener hears nothing.
        return builder.setNegativeButton(android.R.string.cancel, null).create();
    }

    private void onPicked(ArrayList<Item> choices, int position) {
        OnItemSelectedListener target = listener;
        // The listener field takes precedence. The target is used only when it implements the
        // interface.
        if (target == null && getTargetFragment() instanceof OnItemSelectedListener) {
            target = (OnItemSelectedListener) getTargetFragment();
        }
        // A position out of range is not delivered, but the dialog is dismissed either way.
        if (target != null && position >= 0 && position < choices.size()) {
            target.onItemSelected(this, choices.get(position), position);
        }
        dismiss();
    }
}
