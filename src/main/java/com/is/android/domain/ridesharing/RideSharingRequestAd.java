/*
 * Request body for posting a ride-sharing ad: the from and to places as prefixed POI ids, the
 * chosen days, the payment selection, an optional journey id and the avoid-tolls value. Fields are
 * public and are also reachable through getters and setters. The from and to setters take POI
 * objects but store only their id strings.
 */
package com.is.android.domain.ridesharing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.is.android.domain.PaymentSelection;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.ad.AdDayChoice;

import java.util.List;

public class RideSharingRequestAd {

    public String from;

    public String to;

    public List<AdDayChoice> choices;

    public PaymentSelection payment;

    public String journeyid;

    public int avoidTolls;

    /**
     * Keeps only getIdWithPrefix() from each POI, so from and to must be non-null; journeyid is
     * not set here and stays null.
     */
    public RideSharingRequestAd(POI from, POI to,
                                List<AdDayChoice> choices,
                                PaymentSelection payment,
                                int avoidTolls) {
        this.payment = payment;
        this.from = from.getIdWithPrefix();
        this.to = to.getIdWithPrefix();
        this.choices = choices;
        this.avoidTolls = avoidTolls;

    }

    /**
     * Leaves every reference field null and avoidTolls at 0.
     */
    public RideSharingRequestAd() {
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /**
     * Takes a POI but stores a String, so getFrom returns the prefixed id, not the POI that was
     * passed in.
     */
    public void setFrom(POI from) {
        this.from = from.getIdWithPrefix();
    }

    public void setTo(POI to) {
        this.to = to.getIdWithPrefix();
    }

    public void setChoices(List<AdDayChoice> choices) {
        this.choices = choices;
    }

    public void setPaymentMode(PaymentSelection paymentSelection) {
        this.payment = paymentSelection;
    }

    public String getJourneyid() {
        return journeyid;
    }

    /**
     * The annotation binds this setter to the "journeyid" JSON key; from the method name alone
     * Jackson would infer "journeyId".
     */
    @JsonProperty("journeyid")public void setJourneyId(String journeyId) {
        this.journeyid = journeyId;
    }

    public List<AdDayChoice> getChoices() {
        return choices;
    }

    public PaymentSelection getPaymentSelection() {
        return payment;
    }

    public int getAvoidTolls() {
        return avoidTolls;
    }

    public void setAvoidTolls(int avoidTolls) {
        this.avoidTolls = avoidTolls;
    }

}
