/*
 * Mutable holder for the values of one ride-sharing ad as it is built: start, end, meeting and
 * infeed points, frequency, dates, options, price, vehicle, community and payment modes, plus a
 * navigation Action and an index. The class only stores and returns values. It does no validation
 * and no copying, so lists passed in are kept and handed back as the same references. The toll
 * setting is stored as an int and can be read or written either as that int or as a boolean.
 */
package com.is.android.views.ads;

import com.is.android.domain.payment.PaymentModeEnum;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.RideSharingTripFrequency;
import com.is.android.domain.ridesharing.ad.AdDayChoice;
import com.is.android.domain.trip.results.pathinfo.RoadInfos;

import java.util.List;

public class AdEventModel
{
    private POI from;
    private POI to;
    private POI meetingPoint;
    private POI infeedPoint;
    private RideSharingTripFrequency frequency;
    private String type;
    private Action action;
    private RoadInfos roadInfos;
    private String calendar;
    private String options;
    /**
     * Stored by reference, so changes made through getChoices or by the caller's list show up
     * here.
     */
    private List<AdDayChoice> choices;
    private int price;

    private String comment;
    /**
     * Kept as an int so both setter overloads can write it. isAvoidTolls counts only the value 1
     * as true, so 2 or -1 read as false.
     */
    private int avoidTolls;
    private boolean matchingNotifications;
    /**
     * All four date bounds are free strings. Nothing parses them or checks that a min comes before
     * its max.
     */
    private String outwardDateMin;
    private String outwardDateMax;
    private String returnDateMin;
    private String returnDateMax;
    private int vehicleid;

    private String communityId;
    /**
     * Kept by reference like choices; null until setPaymentMode is called.
     */
    private List<PaymentModeEnum> paymentMode;
    private String adType;

    public POI getMeetingPoint()
    {
        return meetingPoint;
    }

    public void setMeetingPoint(POI meetingPoint)
    {
        this.meetingPoint = meetingPoint;
    }

    public POI getInfeedPoint()
    {
        return infeedPoint;
    }

    public void setInfeedPoint(POI infeedPoint)
    {
        this.infeedPoint = infeedPoint;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public int getAvoidTolls()
    {
        return avoidTolls;
    }

    /**
     * Returns a boxed Boolean that is never null. For example, avoidTolls 1 gives true, and 0 or
     * any other number gives false.
     */
    public Boolean isAvoidTolls() {
        return avoidTolls == 1;
    }

    public void setAvoidTolls(int avoidTolls)
    {
        this.avoidTolls = avoidTolls;
    }

    /**
     * Maps true to 1 and false to 0, so a value written here always reads back unchanged through
     * isAvoidTolls.
     */
    public void setAvoidTolls(boolean avoidTolls) {
        this.avoidTolls = avoidTolls ? 1 : 0;
    }

    public boolean getMatchingNotifications()
    {
        return matchingNotifications;
    }

    public void setMatchingNotifications(boolean matchingNotifications)
    {
        this.matchingNotifications = matchingNotifications;
    }

    public String getOutwardDateMin()
    {
        return outwardDateMin;
    }

    public void setOutwardDateMin(String outwardDateMin)
    {
        this.outwardDateMin = outwardDateMin;
    }

    public String getOutwardDateMax()
    {
        return outwardDateMax;
    }

    public void setOutwardDateMax(String outwardDateMax)
    {
        this.outwardDateMax = outwardDateMax;
    }

    public String getReturnDateMin()
    {
        return returnDateMin;
    }

    public void setReturnDateMin(String returnDateMin)
    {
        this.returnDateMin = returnDateMin;
    }

    public String getReturnDateMax()
    {
        return returnDateMax;
    }

    public void setReturnDateMax(String returnDateMax)
    {
        this.returnDateMax = returnDateMax;
    }

    /**
     * Reads the field written by setType. That field is separate from adType, which has its own
     * getter and setter.
     */
    public String getTripType()
    {
        return type;
    }

    public RideSharingTripFrequency getFrequency()
    {
        return frequency;
    }

    public void setFrequency(RideSharingTripFrequency frequency)
    {
        this.frequency = frequency;
    }

    /**
     * There is no default value, so getAction returns null until setAction is called.
     */
    public enum Action
    {
        BACK,
        SENDTOVALID,
        VALID
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getAdType()
    {
        return adType;
    }

    public void setAdType(String adType)
    {
        this.adType = adType;
    }

    public List<AdDayChoice> getChoices()
    {
        return choices;
    }

    public void setChoices(final List<AdDayChoice> choices)
    {
        this.choices = choices;
    }

    public void setOptions(String options)
    {
        this.options = options;
    }

    public String getOptions()
    {
        return options;
    }

    public void setRoadInfos(final RoadInfos roadInfos)
    {
        this.roadInfos = roadInfos;
    }

    public RoadInfos getRoadInfos()
    {
        return this.roadInfos;
    }

    private int index;

    /**
     * This is the only constructor, so only index is set at creation. Object fields start null and
     * numbers start at 0, so getAvoidTolls reads 0 and isAvoidTolls false.
     */
    public AdEventModel(int index)
    {
        this.setIndex(index);
    }

    public POI getFrom()
    {
        return from;
    }

    public void setFrom(POI from)
    {
        this.from = from;
    }

    public POI getTo()
    {
        return to;
    }

    public void setTo(POI to)
    {
        this.to = to;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public Action getAction()
    {
        return action;
    }

    public void setAction(Action action)
    {
        this.action = action;
    }

    public void setCalendar(String calendar)
    {
        this.calendar = calendar;
    }

    public String getCalendar()
    {
        return this.calendar;
    }

    public int getPrice()
    {
        return price;
    }

    public void setPrice(int price)
    {
        this.price = price;
    }

    public String getCommunityId()
    {
        return communityId;
    }

    public void setCommunityId(String communityId)
    {
        this.communityId = communityId;
    }

    public List<PaymentModeEnum> getPaymentMode()
    {
        return paymentMode;
    }

    public void setPaymentMode(List<PaymentModeEnum> paymentMode)
    {
        this.paymentMode = paymentMode;
    }

    public int getVehicleid()
    {
        return vehicleid;
    }

    public void setVehicleid(int vehicleid)
    {
        this.vehicleid = vehicleid;
    }
}
