/*
 * Switches the ride-sharing role between driver and passenger, starting as driver. A click routed
 * through the internal listener flips or sets the role, rewrites the label, stores the role with
 * Contents.get().setRole, and then passes the click on to an optional outside listener. Setting
 * the role in code updates only the field and the label.
 */
package com.is.android.components.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.is.android.Contents;
import com.is.android.Contents.UserRole;
import com.is.android.R;
import com.is.android.tools.Tools;

/**
 * Layout to switch the user's ride sharing role
 */
public class RideSharingUserRoleLayout extends RelativeLayout {
    private TextView userRoleText;
    private Contents.UserRole mSwitchToggleState = Contents.UserRole.DRIVER;
    private View.OnClickListener listener;

    /**
     * Only change_mode_button is given this listener in init, so a click normally lands in the
     * flip branch.
     */
    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.change_mode_button) {
                if (mSwitchToggleState == UserRole.DRIVER) {
                    mSwitchToggleState = UserRole.PASSENGER;
                } else {
                    mSwitchToggleState = UserRole.DRIVER;
                }
            }
            // If the clicked view is left or right, its id fixes the role directly instead of
            // flipping it.
            if (view.getId() == R.id.left) {
                mSwitchToggleState = UserRole.DRIVER;
            } else if (view.getId() == R.id.right) {
                mSwitchToggleState = UserRole.PASSENGER;
            }
            toggleSwitch();
            // The role is stored globally only from a click, not from setState or defaultMode.
            Contents.get().setRole(mSwitchToggleState);

            // The outside listener runs after the state has changed, so getState already returns
            // the new role.
            if (listener != null) {
                listener.onClick(view);
            }
        }
    };
    private TextView button;

    /**
     * RideSharingUserRoleLayout constructor.
     */
    public RideSharingUserRoleLayout(Context context) {
        super(context);
        init();
    }

    /**
     * RideSharingUserRoleLayout constructor.
     */
    public RideSharingUserRoleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * RideSharingUserRoleLayout constructor.
     */
    public RideSharingUserRoleLayout(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * This sets the passenger role without storing it in Contents and without notifying the
     * listener.
     */
    public void defaultMode() {
        mSwitchToggleState = UserRole.PASSENGER;
        toggleSwitch();
    }

    public void setState(UserRole userRole) {
        mSwitchToggleState = userRole;
        toggleSwitch();
    }

    public Contents.UserRole getState() {
        return mSwitchToggleState;
    }

    @Nullable
    public String getRole() {
        // The field is null only if setState was passed null. In that case toggleSwitch shows the
        // passenger label.
        if (mSwitchToggleState != null) {
            if (mSwitchToggleState.equals(UserRole.DRIVER)) {
                return "DRIVER";
            }
            return "PASSENGER";
        }
        return null;
    }

    /**
     * Initialize layout
     */
    private void init() {
        inflate(getContext(), R.layout.ridesharing_switch_action_view, this);
        button = findViewById(R.id.change_mode_button);
        userRoleText = findViewById(R.id.user_role_text);
        buildSwitch();
    }

    private void buildSwitch() {
        button.setOnClickListener(buttonClickListener);
        // Only the text color is set here. The label text is first written when toggleSwitch runs.
        userRoleText.setTextColor(Tools.color(R.color.networkPrimaryColor));
        invalidate();
    }

    private void toggleSwitch() {
        if (mSwitchToggleState == UserRole.DRIVER) {
            userRoleText.setText(getResources().getString(R.string.iam_driver));
        } else {
            userRoleText.setText(getResources().getString(R.string.iam_passenger));
        }
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
