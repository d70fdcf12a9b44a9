/*
 * Image view that shows an operator's logo, looked up by operator name. The looked-up resource id
 * is kept public so callers can check, through drawableValid, whether a logo was found.
 */
package com.is.android.components.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.is.android.helper.OperatorDrawableHelper;

public class OperatorIconView extends AppCompatImageView {

    /**
     * After build, -1 means no logo matched the name; only the single-argument constructor starts
     * it at -1.
     */
    public int drawableRes;

    public OperatorIconView(Context context) {
        super(context);
        drawableRes = -1;
    }

    public OperatorIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OperatorIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void build(String operatorName) {
        drawableRes = OperatorDrawableHelper.getDrawable(operatorName);

        // When no logo matched, the image is not changed, so whatever was shown before stays
        // visible.
        if (drawableRes != -1) {
            setImageResource(drawableRes);
        }
    }

    public boolean drawableValid() {
        return drawableRes != -1;
    }
}
