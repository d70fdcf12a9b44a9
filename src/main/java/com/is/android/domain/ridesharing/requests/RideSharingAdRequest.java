/*
 * Gathers the fields of a ride-sharing ad and sends them to the instant service to create the ad.
 * The object is either a one-off (punctual) ad with departure and arrival calendars or a regular
 * ad with a schedules string. The constructor used sets isRegular, and processRequest picks the
 * service call from that flag. Calendar dates are turned into text only when the request is sent.
 */
package com.is.android.domain.ridesharing.requests;

import com.is.android.Contents;
import com.is.android.domain.CreateAdResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit.Callback;

public class RideSharingAdRequest {

    private String action;
    private String type;
    private long userId;
    private String vehicleId;
    private String ttype;
    private Calendar departureDate;
    private Calendar arrivalDate;
    private Date departureHour;
    private Date arrivalHour;
    private String from;
    private String to;
    private String viaPR;
    private int price;
    private String paymodes;
    private String communityId;
    private String comment;
    private String options;
    private boolean matchingNotifications;
    private String adId;
    /**
     * Decides which call processRequest makes. Only the schedules constructor sets it to true.
     */
    private boolean isRegular = false;
    private String schedules;

    public RideSharingAdRequest(String action, String type, long userId, String vehicleId, String ttype, Calendar departureDate, Calendar arrivalDate, String from, String to, String viaPR, int price, String paymodes, String communityId, String comment, String options, boolean matchingNotifications) {
        this.action = action;
        this.type = type;
        this.userId = userId;
        this.vehicleId = vehicleId;
        this.ttype = ttype;
        this.departureDate = departureDate;
        this.arrivalDate = arrivalDate;
        // Keeps the Date taken from each calendar, or null when that calendar is null.
        this.departureHour = departureDate != null ? departureDate.getTime() : null;
        this.arrivalHour = arrivalDate != null ? arrivalDate.getTime() : null;
        this.from = from;
        this.to = to;
        this.viaPR = viaPR;
        this.price = price;
        this.paymodes = paymodes;
        this.communityId = communityId;
        this.comment = comment;
        this.options = options;
        this.matchingNotifications = matchingNotifications;
    }

    /**
     * Regular constructor
     */
    public RideSharingAdRequest(String action, String type, long userId, String vehicleId, String ttype, String schedules, String from, String to, String viaPR, int price, String paymodes, String communityId, String comment, String options, boolean matchingNotifications) {
        // Sets the flag first so that processRequest sends createRegularAd with schedules. The
        // departure and arrival calendars stay null.
        this.isRegular = true;
        this.action = action;
        this.type = type;
        this.userId = userId;
        this.vehicleId = vehicleId;
        this.ttype = ttype;
        this.schedules = schedules;
        this.from = from;
        this.to = to;
        this.viaPR = viaPR;
        this.price = price;
        this.paymodes = paymodes;
        this.communityId = communityId;
        this.comment = comment;
        this.options = options;
        this.matchingNotifications = matchingNotifications;
    }

    /**
     * Fills in only the route, type, options and dates. isRegular stays false, and action, userId,
     * price and the other fields keep their defaults (null, 0 or false).
     */
    public RideSharingAdRequest(String from, String to, String type, String options, Calendar departureDate, Calendar arrivalDate) {
        this.from = from;
        this.to = to;
        this.type = type;
        this.options = options;
        this.departureDate = departureDate;
        this.arrivalDate = arrivalDate;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * The service's reply, or its failure, is passed to cb. Regular ads send the schedules string
     * and leave out dates. Punctual ads send dates formatted as text.
     */
    public void processRequest(Callback<CreateAdResponse> cb) {
        if(isRegular) {
            Contents.get().getInstantService().createRegularAd(action,type,userId,vehicleId,ttype,schedules,from,to,price,paymodes,communityId,comment,options,matchingNotifications,cb);
        } else {
            // The formatted departure fills two argument slots in a row, and then the formatted
            // arrival fills the next two.
            Contents.get().getInstantService().createPonctualAd(action,type,userId,vehicleId,ttype,getFormattedDates(0),getFormattedDates(0),getFormattedDates(1),getFormattedDates(1),from,to,price,paymodes,communityId,comment,options,matchingNotifications,cb);
        }

    }

    /**
     * Code 0 formats the departure calendar and code 1 the arrival calendar, as "yyyy-MM-dd
     * HH:mm:ss". For example, a departure at 9:05 gives a time part of "09:05:00".
     */
    private String getFormattedDates(int dateTypes) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
        // uses the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        switch(dateTypes) {
            case 0: //departure
                if(departureDate != null) {
                    return simpleDateFormat.format(departureDate.getTime());
                }
                break;
            case 1: //arrival
                if(arrivalDate != null) {
                    return simpleDateFormat.format(arrivalDate.getTime());
                }
                break;
        }
        // Returned when the chosen calendar is null or the code is neither 0 nor 1.
        return null;
    }
}
