/*
 * Carries a single id and one text line, the leaf of the info/paragraph/sentence tree, and parcels
 * both fields.
 */
package com.is.android.domain.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class GenericSentence implements Parcelable {

    @Expose
    private int id;

    @Expose
    private String line;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getLine() {
        return line;
    }


    public void setLine(String line) {
        this.line = line;
    }

    /**
     * The line may be null; writeString records that, so readString restores null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(line);
    }

    public GenericSentence() {
    }

    /**
     * Reads id and then line, matching the write order in writeToParcel; swapping the two would
     * misread the parcel.
     */
    protected GenericSentence(Parcel in) {
        id = in.readInt();
        line = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GenericSentence> CREATOR = new Creator<GenericSentence>() {
        @Override
        public GenericSentence createFromParcel(Parcel source) {
            return new GenericSentence(source);
        }

        @Override
        public GenericSentence[] newArray(int size) {
            return new GenericSentence[size];
        }
    };
}
