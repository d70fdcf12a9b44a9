/*
 * Holds three nullable notification preferences that Jackson turns into JSON in a fixed key order,
 * and that pass between Android components as a Parcelable. The fields are written to the parcel
 * and read back in the same order, so the write method and the creator must stay in step.
 */
package com.is.android.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_NULL leaves a preference that was never set out of the JSON instead of sending null, so an
 * unset value stays distinct from an explicit false.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"emailNotification", "smsNotification", "letterNotification"})
public class RideSharing implements Parcelable {

    @JsonProperty("emailNotification")
    private Boolean emailNotification;
    @JsonProperty("smsNotification")
    private Boolean smsNotification;
    @JsonProperty("letterNotification")
    private Boolean letterNotification;

    public Boolean getEmailNotification() {
        return emailNotification;
    }

    public void setEmailNotification(Boolean emailNotification) {
        this.emailNotification = emailNotification;
    }

    public Boolean getSmsNotification() {
        return smsNotification;
    }

    public void setSmsNotification(Boolean smsNotification) {
        this.smsNotification = smsNotification;
    }

    public Boolean getLetterNotification() {
        return letterNotification;
    }

    public void setLetterNotification(Boolean letterNotification) {
        this.letterNotification = letterNotification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of a primitive write so that a null Boolean survives the
        // round trip; the order email, sms, letter must match createFromParcel exactly.
        dest.writeValue(this.emailNotification);
        dest.writeValue(this.smsNotification);
        dest.writeValue(this.letterNotification);
    }

    public static final Parcelable.Creator<RideSharing> CREATOR = new Parcelable.Creator<RideSharing>() {
        @Override
        public RideSharing createFromParcel(Parcel source) {
            RideSharing account = new RideSharing();
            // Values are read back in the order writeToParcel wrote them; a change in order on
            // either side would swap the preferences silently.
            account.emailNotification = (Boolean) source.readValue(Boolean.class.getClassLoader());
            account.smsNotification = (Boolean) source.readValue(Boolean.class.getClassLoader());
            account.letterNotification = (Boolean) source.readValue(Boolean.class.getClassLoader());
            return account;
        }

        @Override
        public RideSharing[] newArray(int size) {
            return new RideSharing[size];
        }
    };

}
