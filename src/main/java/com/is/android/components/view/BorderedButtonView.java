/*
 * Outlined or filled pill-shaped button whose background and text colours are built in code from
 * one base colour, not from a drawable resource. init reads the colour, text colour, stroke width,
 * corner radius and `full` flag from XML attributes, falling back to white and dp defaults, and
 * then calls updateDesign. updateDesign builds three rounded-rectangle drawables and a text
 * ColorStateList keyed to the shared `states` table. `full` must be set before updateDesign runs,
 * because changing it later does not redraw.
 */
package com.is.android.components.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.ColorUtils;

import com.is.android.R;

public class BorderedButtonView extends AppCompatButton {

    /**
     * Both defaults are in dp and are converted with dpToPx; a 200 dp radius far exceeds a normal
     * button height, so the corners become fully rounded ends.
     */
    public static int DEFAULT_RADIUS = 200;
    public static int DEFAULT_WIDTH = 2;

    private boolean full = false;

    public BorderedButtonView(Context context) {
        super(context);
        init(context, null);
    }

    public BorderedButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BorderedButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs) {
        float width = dpToPx(DEFAULT_WIDTH);
        int color = context.getResources().getColor(android.R.color.white);
        int textColor = context.getResources().getColor(android.R.color.white);
        float radius = dpToPx(DEFAULT_RADIUS);

        if (attrs != null) {
            // android:textColor is not part of the custom styleable, so it is appended as one
            // extra slot at the end of a copied array; that slot's index is attrSet.length.
            int[] attrSet = R.styleable.BorderedButtonView;
            int[] attrSettableText = new int[attrSet.length + 1];
            int i = 0;
            for (; i < attrSet.length; i++) {
                attrSettableText[i] = attrSet[i];
            }
            attrSettableText[i] = android.R.attr.textColor;
            TypedArray a = context.obtainStyledAttributes(attrs, attrSettableText);
            try {
                color = a.getColor(R.styleable.BorderedButtonView_bbv_color, color);
                // The appended textColor is read by its position, which is the array length minus
                // one; this works because the custom attribute indices still match their original
                // slots.
                textColor = a.getColor(attrSettableText.length - 1, textColor);
                width = a.getDimension(R.styleable.BorderedButtonView_bbv_width, width);
                radius = a.getDimension(R.styleable.BorderedButtonView_bbv_radius, radius);
                // The flag is stored before updateDesign so that isFull() chooses the filled or
                // outlined branch.
                setFull(a.getBoolean(R.styleable.BorderedButtonView_bbv_full, false));
            } finally {
                a.recycle();
            }
        }
        updateDesign(context, color, textColor, (int) width, radius);
    }

    /**
     * Order matters: a StateListDrawable and a ColorStateList both use the first entry that
     * matches, so pressed-and-enabled must come before plain enabled.
     */
    static int states[][] = {PRESSED_ENABLED_STATE_SET, {-android.R.attr.state_enabled}, {android.R.attr.state_enabled}, {android.R.attr.state_empty}};

    public void updateDesign(Context context, int color, int textColor, int width, float radius) {
        // Alpha 127 is about half opacity and is used for the disabled look; alpha 178 is about 70
        // percent and is used for the pressed fill in full mode.
        int secondColor = ColorUtils.setAlphaComponent(color, 127);
        int thirdColor = ColorUtils.setAlphaComponent(color, 178);
        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setShape(GradientDrawable.RECTANGLE);
        fillDrawable.setCornerRadius(radius);

        // Each state gets its own mutated copy, so setting a stroke or colour on one copy does not
        // change the shared constant state of the others.
        GradientDrawable secondDrawable = (GradientDrawable) fillDrawable.getConstantState().newDrawable().mutate();
        GradientDrawable thirdDrawable = (GradientDrawable) fillDrawable.getConstantState().newDrawable().mutate();

        if (isFull()) { // FULL COLOR

            // If the text were the same colour as the fill it would be invisible, so in that case
            // the network primary colour is used for both the text and the stroke.
            if (textColor == color) { // ON UTILISE PAS FORCEMENT LE MEME COULEUR DE TEXTE QUE PAR DEFAUT
                textColor = context.getResources().getColor(R.color.networkPrimaryColor);
            }

            fillDrawable.setStroke(width, textColor);
            secondDrawable.setStroke(width, textColor);
            thirdDrawable.setStroke(width, textColor);

            fillDrawable.setColor(color);
            secondDrawable.setColor(secondColor);
            thirdDrawable.setColor(thirdColor);

        } else {
            fillDrawable.setStroke(width, color);
            secondDrawable.setStroke(width, secondColor);
            // In outline mode only the pressed copy is filled, and the text is forced to the base
            // colour; this makes `first` below resolve to white, so pressed text shows on the
            // solid fill.
            thirdDrawable.setColor(color);
            textColor = color;
        }
        int secondTextColor = ColorUtils.setAlphaComponent(textColor, 127);
        // The pressed text is white whenever the text matches the base colour, otherwise it keeps
        // the chosen text colour.
        int first = textColor == color ? context.getResources().getColor(android.R.color.white) : textColor;
        ColorStateList stateList = new ColorStateList(states, new int[]{first, secondTextColor, textColor, textColor});
        setTextColor(stateList);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states[0], thirdDrawable);
        stateListDrawable.addState(states[1], secondDrawable);
        stateListDrawable.addState(states[2], fillDrawable);
        stateListDrawable.addState(states[3], fillDrawable);
        setBackgroundDrawable(stateListDrawable);
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    /**
     * Adding 0.5 rounds when the result is truncated: at density 2.0, 2 dp gives 4.5, and the
     * (int) cast in init turns that into 4 px.
     */
    private float dpToPx(int dp) {
        return dp * getResources().getDisplayMetrics().density + 0.5f;
    }
}
