/*
 * A TextWatcher reformats the field after every change: it strips the mask's own characters, lays
 * what is left back into the mask, and replaces the text only if the result differs. The
 * formatting flag stops that replace from formatting again inside its own callback. setMask reads
 * the typed characters with the old mask, sets a length limit of the new mask's length, and lays
 * the text into the new mask.
 */
package com.is.android.inputmask;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that lays what is typed into a mask: each '#' of the mask takes one typed
 * character, the other characters of the mask are written by the field itself, e.g. the mask
 * "## ## ## ## ##" shows "0612345678" as "06 12 34 56 78". getRawText gives the typed characters
 * alone.
 */
public class MaskedEditText extends AppCompatEditText {

    private static final char SLOT = '#';

    private String mask;
    /**
     * True only while afterTextChanged replaces the text.
     */
    private boolean formatting;

    public MaskedEditText(Context context) {
        super(context);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A null mask leaves the text as typed.
                if (formatting || mask == null) {
                    return;
                }
                formatting = true;
                // E.g. mask "## ##" with the text "1234" gives raw "1234" and shows "12 34".
                String formatted = applyMask(extractRaw(editable.toString()));
                if (!formatted.equals(editable.toString())) {
                    // This replace calls afterTextChanged again, which returns at once because the
                    // flag is set.
                    editable.replace(0, editable.length(), formatted);
                }
                formatting = false;
            }
        });
    }

    /**
     * Sets the mask and lays the current text into it; a null mask turns the masking off.
     */
    public void setMask(String mask) {
        // Read before the mask changes, so the old mask's characters are the ones stripped.
        String raw = getRawText();
        this.mask = mask;
        // E.g. "## ##" allows at most 5 characters; a null mask removes every filter.
        setFilters(mask == null ? new InputFilter[0] : new InputFilter[]{new InputFilter.LengthFilter(mask.length())});
        setText(mask == null ? raw : applyMask(raw));
        // Puts the cursor after the formatted text.
        if (getText() != null) {
            setSelection(getText().length());
        }
    }

    public String getMask() {
        return mask;
    }

    /**
     * The typed characters, without the characters of the mask.
     */
    public String getRawText() {
        // An empty field gives "".
        return getText() == null ? "" : extractRaw(getText().toString());
    }

    private String extractRaw(String text) {
        if (mask == null) {
            return text;
        }
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A character standing where the mask has the same literal is the mask's own, and so is
            // a separator of the mask (no letter or digit), wherever an edit moved it
            if (i < mask.length() && mask.charAt(i) != SLOT && mask.charAt(i) == c
                    || c != SLOT && !Character.isLetterOrDigit(c) && mask.indexOf(c) >= 0) {
                continue;
            }
            raw.append(c);
        }
        return raw.toString();
    }

    /**
     * Fills the mask's slots with the raw characters in order; the mask stops after the last
     * character given (no trailing literals), and characters beyond the slots are dropped.
     */
    private String applyMask(String raw) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        // The loop ends with the raw characters, e.g. raw "123" in "## ##" gives "12 3".
        for (int i = 0; i < mask.length() && next < raw.length(); i++) {
            char m = mask.charAt(i);
            if (m == SLOT) {
                out.append(raw.charAt(next++));
            } else {
                out.append(m);
            }
        }
        return out.toString();
    }
}
