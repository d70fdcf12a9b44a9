/*
 * A relative layout that inflates the register/login button layout into itself from each of its
 * three constructors. It can also hold a reference to a host activity. attachActivity stores the
 * activity and then checks it with validActivity.
 */
package com.is.android.views.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.is.android.R;

public class RegisterLoginButtonsLayout extends RelativeLayout {

    private AppCompatActivity activity;

    public RegisterLoginButtonsLayout(Context context) {
        super(context);
        init(context);
    }

    public RegisterLoginButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RegisterLoginButtonsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Passing this layout as the root attaches the inflated views as its own children.
        inflate(context, R.layout.register_login_button_layout, this);
    }

    public void attachActivity(
            AppCompatActivity activity
    ) {
        this.activity = activity;
        if (!validActivity()) {
            return;
        }
    }

    /**
     * True only when an activity has been attached and it is not finishing.
     */
    private boolean validActivity() {
        return activity != null && !activity.isFinishing();
    }
}
