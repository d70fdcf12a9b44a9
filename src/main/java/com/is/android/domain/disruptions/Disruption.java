/*
 * A Parcelable record for one disruption: its id, operator id, title, level, issue time, link and
 * text. The text comes either as one message string or as a list of DisruptionMessage parts, and
 * getMessage prefers the single string. writeToParcel and the Parcel constructor move the fields
 * in one fixed order, and LinesDisruption appends its own fields after them, so a change to either
 * side must be made on both.
 */
package com.is.android.domain.disruptions;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.is.android.views.home.publictransit.model.base.HomeMapTransitAdapterItem;

import java.util.ArrayList;
import java.util.List;

public class Disruption implements Parcelable, HomeMapTransitAdapterItem {
    private String id;
    private String operatorid;

    private String title;
    private String level;

    private String issued;
    private String url;


    private List<DisruptionMessage> messages = new ArrayList<>();
    private String message;


    public Disruption() { }

    /**
     * Copies every scalar field but not the parts list, which stays as a new empty list. Instead,
     * the source's combined text from getMessage is stored in message, so the copy's getMessage
     * returns the same text.
     */
    public Disruption(Disruption disruption) {
        this.id = disruption.getId();
        this.operatorid = disruption.getOperatorid();
        this.title = disruption.getTitle();
        this.level = disruption.getLevel();
        this.issued = disruption.getIssued();
        this.url = disruption.getUrl();
        this.message = disruption.getMessage();
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getIssued() {
        return issued;
    }

    public String getOperatorid() {
        return operatorid;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns message when it is non-null and non-empty. Otherwise it joins the text of each part
     * in list order with "<br>\n": parts "A" and "B" give "A<br>\nB", and an empty list gives "".
     */
    public String getMessage() {
        if(message != null && !message.isEmpty()) {
            return this.message;
        }

        String sum = "";

        for(DisruptionMessage msg : messages) {
            // A running text that is null or empty is replaced rather than joined, so no separator
            // is left in front of the first real part.
            if(sum == null || sum.isEmpty()) {
                sum = msg.getText();
            } else {
                sum = String.format("%s<br>\n%s", sum, msg.getText());
            }
        }

        return sum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMessages(List<DisruptionMessage> messages) { this.messages = messages; }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public List<DisruptionMessage> getMessages() { return messages; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.operatorid);
        dest.writeString(this.title);
        dest.writeString(this.level);
        dest.writeString(this.issued);
        dest.writeString(this.url);
        dest.writeTypedList(this.messages);
        dest.writeString(this.message);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. The parts list is rebuilt as an
     * ArrayList through DisruptionMessage.CREATOR.
     */
    protected Disruption(Parcel in) {
        this.id = in.readString();
        this.operatorid = in.readString();
        this.title = in.readString();
        this.level = in.readString();
        this.issued = in.readString();
        this.url = in.readString();
        this.messages = in.createTypedArrayList(DisruptionMessage.CREATOR);
        this.message = in.readString();
    }

    public static final Creator<Disruption> CREATOR = new Creator<Disruption>() {
        @Override
        public Disruption createFromParcel(Parcel source) {
            return new Disruption(source);
        }

        @Override
        public Disruption[] newArray(int size) {
            return new Disruption[size];
        }
    };
}
