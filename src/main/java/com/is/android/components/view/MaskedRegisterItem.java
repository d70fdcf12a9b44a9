/*
 * Registration input field that validates its text through a masked edit text. The field counts as
 * valid only when the parent's check passes and the unmasked input is exactly `length` characters
 * long.
 */
package com.is.android.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.is.android.R;
import com.is.android.inputmask.MaskedEditText;

public class MaskedRegisterItem extends RegisterItem {

    int length = 10;
    MaskedEditText maskedEditText;

    public MaskedRegisterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inherited editText is cast to MaskedEditText, so the inflated layout must supply
        // that type.
        maskedEditText = (MaskedEditText) editText;
    }

    @Override
    protected View getLayout() {
        return inflate(this.context, R.layout.masked_registration_item, this);
    }

    @Override
    public boolean isValid() {
        // Mask characters are excluded here; with the default of 10, nine raw characters fail even
        // if the mask is fully drawn.
        return super.isValid() && maskedEditText.getRawText().length() == this.length;
    }

    public void setMask(String mask) {

        maskedEditText.setMask(mask);
    }
}
