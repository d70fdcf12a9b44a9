// Stand-in for com.google.android.gms.location.LocationServices (Google Play services location, not in the build).
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

/** Entry points of the location services. */
public final class LocationServices {
    private LocationServices() {
    }

    /** The location API for a GoogleApiClient; its client works in-process and needs no Google Play services app. */
    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("LocationServices.API", new LocationClientBuilder(), new Api.ClientKey<LocalClient>());

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
            new FusedLocationProviderClient(client.getContext()).register(request, null, listener, Looper.myLooper());
            // Reports success at once. With Play services, the result completes only after the
            // service has taken the request.
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            FusedLocationProviderClient.unregister(listener);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    };

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }

    private static final class LocationClientBuilder extends Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions> {
        @Override
        public LocalClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                       GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failed) {
            return new LocalClient(context, looper);
        }
    }

    /** The GoogleApiClient side of the location API: connects at once, in-process, reporting on the client's looper. */
    private static final class LocalClient implements Api.Client {
        private final Context context;
        private final Handler handler;
        private boolean connected;

        LocalClient(Context context, Looper looper) {
            this.context = context;
            this.handler = new Handler(looper);
        }

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            // The client counts as connected before anything binds, and isConnecting never reports
            // true. A Play services client binds to the Play services app and stays connecting
            // until that binding completes.
            connected = true;
            handler.post(() -> callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            // nothing remote: the location work is done in-process
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            // Returns false here, unlike a Play services client, so connecting does not depend on
            // the Play services app being installed.
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("LocationServices connected=").append(String.valueOf(connected)).println();
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            // Returns null here, because no binder is ever obtained. A connected Play services
            // client returns its service broker binder.
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            // Returns the app's own package, where a Play services client reports the Play
            // services package.
            return context.getPackageName();
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }

        @Override
        public Set<Scope> getScopesForConnectionlessNonSignIn() {
            return Collections.emptySet();
        }
    }
}
