/*
 * Groups a titled, ordered list of sentence lines under an id and flattens them into one display
 * string through getText. Parcelling nests: GenericInfo writes its paragraphs, and each paragraph
 * writes its own lines using GenericSentence.CREATOR.
 */
package com.is.android.domain.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class GenericParagraph implements Parcelable {

    @Expose
    private int id;
    @Expose
    private String title;
    @Expose
    private List<GenericSentence> lines = new ArrayList<>();

    public GenericParagraph() {
    }

    /**
     * The field order here must match writeToParcel: id, then title, then lines.
     */
    protected GenericParagraph(Parcel in) {
        id = in.readInt();
        title = in.readString();
        lines = in.createTypedArrayList(GenericSentence.CREATOR);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GenericSentence> getLines() {
        return lines;
    }

    public void setLines(List<GenericSentence> lines) {
        this.lines = lines;
    }

    /**
     * Appends every line followed by a blank line, including the last one. For lines "A" and "B"
     * the result is "A\n\nB\n\n", an empty list gives "", and a line whose text is null appears as
     * "null".
     */
    public String getText() {
        StringBuilder stringBuilder = new StringBuilder();
        for (GenericSentence line : lines) {
            stringBuilder.append(line.getLine());
            stringBuilder.append("\n\n");
        }
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeTypedList(lines);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GenericParagraph> CREATOR = new Creator<GenericParagraph>() {
        @Override
        public GenericParagraph createFromParcel(Parcel source) {
            return new GenericParagraph(source);
        }

        @Override
        public GenericParagraph[] newArray(int size) {
            return new GenericParagraph[size];
        }
    };
}
