/*
 * Wraps a label, an EditText and a Material TextInputLayout into one registration form field,
 * configured from XML attributes (hint, input type, focusability and right drawable). The label
 * shows the hint in upper case. Both the internal TextWatcher and FocusChangedHandler set its
 * visibility, so it appears only while the field has text or focus. isValid picks a check from the
 * stored input type: minimum-age date, phone, email-or-phone, or non-empty. Each check writes its
 * error into the TextInputLayout only when displayError is set. An optional external TextWatcher
 * receives every text event after the label update.
 */
package com.is.android.components.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.is.android.R;
import com.is.android.tools.FormTools;
import com.is.android.tools.date.DateTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class RegisterItem extends LinearLayout {

    Context context;
    TextView label;
    EditText editText;
    TextInputLayout inputLayout;

    /**
     * Hint text from the XML attribute, or an empty string when it is absent; it is reused in the
     * required-field error message.
     */
    String hint;
    int inputType;
    /**
     * String resource id that isValid shows when its check fails and displayError is set.
     */
    int errorMessage;

    /**
     * When false, validation writes no error text, but isEmpty and isValidEmail still clear any
     * existing one.
     */
    boolean displayError;
    /**
     * Optional listener that receives every text event forwarded by the internal watcher; null
     * means nothing is forwarded.
     */
    TextWatcher watcher;

    /**
     * The layout is attached to this view, so the returned root is this instance; subclasses can
     * override this to inflate another layout.
     */
    protected View getLayout(){
        return inflate(context,R.layout.registration_item,this);
    }
    public RegisterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        displayError = false;
        setOrientation(VERTICAL);

        // The styled attributes must be recycled, and the finally block below does that even if
        // reading an attribute throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RegistrationItem, 0, 0);
        View view = this.getLayout();
        label = view.findViewById(R.id.label);
        // view is this RegisterItem, so adding its id gives child ids that differ between
        // instances with different ids. This keeps several fields on one screen from sharing child
        // ids, and Math.abs turns a negative sum positive.
        label.setId(Math.abs(label.getId() + view.getId()));
        editText = view.findViewById(R.id.editText);
        editText.setId(Math.abs(editText.getId() + view.getId()));
        inputLayout = view.findViewById(R.id.layout);
        inputLayout.setId(Math.abs(inputLayout.getId() + view.getId()));
        // The upper-case label replaces the floating hint, and the validation methods turn the
        // error area on when needed.
        inputLayout.setHintEnabled(false);
        inputLayout.setErrorEnabled(false);

        try {
            hint = ta.getString(R.styleable.RegistrationItem_android_hint);
            if (hint == null) {
                hint = "";
            }
            label.setText(hint.toUpperCase());
            editText.setHint(hint);

            // Defaults to TYPE_NULL, which isValid treats as a date field.
            inputType = ta.getInt(R.styleable.RegistrationItem_android_inputType, InputType.TYPE_NULL);
            editText.setInputType(inputType);

            boolean focusable = ta.getBoolean(R.styleable.RegistrationItem_android_focusableInTouchMode, true);
            editText.setFocusable(focusable);

            Drawable drawableValidator = ta.getDrawable(R.styleable.RegistrationItem_android_drawableRight);

            editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableValidator, null);
        } finally {
            ta.recycle();
        }

        // Runs for every text change, including setText calls: it updates label visibility first,
        // then forwards the event to watcher if one is set.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setHintAppearance();
                if (watcher != null) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (watcher != null) {
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (watcher != null) {
                    watcher.afterTextChanged(s);
                }
            }
        });

        editText.setOnFocusChangeListener(new FocusChangedHandler());
    }

    /**
     * getString receives this id when isValid fails with displayError on, so it should be set
     * before errors are displayed.
     */
    public void setErrorMessage(int resId) {
        this.errorMessage = resId;
    }

    public RegisterItem(Context context) {
        this(context, null);
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
        editText.setInputType(inputType);
    }

    public int getInputType() {
        return inputType;
    }

    public void setText(@NonNull String s) {
        editText.setText(s);
        setHintAppearance();
    }

    public @NonNull
    String getText() {
        return editText.getText().toString();
    }

    /**
     * Label visibility still updates here, because the internal watcher runs on this change.
     */
    public void setText(int resId) {
        editText.setText(resId);
    }

    /**
     * Changes only the shown hint and the label; the hint field used in the required-field message
     * keeps its attribute value.
     */
    public void setHint(int resId) {
        editText.setHint(resId);
        label.setText(getContext().getString(resId).toUpperCase());
    }

    /**
     * Uses exact equality with the stored value, so a combined class-and-variation type matches
     * only that same combination.
     */
    public boolean isOfType(int type) {
        return type == inputType;
    }

    public boolean isValid() {
        boolean isValid;
        // Date types and TYPE_NULL use the age check, phone uses FormTools, and email accepts
        // either a valid email or a valid phone number. Any other type, for example
        // TYPE_CLASS_TEXT alone, only needs some text.
        switch (inputType) {
            case InputType.TYPE_NULL:
            case InputType.TYPE_DATETIME_VARIATION_DATE:
            case InputType.TYPE_DATETIME_VARIATION_DATE | InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_DATETIME:
                isValid = isValideDate();
                break;
            case InputType.TYPE_CLASS_PHONE:
                isValid = FormTools.isPhoneValid(editText.getText().toString());
                break;
            case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
            case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT:
                isValid = isValidEmail() || FormTools.isPhoneValid(editText.getText().toString());
                break;
            default:
                isValid = !isEmpty();
        }

        // Runs after the type check, so with displayError on it replaces any message that check
        // set with errorMessage, or clears it on success.
        if (displayError) {
            inputLayout.setError(isValid ? null : context.getString(errorMessage));
            inputLayout.setErrorEnabled(isValid ? false : true);
        }

        return isValid;
    }

    /**
     * Has a side effect: when the field is empty and displayError is on, it sets the
     * required-field message built from hint; otherwise it clears the error.
     */
    public boolean isEmpty() {
        boolean result = TextUtils.isEmpty(editText.getText());

        if (result && displayError) {
            inputLayout.setError(String.format(context.getString(R.string.error_field_required_format), hint));
        } else {
            inputLayout.setError(null);
        }
        return result;
    }

    public boolean isValidEmail() {
        // Empty input fails here and keeps the required-field message that isEmpty may have set.
        if (isEmpty()) {
            return false;
        }
        boolean valid = FormTools.isEmailValid(editText.getText().toString());
        inputLayout.setError(valid || !displayError ? null : context.getString(R.string.error_invalid_email));
        return valid;
    }

    public boolean isValideDate() {
        // Minimum age in whole years, read from resources before the empty check.
        int allowedAge = context.getResources().getInteger(R.integer.age_registration_allowed);
        if (isEmpty()) {
            return false;
        }
        String input = editText.getText().toString();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Non-lenient parsing rejects impossible dates such as 31-02-2000 instead of rolling them
        // over to March.
        dateFormat.setLenient(false);

        try {
            Date date = dateFormat.parse(input);
            Date today = new Date();
            // Compute diff in year between date and today
            int diffDate = DateTools.getDiffYears(date, today);
            // Valid when the year difference is at least the allowed age: with 18 allowed, a
            // difference of 17 gives false and 18 gives true.
            boolean valid = !(diffDate < allowedAge);
            if (displayError) {
                inputLayout.setErrorEnabled(!valid);
                inputLayout.setError(valid ? null : getResources().getString(R.string.user_must_be_over, allowedAge));
            }
            return valid;
        } catch (ParseException e) {
            Timber.d(e);
            if (displayError) {
                inputLayout.setError(displayError ? context.getString(R.string.error_format_date) : null);
            }
            return false;
        }
    }

    public void setDisplayError(boolean displayError) {
        this.displayError = displayError;
    }

    /**
     * Makes the field clickable and sends each tap to the given listener.
     */
    public void observe(OnClickListener clickListener) {
        editText.setClickable(true);
        editText.setOnClickListener(clickListener);
    }

    /**
     * Called from the internal watcher and from setText(String), so the label is visible exactly
     * when text is present.
     */
    public void setHintAppearance() {
        if (getText().length() > 0) {
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the EditText's current type and requires exactly the date class combined with the date
     * variation.
     */
    public boolean isDate() {
        return editText.getInputType() == (InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
    }

    /**
     * The latest allowed birth date is today minus the allowed age, for example today minus 18
     * years. It is computed once, when this method runs, not on each tap, and is passed to the
     * picker opened by each tap.
     */
    public void manageDateTime(Fragment fragment) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -getResources().getInteger(R.integer.age_registration_allowed));
        Date maxDateTime = cal.getTime();
        editText.setClickable(true);
        editText.setOnClickListener(view -> DateTools.showDatePicker(fragment, maxDateTime, null, maxDateTime));
    }

    /**
     * Null hides the error area and any other text shows it, whatever displayError is.
     */
    public void showError(String error) {
        inputLayout.setErrorEnabled(error != null);
        inputLayout.setError(error);
    }

    public void setWatcher(TextWatcher textWatcher) {
        this.watcher = textWatcher;
    }

    /**
     * Shows the label while the field has focus; after focus leaves, keeps it only when text is
     * present. Events from other views are ignored.
     */
    protected class FocusChangedHandler implements OnFocusChangeListener {

        public void onFocusChange(View v, boolean hasFocus) {
            if (!(v instanceof EditText) || !editText.equals(v)) {
                return;
            }

            if (hasFocus) {
                label.setVisibility(View.VISIBLE);
            } else {
                if (editText.getText().length() > 0) {
                    label.setVisibility(View.VISIBLE);
                } else {
                    label.setVisibility(View.GONE);
                }
            }
        }
    }
}
