/*
 * Turns a raw scanned QR code string into in-app navigation. The string is sent with the current
 * network id to a remote service, and the reply's action decides whether to open a browser view,
 * the next-departures screen for a stop point, or the one for a stop area. A failed call shows a
 * short toast instead. Both callbacks return early when the held activity is finishing, so nothing
 * opens on a closing screen.
 */
package com.is.android.domain.qrcode;

import android.widget.Toast;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.data.remote.request.QRCodeActionRequest;
import com.is.android.data.remote.response.QRCodeActionResponse;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.schedules.nextdepartures.NextDeparturesNavigationHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class QRCodeManager {

    private final MainCalbeRio activity;

    public QRCodeManager(MainCalbeRio activity) {
        this.activity = activity;
    }

    /*
     * Call webservice to get action from QRCode
     */
    public void getQRCodeAction(String rawQRCode) {
        QRCodeActionRequest request = new QRCodeActionRequest(rawQRCode);
        // The request is asynchronous: success or failure runs later, and the network id is read
        // from Contents at the moment of the call.
        Contents.get().getInstantServicev3().getQRCodeAction(Contents.get().getNetwork().getId(), request, new Callback<QRCodeActionResponse>() {
            @Override
            public void success(QRCodeActionResponse qrCodeAction, Response response) {
                handleQRCodeAction(qrCodeAction.getAction());
            }

            @Override
            public void failure(RetrofitError error) {
                handleQRCodeError(error);
            }
        });
    }

    /*
     * Handle action from QRCode service
     */
    private void handleQRCodeAction(QRCodeAction qrCodeAction) {
        // The reply can arrive after the user has left the screen; this check keeps navigation
        // from starting on a finishing activity.
        if (activity.isFinishing()) return;

        // Only the exact strings "WEB" and "STOPPOINTS_ID_SCHEDULES" are matched; every other
        // action value falls through to the stop-area branch.
        switch (qrCodeAction.getAction()) {
            case "WEB":
                Tools.openInternalViewInBrowser(activity, qrCodeAction.getUrl(), -1);
                break;
            case "STOPPOINTS_ID_SCHEDULES":
                // The new StopPoint carries only the id from the reply, which is all the
                // next-departures screen is given here.
                StopPoint stopPoint = new StopPoint();
                stopPoint.setId(qrCodeAction.getStopPointId());
                NextDeparturesNavigationHelper.INSTANCE.launchFragment(activity, stopPoint, null, true);
                break;
            default: // any other action opens the schedules of the stop area
                NextDeparturesNavigationHelper.INSTANCE.launchFragment(activity, null, qrCodeAction.getStopAreaId(), true);
                break;

        }
    }

    /*
     * Handle QRCode service error
     */
    private void handleQRCodeError(RetrofitError error) {
        if (activity.isFinishing()) return;
        Toast.makeText(activity, R.string.qr_code_error, Toast.LENGTH_SHORT).show();
    }
}
