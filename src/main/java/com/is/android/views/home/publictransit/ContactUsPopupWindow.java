/*
 * Shows a focusable popup with a transparent background, a close button that dismisses it and an
 * optional send button. The send listener can be supplied after construction: setSendClickListener
 * stores it and attaches it directly to the send button if the layout has one.
 */
package com.is.android.views.home.publictransit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.is.android.R;

public class ContactUsPopupWindow extends PopupWindow {

    private View.OnClickListener sendClickListener;

    public ContactUsPopupWindow(Context context) {
        super(context);

        initLayout(context);
    }

    private void initLayout(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.contact_us_popup_window, null));

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);

        getContentView().findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUsPopupWindow.this.dismiss();
            }
        });

        View view = getContentView().findViewById(R.id.send_button);
        if (view != null) {
            // During construction sendClickListener is still null, so the send button has no
            // listener until setSendClickListener is called.
            view.setOnClickListener(sendClickListener);
        }
    }

    public void setSendClickListener(View.OnClickListener listener) {
        this.sendClickListener = listener;

        // Looks the button up again instead of caching it, and skips it when the layout has no
        // send button.
        View view = getContentView().findViewById(R.id.send_button);
        if (view != null) {
            view.setOnClickListener(sendClickListener);
        }
    }

}
