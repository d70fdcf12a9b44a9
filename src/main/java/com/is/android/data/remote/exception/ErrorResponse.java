/*
 * Holds the three strings of a refused request's error body, filled by Jackson through the public
 * no-argument constructor and the public fields. As a Parcelable it can be passed between Android
 * components; writeToParcel and the Parcel constructor handle the same three strings in the same
 * order.
 */
package com.is.android.data.remote.exception;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Error body the services send with a refused request: a code naming the error (for instance
 * "PHONE_NOT_VALIDATED"), the error kind and a message meant for the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponse implements Parcelable {

    public String code;
    public String error;
    public String message;

    public ErrorResponse() {
    }

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null and empty messages both return false.
     */
    public boolean hasMessage() {
        return message != null && !message.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order code, error, message must match the Parcel constructor, or the values come
        // back swapped.
        dest.writeString(code);
        dest.writeString(error);
        dest.writeString(message);
    }

    protected ErrorResponse(Parcel in) {
        code = in.readString();
        error = in.readString();
        message = in.readString();
    }

    /**
     * Creator the Parcelable mechanism uses to rebuild instances and arrays.
     */
    public static final Creator<ErrorResponse> CREATOR = new Creator<ErrorResponse>() {
        @Override
        public ErrorResponse createFromParcel(Parcel source) {
            return new ErrorResponse(source);
        }

        @Override
        public ErrorResponse[] newArray(int size) {
            return new ErrorResponse[size];
        }
    };
}
