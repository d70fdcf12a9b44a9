/*
 * Holds an id and an ordered list of paragraph sections, filled by Gson through the @Expose fields
 * and passed between Android components as a Parcelable. Each GenericParagraph holds its own
 * GenericSentence lines, so parcelling the info writes the whole tree in one pass.
 */
package com.is.android.domain.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GenericInfo implements Parcelable {

    @Expose
    private int id;

    @Expose
    private List<GenericParagraph> sections = new ArrayList<>();

    public GenericInfo() {
    }

    /**
     * Reads in the same order that writeToParcel writes: the int id first, then the typed list. A
     * null list written by writeTypedList comes back as null, not as an empty list.
     */
    protected GenericInfo(Parcel in) {
        id = in.readInt();
        sections = in.createTypedArrayList(GenericParagraph.CREATOR);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<GenericParagraph> getSections() {
        return sections;
    }

    public void setSections(List<GenericParagraph> sections) {
        this.sections = sections;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeTypedList(sections);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GenericInfo> CREATOR = new Creator<GenericInfo>() {
        @Override
        public GenericInfo createFromParcel(Parcel source) {
            return new GenericInfo(source);
        }

        @Override
        public GenericInfo[] newArray(int size) {
            return new GenericInfo[size];
        }
    };


}
