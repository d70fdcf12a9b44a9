/*
 * Holds the map state for one other ridesharing participant linked to a request: their pickup and
 * drop-off stops, their last known position and the markers drawn for them. createFromRequest
 * picks the stops from the current journey's ridesharing type and seeds the position from the
 * request when it is usable. drawMarkers places the two stop markers, and updateLocationMarker
 * then adds, animates or removes the position marker according to the request status. Several
 * status checks read the current request's status string, so they need a request to be set, and
 * the marker methods need user to be set, as createFromRequest does.
 */
package com.is.android.views.userjourneys.navigation;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.is.android.R;
import com.is.android.components.view.picassotransformation.CircleBorderTransformation;
import com.is.android.components.view.picassotransformation.CircleTransformation;
import com.is.android.components.view.picassotransformation.POITransformation;
import com.is.android.domain.network.ISPosition;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.ridesharing.Request;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.user.User;
import com.is.android.tools.ImageTools;
import com.is.android.tools.date.DateTools;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

public class UserNavigation {

    public static final float DISTANCE_TO_SHOW_BOTTOM_PANEL_METERS = 500.f;
    private Marker dropOffMarker;
    private PicassoMarker dropOffPicasso;

    private Location location;
    private Marker pickupMarker;
    private PicassoMarker pickupPicasso;
    private Stop pickupLocation;
    private Marker locationMarker;
    private PicassoMarker otherUserPicassoMarker;
    private Request currentRequest;
    private Context context;
    /**
     * Role of the other participant: "PASSENGER" when the current journey is the driver's,
     * "DRIVER" otherwise.
     */
    private String rideSharingType;
    private User user;
    /**
     * Set only in createLocation, from the string DateTools.secondsFromNow returns for the
     * position's update time.
     */
    private String lastMajPosition;
    private String userJourneyId;
    private Stop dropOffLocation;
    /**
     * Becomes true after the first drawMarkers call and is not reset anywhere here.
     */
    private boolean draw;

    public UserNavigation(Context context) {
        this.context = context;
    }

    public User getUser() {
        return user;
    }

    public String getRequestStatus() {
        return currentRequest.getStatus();
    }

    public boolean isDraw() {
        return draw;
    }

    public String getUserJourneyId() {
        return userJourneyId;
    }

    public void setUserJourneyId(String userJourneyId) {
        this.userJourneyId = userJourneyId;
    }

    public String getRideSharingType() {
        return rideSharingType;
    }

    public void setRideSharingType(String rideSharingType) {
        this.rideSharingType = rideSharingType;
    }

    public Location getLocation() {
        return location;
    }

    public static UserNavigation createFromRequest(Context context, UserJourney currentUserJourney, Request request) {
        UserNavigation un = new UserNavigation(context);
        un.currentRequest = request;
        // A driver's counterpart is the passenger, so the stops come from the request and get the
        // pickup and leave labels as names. A passenger instead uses its own journey's stops.
        if (currentUserJourney.getRidesharingtype().equals("DRIVER")) {
            un.pickupLocation = request.getFrom();
            un.pickupLocation.setName(context.getString(R.string.user_navigation_support));
            un.dropOffLocation = request.getTo();
            un.dropOffLocation.setName(context.getString(R.string.map_leave));
            un.rideSharingType = "PASSENGER";
        } else {
            un.pickupLocation = currentUserJourney.getFrom();
            un.dropOffLocation = currentUserJourney.getTo();
            un.rideSharingType = "DRIVER";
        }
        un.userJourneyId = request.getOtheruserjourneyid();
        un.user = request.getOtherUser();
        // The instance is new, so location is still null here and is set whenever the request
        // carries a usable position.
        createLocation(un, request.getOtheruserposition());
        return un;
    }

    private static void createLocation(UserNavigation un, ISPosition position) {
        // A position is kept only when both latitude and longitude are farther than 1e-7 from
        // zero. For example, lat 48.85 with lng 0.0 is rejected, which treats zero coordinates as
        // having no fix.
        if (un.location == null &&
                position != null &&
                Math.abs(position.getLatitude().doubleValue() - 0) > 1e-7f &&
                Math.abs(position.getLongitude().doubleValue() - 0) > 1e-7f) {
            un.location = new Location("otherUserLocation");
            un.location.setLatitude(position.getLatitude());
            un.location.setLongitude(position.getLongitude());
            un.location.setBearing(position.getBearing().floatValue());
            un.lastMajPosition = DateTools.secondsFromNow(position.getDateupdate(), position);
        }

    }

