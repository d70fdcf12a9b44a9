package com.is.android.views.user.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.user.RideSharing;
import com.is.android.domain.user.User;

/**
 * This class add a custom view that contains all User's preferences
 */
public class UserPreferencesView extends RelativeLayout {

    /**
     * The three preference rows: smoking, SMS and email.
     */
    private UserPreferencesSwitchView mSmokeUserPreferenceSwitchView, mSMSUserPreferenceSwitchView, mEmailUserPreferenceSwitchView;
    private ImageView ivPreferencesEdit;

    public UserPreferencesView(Context context) {
        super(context);
        init(context);
    }

    public UserPreferencesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserPreferencesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor runs this, so the row lookups exist before setPreferences or the getters
     * use them.
     */
    private void init(Context context) {

        inflate(context, R.layout.user_preferences_view, this);

        mSmokeUserPreferenceSwitchView = findViewById(R.id.user_preference_smoking);
        mSMSUserPreferenceSwitchView = findViewById(R.id.user_preference_sms);
        mEmailUserPreferenceSwitchView = findViewById(R.id.user_preference_email);
        ivPreferencesEdit = findViewById(R.id.iv_preferences_edit);
    }

    public void setPreferences(User user) {

        // With null preferences nothing changes, and every row keeps its inflated state.
        if(user.getPreferences() != null) {
            boolean isCurrentUser = Contents.get().getUserManager().isCurrentUser(user);
            mSmokeUserPreferenceSwitchView.setState(user.getPreferences().getAcceptSmokers());

            RideSharing rideSharing = user.getPreferences().getRideSharing();
            // SMS and email settings appear only for the signed-in user and only when ride-sharing
            // data exists. Rows hidden here are never made visible again by this class, so a
            // reused view keeps them GONE.
            if (rideSharing != null && isCurrentUser) {
                // Each notification row is hidden on its own when its value is null, so one row
                // can show while the other is hidden.
                if (rideSharing.getSmsNotification() != null) {
                    mSMSUserPreferenceSwitchView.setState(user.getPreferences().getRideSharing().getSmsNotification());
                } else {
                    mSMSUserPreferenceSwitchView.setVisibility(View.GONE);
                }

                if (rideSharing.getEmailNotification() != null) {
                    mEmailUserPreferenceSwitchView.setState(user.getPreferences().getRideSharing().getEmailNotification());
                } else {
                    mEmailUserPreferenceSwitchView.setVisibility(View.GONE);
                }
            }else{
                mSMSUserPreferenceSwitchView.setVisibility(GONE);
                mEmailUserPreferenceSwitchView.setVisibility(GONE);
            }
        }
    }

    public void setEditable(Boolean editable) {

        // A read-only view tints the title with the network's first color, while an editable view
        // leaves the title color as it was.
        if (!editable) {
            int firstColor = Contents.get().getNetwork().getFirstColor();
            TextView tv = findViewById(R.id.title_preferences);
            tv.setTextColor(firstColor);
        }

        // All three rows follow the same flag, and a non-editable row turns its switch INVISIBLE.
        mSmokeUserPreferenceSwitchView.setEditable(editable);
        mSMSUserPreferenceSwitchView.setEditable(editable);
        mEmailUserPreferenceSwitchView.setEditable(editable);
    }

    public Boolean isSmokeChecked() {
        // Reads the inner switch through its id, so it returns the last state that was set even
        // when the row is hidden.
        return ((SwitchCompat) mSmokeUserPreferenceSwitchView.findViewById(R.id.switch_preference)).isChecked();
    }

    public Boolean isSMSChecked() {
        return ((SwitchCompat) mSMSUserPreferenceSwitchView.findViewById(R.id.switch_preference)).isChecked();
    }

    public Boolean isEmailChecked() {
        return ((SwitchCompat) mEmailUserPreferenceSwitchView.findViewById(R.id.switch_preference)).isChecked();
    }

    public void setEditPreferenceVisibility(boolean visibility) {
        // false uses GONE, so the icon also gives up its space.
        ivPreferencesEdit.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public ImageView getPreferencesEdit() {
        return ivPreferencesEdit;
    }
}
