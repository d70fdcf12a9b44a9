/*
 * Carries a client string and a token string and can be passed through an Android Parcel.
 * Instances are made empty by the no-argument constructor and then filled through the two setters.
 */
package com.calberio.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterFCMTokenRequest implements Parcelable {

    public void setClient(String client) {
        this.client = client;
    }

    private String client;

    public void setToken(String token) {
        this.token = token;
    }

    private String token;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes client first and then token. The Parcel constructor must read them in the same
        // order, or the two values come back swapped.
        dest.writeString(this.client);
        dest.writeString(this.token);
    }

    protected RegisterFCMTokenRequest(Parcel in) {
        this.client = in.readString();
        this.token = in.readString();
    }

    public static final Creator<RegisterFCMTokenRequest> CREATOR = new Creator<RegisterFCMTokenRequest>() {
        @Override
        public RegisterFCMTokenRequest createFromParcel(Parcel source) {
            return new RegisterFCMTokenRequest(source);
        }

        @Override
        public RegisterFCMTokenRequest[] newArray(int size) {
            return new RegisterFCMTokenRequest[size];
        }
    };

    public RegisterFCMTokenRequest() {
    }

    @Override
    public int describeContents() {
        // A value of 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }
}
