package com.is.android.views.communities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.is.android.R;
import com.is.android.tools.Tools;

/**
 * One field to fill in and check: a title, the field with its hint, and the check button; the
 * subclasses say what the field holds and what checking does.
 */
public abstract class FieldValidationFragment extends Fragment {

    /**
     * These are bound in onCreateView. Subclasses can use them only after it has run; before that
     * they are null.
     */
    protected TextView title;
    protected TextInputLayout fieldWrapper;
    protected EditText validateField;
    protected Button checkButton;
    protected View snackbarPosition;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.field_validation_fragment, container, false);
        title = v.findViewById(R.id.field_validation_title);
        fieldWrapper = v.findViewById(R.id.field_validation_wrapper);
        validateField = v.findViewById(R.id.field_validation_field);
        checkButton = v.findViewById(R.id.field_validation_button);
        // The view that snackbars are placed against.
        snackbarPosition = v.findViewById(R.id.field_validation_snackbar_position);
        return v;
    }

    /**
     * Shared by subclasses to close the keyboard once the field is checked.
     */
    protected void hideKeyboard() {
        Tools.hideKeyboard(getActivity());
    }
}
