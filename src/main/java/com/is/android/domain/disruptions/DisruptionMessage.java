/*
 * Holds one text part of a disruption, which Disruption.getMessage joins with the other parts
 * using "<br>" line breaks. It is parcelled as a single string.
 */
package com.is.android.domain.disruptions;

import android.os.Parcel;
import android.os.Parcelable;

public class DisruptionMessage implements Parcelable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The text is the only field written, matching the single read in the Parcel constructor
        // below.
        dest.writeString(this.text);
    }

    public DisruptionMessage() { }

    protected DisruptionMessage(Parcel in) {
        this.text = in.readString();
    }

    public static final Creator<DisruptionMessage> CREATOR = new Creator<DisruptionMessage>() {
        @Override
        public DisruptionMessage createFromParcel(Parcel source) {
            return new DisruptionMessage(source);
        }

        @Override
        public DisruptionMessage[] newArray(int size) {
            return new DisruptionMessage[size];
        }
    };
}