    /**
     * Each stop marker is removed before it is re-added, so repeated calls do not stack
     * duplicates. Each marker first shows the static POI icon. Picasso then loads the user's
     * avatar, crops it to a circle, composes it onto the same POI bitmap and delivers it to the
     * PicassoMarker target wrapping that marker.
     */
    public void drawMarkers(Context context, GoogleMap googleMap) {
        if (pickupMarker != null) {
            pickupMarker.remove();
            pickupMarker = null;
        }
        if (pickupLocation != null) {

            pickupMarker = googleMap.addMarker(new MarkerOptions().position(pickupLocation.getPosition())
                    .title(this.user.getAlias())
                    .snippet(context.getString(R.string.user_navigation_support))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_pickup)));
            //Lien entre marker et Picasso
            pickupPicasso = new PicassoMarker(pickupMarker);
            Picasso.get()
                    .load(this.user.getImageUrl())
                    .resizeDimen(R.dimen.navigation_user_poi_pickup_dropoff_size, R.dimen.navigation_user_poi_pickup_dropoff_size)
                    .transform(new CircleTransformation())
                    .transform(new POITransformation(BitmapFactory.decodeResource(context.getResources(), R.drawable.poi_pickup)))
                    .into(pickupPicasso);
            // A z-index of 1 keeps the stop markers above the position marker, which keeps the
            // default of 0.
            pickupPicasso.mMarker.setZIndex(1);
        }

        if (dropOffMarker != null) {
            dropOffMarker.remove();
            dropOffMarker = null;
        }

        if (dropOffLocation != null) {
            dropOffMarker = googleMap.addMarker(new MarkerOptions().position(dropOffLocation.getPosition())
                    .title(user.getAlias())
                    .snippet(context.getString(R.string.map_leave))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_dropoff)));
            //Lien entre marker et Picasso
            dropOffPicasso = new PicassoMarker(dropOffMarker);
            Picasso.get()
                    .load(user.getImageUrl())
                    .resizeDimen(R.dimen.navigation_user_poi_pickup_dropoff_size, R.dimen.navigation_user_poi_pickup_dropoff_size)
                    .transform(new CircleTransformation())
                    .transform(new POITransformation(BitmapFactory.decodeResource(context.getResources(), R.drawable.poi_dropoff)))
                    .into(dropOffPicasso);
            dropOffPicasso.mMarker.setZIndex(1);
        }
        draw = true;
    }

    protected void updateLocationMarker(final GoogleMap googleMap) {

        if (location == null) {
            return;
        }

        // The first call creates the marker at the current location. Once both users are picked up
        // the marker is removed, and any later call moves the existing marker.
        if (locationMarker == null && !bothPickedUp()) {
            setLocationMarker(googleMap);
            return;
        }
        if (bothPickedUp()) {
            removeLocationMarker();
            return;
        }


        if (locationMarker == null) {
            setLocationMarker(googleMap);
            return;
        }

        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        // Round-tripping through screen pixels makes the animation start from the marker's
        // on-screen spot.
        Projection proj = googleMap.getProjection();
        Point startPoint = proj.toScreenLocation(locationMarker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 500;
        final Interpolator interpolator = new LinearInterpolator();
        final LatLng toPosition = new LatLng(location.getLatitude(), location.getLongitude());
        // Animate the marker linearly to the new position, one step per frame
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // The fraction runs from 0 to 1 over 500 ms. At 250 ms elapsed t is 0.5, which
                // puts the marker halfway. With a new frame every 16 ms, the run takes about 31
                // steps.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                // The marker may have been removed and nulled while frames were still pending.
                if (locationMarker != null) {
                    locationMarker.setPosition(new LatLng(lat, lng));
                }
                // Rescheduling stops once the elapsed time reaches the 500 ms duration.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    private void removeLocationMarker() {
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }
    }

    /**
     * The marker first gets the bitmap from ImageTools, which Picasso then replaces with the
     * avatar in a circle bordered in the network primary color.
     */
    private void setLocationMarker(GoogleMap googleMap) {

        if (location == null) {
            return;
        }



        locationMarker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(location.getLatitude(), location.getLongitude()))
                .icon(BitmapDescriptorFactory.fromBitmap(ImageTools.bitmapFromDrawable(this.context)))
                .title(this.user.getAlias())
                .snippet(context.getString(R.string.user_navigation_current_position)));

        //Lien entre marker et Picasso
        otherUserPicassoMarker = new PicassoMarker(locationMarker);
        Picasso.get()
                .load(user.getImageUrl())
                .resizeDimen(R.dimen.navigation_user_poi_size, R.dimen.navigation_user_poi_size)
                .transform(new CircleBorderTransformation(context.getResources().getColor(R.color.networkPrimaryColor)))
                .into(otherUserPicassoMarker);
    }

    public boolean isDriver() {
        // True when the other participant is the driver, because rideSharingType holds the other
        // side's role.
        return rideSharingType.equals("DRIVER");
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getRequestId() {
        return currentRequest.getId();
    }


    /**
     * Replacing the request changes what every status check returns from then on.
     */
    public void updateRequest(Request request) {
        currentRequest = request;
        Timber.i("update request status " + request.getStatus() + " for user " + this.user.getAlias());
    }

    /**
     * Returns false when no request is set, unlike bothPickedUp, which reads the status directly.
     */
    public boolean rideFinished() {
        if (currentRequest != null) {
            return currentRequest.getStatus().equals("COMPLETED");
        }
        return false;
    }

    /**
     * @param marker
     * @return true if this user has marker passed in parameter
     */
    public boolean hasMarker(Marker marker) {
        // Compares by id against the pickup, drop-off and position markers; a null marker matches
        // none.
        if (marker != null) {
            if (pickupMarker != null && marker.getId().equals(pickupMarker.getId())) {
                return true;
            }
            if (dropOffMarker != null && marker.getId().equals(dropOffMarker.getId())) {
                return true;
            }
            if (locationMarker != null && marker.getId().equals(locationMarker.getId())) {
                return true;
            }
        }
        return false;
    }

    public Request getRequest() {
        return currentRequest;
    }

    /**
     * The fields keep their references here. drawMarkers calls remove on the stop markers again
     * before adding new ones.
     */
    public void removeMarkers() {
        if (pickupMarker != null) {
            pickupMarker.remove();
        }
        if (dropOffMarker != null) {
            dropOffMarker.remove();
        }
        if (locationMarker != null) {
            locationMarker.remove();
        }
    }

    public String getLastMajPosition() {
        return lastMajPosition;
    }


    public boolean bothPickedUp() {
        return getRequestStatus().equals("BOTH_PICKED_UP");
    }

    /**
     * @return true if the users are in the car together or the ride is finished
     */
    public boolean inCarOrFinished() {
        // Any of the four pickup or completed statuses counts; a missing request or any other
        // status gives false.
        if (currentRequest == null) {
            return false;
        }
        String status = getRequestStatus();
        if (status.equals("BOTH_PICKED_UP")) {
            return true;
        }
        if (status.equals("PASSENGER_PICKED_UP")) {
            return true;
        }
        if (status.equals("COMPLETED")) {
            return true;
        }
        if (status.equals("DRIVER_PICKED_UP")) {
            return true;
        }
        return false;
    }


    public LatLng getPickUpPosition() {
        if (this.pickupLocation != null) {
            return this.pickupLocation.getPosition();
        }
        return null;
    }

    public LatLng getDropOffPosition() {
        if (this.dropOffLocation != null) {
            return this.dropOffLocation.getPosition();
        }
        return null;
    }

    /**
     * Returns a fresh LatLng built from the stored location, or null before any position is known.
     */
    public LatLng getLastPosition() {
        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }
        return null;
    }

    /**
     * Unlike removeMarkers, this keeps the drop-off marker and nulls the fields it clears.
     */
    public void removePickUpAndLocationMarker() {
        if (pickupMarker != null) {
            pickupMarker.remove();
            pickupMarker = null;
        }
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }
    }
}
