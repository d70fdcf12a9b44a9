/*
 * Models a ride-sharing request between the current user and another user: its status string,
 * stops, payment, journey ids, the other user and their position, rating flags, detours and
 * departure time. Derived checks combine status and payment to tell whether the request is
 * pending, accepted, in progress, awaiting this user's answer or finished, and whether payment
 * modes apply. Parcel support writes all seventeen fields and reads them back in the same order.
 */
package com.is.android.domain.ridesharing;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.is.android.domain.network.ISPosition;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.payment.Payment;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.user.User;
import com.is.android.tools.StringTools;
import com.is.android.tools.date.DateTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Request implements Parcelable {

    /**
     * These constants are the exact values the status checks below compare against; Def lets lint
     * flag other strings passed where a status is expected.
     */
    public static class RequestStatus {
        public static final String PENDING = "PENDING";
        public static final String ACCEPTED = "ACCEPTED";
        public static final String REFUSED = "REFUSED";
        public static final String CANCELED = "CANCELED";
        public static final String COMPLETED = "COMPLETED";
        public static final String DRIVER_PICKED_UP = "DRIVER_PICKED_UP";
        public static final String PASSENGER_PICKED_UP = "PASSENGER_PICKED_UP";
        public static final String BOTH_PICKED_UP = "BOTH_PICKED_UP";

        /**
         * SOURCE retention means the annotation exists only for compile-time checks and is gone at
         * runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef({PENDING, ACCEPTED, REFUSED, CANCELED, COMPLETED, DRIVER_PICKED_UP, PASSENGER_PICKED_UP, BOTH_PICKED_UP})
        public @interface Def {
        }
    }


    public Request() {
    }

    private String id;

    private String status;

    private Stop from;

    private Stop to;

    private Payment payment;

    private String fromuserjourneyid;
    private String touserjourneyid;
    private String otheruserjourneyid;
    private User otheruser;
    private ISPosition otheruserposition;

    private boolean hasrated;
    private boolean otheruserhasrated;
    private boolean createdbyme;
    private Detour fromdetour;
    private Detour todetour;
    private String departuredatetime;

    /**
     * May be null; it is set separately through setUserJourney and also travels through the
     * parcel.
     */
    @Nullable
    private UserJourney userJourney;

    public String getOtheruserjourneyid() {
        return otheruserjourneyid;
    }

    public boolean isCreatedbyme() {
        return createdbyme;
    }

    public String getFromuserjourneyid() {
        return fromuserjourneyid;
    }

    public String getTouserjourneyid() {
        return touserjourneyid;
    }

    public ISPosition getOtheruserposition() {
        return otheruserposition;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Stop getFrom() {
        return from;
    }

    public void setFrom(Stop from) {
        this.from = from;
    }

    public Stop getTo() {
        return to;
    }

    public void setTo(Stop to) {
        this.to = to;
    }

    /**
     * Only the three pickup states count as in progress; ACCEPTED alone does not. Status must be
     * non-null here because equals is called on it.
     */
    public boolean rideIsInProgress() {
        return status.equals(RequestStatus.BOTH_PICKED_UP) || status.equals(RequestStatus.DRIVER_PICKED_UP)
                || status.equals(RequestStatus.PASSENGER_PICKED_UP);
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    /**
     * Example: a payment with a mode but a price of 0 makes isFree true, so this returns false.
     */
    public boolean hasPaymentModes() {
        return getPayment() != null && getPayment().getPaymentmode() != null && !isFree();
    }

    /**
     * Any price at or below zero counts as free; with no payment the request is not free.
     */
    public boolean isFree() {
        return getPayment() != null && getPayment().getPrice() <= 0;
    }

    /**
     * The short-circuit guarantees getPayment() is non-null before paidWithWallet is called on it.
     */
    public boolean paidWithWallet() {
        return hasPaymentModes() && getPayment().paidWithWallet();
    }

    /**
     * Calls straight into payment, so payment must be set before this is used.
     */
    public boolean isRefunded() {
        return payment.isRefunded();
    }

    public boolean hasBeenRated() {
        return hasrated;
    }

    /**
     * True only for a PENDING request that the other user created, which is the case where this
     * user has to answer.
     */
    public boolean requestMustBeAnswered() {
        return getStatus().equals(RequestStatus.PENDING) && !createdbyme;
    }

    /**
     * Never returns null: a missing other user is replaced by User.emptyUser().
     */
    public User getOtherUser() {
        return otheruser != null ? otheruser : User.emptyUser();
    }

    /**
     * Returns "" when StringTools reports the departure time empty; otherwise parses it as ISO
     * 8601 and formats the hours with DateTools.
     */
    public String getDepartureDateTimeFormatted() {
        String returnString = "";
        if (!StringTools.isEmpty(departuredatetime)) {
            returnString = DateTools.getHours(DateTools.parseISO8601Date(departuredatetime));
        }
        return returnString;
    }

    /**
     * ACCEPTED plus every pickup state, so any request in progress is also accepted.
     */
    public boolean isAccepted() {
        return status.equals(RequestStatus.ACCEPTED) || status.equals(RequestStatus.DRIVER_PICKED_UP) ||
                status.equals(RequestStatus.PASSENGER_PICKED_UP) || status.equals(RequestStatus.BOTH_PICKED_UP);
    }


    /**
     * @return {@code true}  if that request is pending
     */
    public boolean isPending() {
        return status.equals(RequestStatus.PENDING);
    }

    public void setUserJourney(@Nullable UserJourney userJourney) {
        this.userJourney = userJourney;
    }

    @Nullable
    public UserJourney getUserJourney() {
        return userJourney;
    }

    /**
     * The constant is on the left, so a null status counts as not finished; only COMPLETED ends
     * it, and CANCELED or REFUSED still return true.
     */
    public boolean notFinished() {
        return !(RequestStatus.COMPLETED.equals(status));
    }

    public Detour getTodetour() {
        return todetour;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the parcel format; every write must match the read at the same
        // position in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.status);
        dest.writeParcelable(this.from, flags);
        dest.writeParcelable(this.to, flags);
        dest.writeParcelable(this.payment, flags);
        dest.writeString(this.fromuserjourneyid);
        dest.writeString(this.touserjourneyid);
        dest.writeString(this.otheruserjourneyid);
        dest.writeParcelable(this.otheruser, flags);
        dest.writeParcelable(this.otheruserposition, flags);
        // Booleans go out as one byte each, 1 or 0, and come back as true for any non-zero byte.
        dest.writeByte(this.hasrated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.otheruserhasrated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.createdbyme ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.fromdetour, flags);
        dest.writeParcelable(this.todetour, flags);
        dest.writeString(this.departuredatetime);
        dest.writeParcelable(this.userJourney, flags);
    }

    protected Request(Parcel in) {
        this.id = in.readString();
        this.status = in.readString();
        // Each nested object is read with its own type's class loader so its CREATOR can be found.
        this.from = in.readParcelable(Stop.class.getClassLoader());
        this.to = in.readParcelable(Stop.class.getClassLoader());
        this.payment = in.readParcelable(Payment.class.getClassLoader());
        this.fromuserjourneyid = in.readString();
        this.touserjourneyid = in.readString();
        this.otheruserjourneyid = in.readString();
        this.otheruser = in.readParcelable(User.class.getClassLoader());
        this.otheruserposition = in.readParcelable(ISPosition.class.getClassLoader());
        this.hasrated = in.readByte() != 0;
        this.otheruserhasrated = in.readByte() != 0;
        this.createdbyme = in.readByte() != 0;
        this.fromdetour = in.readParcelable(Detour.class.getClassLoader());
        this.todetour = in.readParcelable(Detour.class.getClassLoader());
        this.departuredatetime = in.readString();
        this.userJourney = in.readParcelable(UserJourney.class.getClassLoader());
    }

    public static final Creator<Request> CREATOR = new Creator<Request>() {
        @Override
        public Request createFromParcel(Parcel source) {
            return new Request(source);
        }

        @Override
        public Request[] newArray(int size) {
            return new Request[size];
        }
    };
}
