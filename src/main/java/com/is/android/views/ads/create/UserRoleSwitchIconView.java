/*
 * A two-button switch between a left and a right icon, each with a label. LEFT is the default and
 * means isDriver is true. A tap on either button, or a call to setSwitchState, stores the new
 * state and runs toggleSwitch. toggleSwitch recolours both labels, fills the chosen button,
 * outlines the other, and then notifies the optional listener. init only draws the outlines and
 * does not run toggleSwitch, so the filled look appears only after the first tap or
 * setSwitchState. setEnabled adds or removes the button click handlers.
 */
package com.is.android.views.ads.create;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.tools.Tools;

public class UserRoleSwitchIconView extends RelativeLayout {
    private LinearLayout leftImage;
    private LinearLayout rightImage;
    private TextView leftTextView;
    private TextView rightTextView;
    private SwitchToggleListener mSwitchToggleListener;
    /**
     * Starts at LEFT, so isDriver returns true before any interaction.
     */
    private SwitchToggleState mSwitchToggleState = SwitchToggleState.LEFT;
    private Context context;

    /**
     * A click from any other view leaves the state unchanged but still repaints and notifies the
     * listener.
     */
    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.imgLeft) {
                mSwitchToggleState = SwitchToggleState.LEFT;
            } else if (id == R.id.imgRight) {
                mSwitchToggleState = SwitchToggleState.RIGHT;
            }
            toggleSwitch();
        }
    };

    public UserRoleSwitchIconView(Context context) {
        super(context);
        init(context);
    }

    public UserRoleSwitchIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Repaints and notifies the listener even when the state is unchanged or set from code, so a
     * listener that is already attached fires here too.
     */
    public void setSwitchState(final SwitchToggleState switchState) {
        mSwitchToggleState = switchState;
        toggleSwitch();
    }

    public boolean isDriver() {
        return mSwitchToggleState == SwitchToggleState.LEFT;
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.user_role_switch_view, this);
        leftImage = findViewById(R.id.imgLeft);
        rightImage = findViewById(R.id.imgRight);
        leftTextView = findViewById(R.id.textLeft);
        rightTextView = findViewById(R.id.textRight);

        buildSwitch();
    }

    public void setSwitchToggleListener(SwitchToggleListener switchToggleListener) {
        mSwitchToggleListener = switchToggleListener;
    }

    /**
     * Both backgrounds are cast to GradientDrawable, so the layout must give the two buttons that
     * drawable type. Each button gets a 2dp outline: secondary colour on the left, primary colour
     * on the right.
     */
    private void buildSwitch() {
        leftImage.setOnClickListener(buttonClickListener);
        rightImage.setOnClickListener(buttonClickListener);
        ((GradientDrawable) leftImage.getBackground()).setStroke((int) Tools.convertDpToPixel(2, getContext()), context.getResources().getColor(R.color.networkSecondaryColor));
        ((GradientDrawable) rightImage.getBackground()).setStroke((int) Tools.convertDpToPixel(2, getContext()), context.getResources().getColor(R.color.networkPrimaryColor));
        invalidate();
    }

    /**
     * For example, LEFT gives a secondary-coloured left label and a grey right label, a left
     * button filled with the secondary colour and a white icon, and a transparent right button
     * with a primary outline and a black icon.
     */
    private void toggleSwitch() {
        if (mSwitchToggleState == SwitchToggleState.LEFT) {
            leftTextView.setTextColor(context.getResources().getColor(R.color.networkSecondaryColor));
            rightTextView.setTextColor(context.getResources().getColor(R.color.grey_dark_light));
            changeStatusMode(true, leftImage, Color.WHITE, context.getResources().getColor(R.color.networkSecondaryColor));
            changeStatusMode(false, rightImage, Color.BLACK, context.getResources().getColor(R.color.networkPrimaryColor));
        } else {
            rightTextView.setTextColor(context.getResources().getColor(R.color.networkPrimaryColor));
            leftTextView.setTextColor(context.getResources().getColor(R.color.grey_dark_light));
            changeStatusMode(false, leftImage, Color.BLACK, context.getResources().getColor(R.color.networkSecondaryColor));
            changeStatusMode(true, rightImage, Color.WHITE, context.getResources().getColor(R.color.networkPrimaryColor));
        }

        if (null != mSwitchToggleListener) {
            mSwitchToggleListener.onSwitchToggle(mSwitchToggleState);
        }
    }

    /**
     * An unset button is cleared to transparent and given a 2dp outline. A set button only gets a
     * fill and keeps its earlier outline, which matches because each side always passes its own
     * fixed colour.
     */
    private void changeStatusMode(final boolean isSet, final LinearLayout parent, final int imageColor, final int backGroundColor) {
        if (!isSet) {
            // The button's first child must be an ImageView for this cast.
            Tools.colorImage((ImageView) parent.getChildAt(0), imageColor);
            ((GradientDrawable) parent.getBackground()).setColor(getResources().getColor(R.color.transparent));
            ((GradientDrawable) parent.getBackground()).setStroke((int) Tools.convertDpToPixel(2, getContext()), backGroundColor);
        } else {
            Tools.colorImage((ImageView) parent.getChildAt(0), imageColor);
            ((GradientDrawable) parent.getBackground()).setColor(backGroundColor);
        }
    }

    public SwitchToggleState getSwitchState() {
        return mSwitchToggleState;
    }

    /**
     * Only the click handlers change here. super.setEnabled is not called, so the view's own
     * enabled flag keeps its previous value.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled && buttonClickListener != null) {
                leftImage.setOnClickListener(buttonClickListener);
                rightImage.setOnClickListener(buttonClickListener);
        } else if (!enabled) {
                leftImage.setOnClickListener(null);
                rightImage.setOnClickListener(null);
        }
    }

    public enum SwitchToggleState{
        LEFT, RIGHT;
    }

    /**
     * Called at the end of every toggleSwitch with the state just applied.
     */
    public interface SwitchToggleListener{
        void onSwitchToggle(SwitchToggleState switchState);
    }
}
