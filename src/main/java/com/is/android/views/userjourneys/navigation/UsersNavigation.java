/*
 * Holds the state of a shared-ride navigation screen: the local user, the other participants, the
 * map and the participant list adapter. Request results, location broadcasts from other
 * participants and local location fixes update the participants. invalidateMarkersAndCamera then
 * refreshes the list, the markers and the camera in that order. The camera frames the local
 * position together with pickup, drop-off or live positions of one selected participant. Most
 * methods read currentUser without a null check, so setCurrentUser must come first.
 */
package com.is.android.views.userjourneys.navigation;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.is.android.R;
import com.is.android.domain.ridesharing.Request;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class UsersNavigation {

    private Context context;
    private UserNavigation currentUser;
    private List<UserNavigation> otherUsers;
    /**
     * Index into otherUsers of the participant the camera follows; it is clamped to the list size
     * before use, so a removed user cannot leave it out of range.
     */
    private int indexOtherUserPosition; // position otherUsers
    private LatLng nextUser;
    private LatLng nextLocation;
    private GoogleMap mapView;
    private UserNavigationAdapter adapter;


    public UsersNavigation(Context context) {
        this.context = context;
    }

    public void setCurrentUser(UserNavigation currentUser) {
        this.currentUser = currentUser;
    }
    public void setOtherUsers(UserJourney serviceResult, ArrayList<UserNavigation> otherUsers) {
        this.otherUsers = otherUsers;
        this.nextLocation = serviceResult.getTo().getPosition();
    }


    /**
     * Replaces the request of each participant whose request id matches a returned request;
     * participants without a match keep their old request, and a null result changes nothing.
     */
    public void updateRequests(List<Request> result) {
        this.nextUser = null;
        if (result != null) {
            for (Request request : result) {
                if (otherUsers != null) {
                    for (UserNavigation user : otherUsers) {
                        if (user.getRequestId().equals(request.getId())) {
                            user.updateRequest(request);
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the list first, then draws markers, then moves location markers, and finally moves
     * the camera over the updated positions.
     */
    public void invalidateMarkersAndCamera() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        invalidateMarkers();
        updateLocationMarker();
        invalidateCamera();
    }

    /**
     * Only a driver's map gets markers. Each participant is drawn once, and afterwards its pickup
     * and location markers are removed once both are picked up.
     */
    public void invalidateMarkers() {
        if (currentUser.isDriver()) {
            if (otherUsers != null) {
                for (UserNavigation user : otherUsers) {
                    if (!user.isDraw()) {
                        user.drawMarkers(context, mapView);
                    } else if (user.bothPickedUp()) {
                        user.removePickUpAndLocationMarker();
                    }
                }
            }
        }

    }

    protected void invalidateCamera() {
        if (otherUsers != null && !otherUsers.isEmpty()) {
            LatLng positionPickUp = null;
            LatLng positionOtherLocation = null;
            LatLng positionDropOff;
            // Clamps the selection after removals, e.g. index 3 with two participants becomes 1.
            indexOtherUserPosition = Math.max(0, Math.min(indexOtherUserPosition, otherUsers.size() - 1));
            UserNavigation otherUser = otherUsers.get(indexOtherUserPosition);
            if (mapView != null) {
                LatLng curr = currentUser.getLastPosition();

                // For a driver: once the participant is in the car or finished, only the drop-off
                // is framed; before that, the pickup plus their live position if one has arrived.
                if (currentUser.isDriver()) {
                    if (otherUser.inCarOrFinished()) {
                        positionDropOff =  otherUser.getDropOffPosition();
                    } else {
                        positionPickUp = otherUser.getPickUpPosition();
                        positionDropOff = otherUser.getLocation() == null ? null : otherUser.getLastPosition();
                    }
                } else {
                    // For a passenger, the pickup is always framed, with the participant's last
                    // position before boarding and the drop-off afterwards.
                    if (!otherUser.inCarOrFinished()) {
                        positionPickUp =  otherUser.getPickUpPosition();
                        positionDropOff = otherUser.getLastPosition();
                    } else {
                        positionPickUp = otherUser.getPickUpPosition();
                        positionDropOff =  otherUser.getDropOffPosition();
                    }

                }
                // Counts the points added: two or more fit the bounds with padding, exactly one
                // zooms to 16 on it, and none leaves the camera as it is.
                int validPosition = 0;
                LatLngBounds.Builder bounds = LatLngBounds.builder();
                if (curr != null) {
                    bounds.include(curr);
                    validPosition++;
                }
                if (positionPickUp != null) {
                    validPosition++;
                    bounds.include(positionPickUp);
                }
                if (positionDropOff != null) {
                    validPosition++;
                    bounds.include(positionDropOff);
                }
                if (validPosition > 1) {
                    mapView.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), paddingCenterNavigation()));
                } else if (validPosition == 1) {
                    mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(bounds.build().getCenter(), 16f));
                }
            }
        } else {
            // With no participants, the camera centres on the local user at zoom 15, if a position
            // is known.
            LatLng center = currentUser.getLastPosition();
            if (center != null && mapView != null) {
                mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 15.0f));
            }
        }
    }

    public void updateLocationMarker() {
        if (otherUsers != null) {
            for (UserNavigation otherUser : otherUsers) {
                if (!otherUser.rideFinished()) {
                    otherUser.updateLocationMarker(mapView);
                }
            }
        }
    }
    private int paddingCenterNavigation() {
        return Tools.dimen(R.dimen.padding_navigation);
    }

    /**
     * Gives the current user a Location with provider FAKE when none exists, so its location is no
     * longer null; an existing location is kept.
     */
    public void stopGuidance() {
        if (currentUser.getLocation() == null) {
            currentUser.setLocation(new Location("FAKE"));
        }
    }

    /**
     * Reads userlat, userlon and userbearing as strings from the intent; a missing or malformed
     * extra makes the parse throw. Every participant with the given journey id receives the new
     * location.
     */
    public void updateOtherUserLocation(Intent intent, String userJourneyId) {
        if (otherUsers != null) {
            for (UserNavigation otherUser : otherUsers) {
                if (otherUser.getUserJourneyId().equals(userJourneyId)) {
                    Location location = new Location("otherUserLocation");
                    location.setLatitude(Double.parseDouble(intent.getStringExtra("userlat")));
                    location.setLongitude(Double.parseDouble(intent.getStringExtra("userlon")));
                    location.setBearing(Float.parseFloat(intent.getStringExtra("userbearing")));

                    otherUser.setLocation(location);
                }
            }
        }

    }

    /**
     * Always false for a driver; for a passenger, true only when every participant's status is
     * COMPLETED, and also when the list is empty.
     */
    public boolean rideFinished() {
        if (currentUser.isDriver()) {
            return false;
        } else {
            for(UserNavigation user : otherUsers) {
                if (!user.getRequestStatus().equals("COMPLETED")) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Removes only the first participant whose journey id equals the sender or the receiver,
     * clearing its map markers first.
     */
    public void removeUserNavigation(String senderId, String receiverId) {
        UserNavigation userFind = null;
        for(UserNavigation user : otherUsers) {
            if (user.getUserJourneyId().equals(senderId) || user.getUserJourneyId().equals(receiverId)) {
                userFind = user;
                break;
            }
        }
        if (userFind != null) {
            userFind.removeMarkers();
            otherUsers.remove(userFind);
        }
    }

    /**
     * Keeps the adapter so invalidateMarkersAndCamera can notify it of changes.
     */
    public void buildAdapter(RecyclerView view) {
        adapter = new UserNavigationAdapter(currentUser.getRideSharingType());
        view.setAdapter(adapter);
        view.setLayoutManager(new LinearLayoutManager(context));
        adapter.update(otherUsers);
    }

    public void setMapView(GoogleMap mapView) {
        this.mapView = mapView;
    }

    /**
     * Any position is accepted, because invalidateCamera clamps it to the list.
     */
    public void centerWithCurrentUser(int position) {
        this.indexOtherUserPosition = position;
        invalidateCamera();
    }

    /**
     * A location fix that arrives before setCurrentUser is ignored.
     */
    public void updateCurrentLocation(Location location) {
        if (currentUser != null) {
            currentUser.setLocation(location);
            invalidateCamera();
        }
    }

    public int sizeOtherUsers() {
        return otherUsers != null ? otherUsers.size(): 0;
    }

    public List<UserNavigation> getOtherUsers() {
        return otherUsers;
    }
}
