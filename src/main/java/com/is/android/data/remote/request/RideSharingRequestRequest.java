/*
 * Body for asking to join another user's ride-sharing journey. toUserJourney fills the origin and
 * destination place ids and the target journey id from a UserJourneyProposal. fromUserJourneyId is
 * left for callers to set through its setter.
 */
package com.is.android.data.remote.request;

import com.is.android.tools.Tools;
import com.is.android.views.userjourneys.waitingroom.UserJourneyProposal;

public class RideSharingRequestRequest {

    private String from;
    private String to;
    private String fromUserJourneyId;
    private String toUserJourneyId;

    public void setFromUserJourneyId(String fromUserJourneyId) {
        this.fromUserJourneyId = fromUserJourneyId;
    }

    public void setToUserJourneyId(String toUserJourneyId) {
        this.toUserJourneyId = toUserJourneyId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * The endpoints come from the proposal's ridesharingPath when it is present, otherwise from
     * its userJourney. The target id always comes from userJourney, so userJourney must be
     * non-null in both branches.
     */
    public static RideSharingRequestRequest toUserJourney(UserJourneyProposal ridesharingProposal){
        RideSharingRequestRequest request = new RideSharingRequestRequest();
            if(ridesharingProposal.ridesharingPath != null) {
                request.setFrom(Tools.getIdPlaceForWS(ridesharingProposal.ridesharingPath.getStart()));
                request.setTo(Tools.getIdPlaceForWS(ridesharingProposal.ridesharingPath.getEnd()));
            }else{
                request.setFrom(Tools.getIdPlaceForWS(ridesharingProposal.userJourney.getFrom()));
                request.setTo(Tools.getIdPlaceForWS(ridesharingProposal.userJourney.getTo()));
            }
            request.setToUserJourneyId(ridesharingProposal.userJourney.getId());
        return request;
    }

}
