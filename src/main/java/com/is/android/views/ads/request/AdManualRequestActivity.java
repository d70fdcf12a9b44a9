/*
 * Shows a prefilled message for manually requesting a seat on a ride-sharing ad and sends it to
 * the instant service. The ad comes from a JSON string extra. The message is built from the ad's
 * route and the current user's name, email and phone. The send button posts the displayed text
 * while a progress dialog is shown; success closes the screen, and failure keeps it open with an
 * error toast.
 */
package com.is.android.views.ads.request;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.ridesharing.ad.RideSharingManualRequestAd;
import com.is.android.domain.user.User;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class AdManualRequestActivity extends BaseActivity {

    public static final String INTENT_AD = "intent_ad";
    private RideSharingAd ad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are parsed before super.onCreate, so ad is set before anything else on the
        // screen reads it; when parsing fails, ad stays null.
        readExtras(getIntent());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ad_manual_request_activity);
        Tools.configureToolbar(this, R.id.toolbar);

        User user = Contents.get().getUserManager().getUser();

        final TextView messageView = (TextView) findViewById(R.id.messageText);
        // The title joins the origin and destination address strings with " - ", and it fills the
        // first placeholder of the message resource.
        String title = ad.getFrom().getAddressString() + " - " + ad.getTo().getAddressString() ;
        String message = getString(R.string.ad_manual_reply_message, title, user.getName(), user.getEmail(), user.getPhone());
        messageView.setText(message);

        TextView sendButton = (TextView) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog dialog = ProgressDialog.show(AdManualRequestActivity.this, "", getString(R.string.pending_send_request), true);
                dialog.show();

                // The request body is whatever text the message view holds at the moment of the
                // click.
                Contents.get().getInstantService().sendRideSharingManualRequest("C", ad.getId(), new RideSharingManualRequestAd(messageView.getText().toString()), new Callback<Response>() {
                    @Override
                    public void success(Response response, Response response2) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Only conversion failures are logged. Every failure dismisses the dialog
                        // and toasts the error's string form after the generic error text.
                        if (retrofitError.getKind() == RetrofitError.Kind.CONVERSION) {
                            Timber.e(retrofitError);
                        }
                        dialog.dismiss();
                        Tools.toast(AdManualRequestActivity.this, getString(R.string.error) + " " + retrofitError);
                    }
                });
            }
        });
    }

    private void readExtras(Intent intent) {
        if (null != intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                try {
                    // The extra holds the ad as JSON and is read into a RideSharingAd; an
                    // IOException is logged as a warning and leaves ad unset.
                    this.ad = JsonMapper.INSTANCE.mapper().readValue(extras.getString(INTENT_AD), RideSharingAd.class);
                } catch (IOException e) {
                    Timber.w(e);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the activity; any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
