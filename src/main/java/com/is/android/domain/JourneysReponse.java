/*
 * Models the result of a journey search: the journeys and their count, an error code, a message
 * and an error list, paging dates and a journey type, all carried through a Parcel. Nullable
 * values are written with a leading presence byte, and the parcel constructor reads every field
 * back in the order writeToParcel writes it. setJourneys keeps journeycount equal to the list
 * size, and setJourneyType pushes the type into every journey already held. A copy constructor and
 * newJourney build new responses from an existing one or from a single journey.
 */
package com.is.android.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.is.android.data.remote.exception.ErrorResponse;
import com.is.android.domain.trip.results.Journey;

import java.util.ArrayList;
import java.util.List;

/*
 * Représente le résultat d'une recherche d'itinéraire
 */
public class JourneysReponse implements Parcelable {

    private String timestamp;
    private Long journeycount;
    private Long errorcode;
    private String errormessagefr;
    private List<ErrorResponse> errors = new ArrayList<>();
    private List<Journey> journeys = new ArrayList<>();
    private String previousArrivalDate;
    private String nextStartDate;

    /**
     * Stays 0 until setJourneyType or the parcel constructor sets it; the copy constructor does
     * not copy it.
     */
    private int journeyType;

    public JourneysReponse() {
    }

    // Parcelling part
    @SuppressWarnings("unchecked") // for 'errors' and 'journeys' which is checked in 'if' case
    protected JourneysReponse(Parcel in) {
        this.timestamp = in.readString();
        // The presence byte decides whether a long follows: 0x00 gives null, and any other byte
        // leads to reading the long.
        this.journeycount = in.readByte() == 0x00 ? null : in.readLong();
        this.errorcode = in.readByte() == 0x00 ? null : in.readLong();
        this.errormessagefr = in.readString();
        // Here only 0x01 means a list follows; any other byte gives null. So after unparcelling,
        // journeys may be null even though the field default is an empty list.
        if (in.readByte() == 0x01) {
            journeys = new ArrayList<>();
            in.readList(this.journeys, Journey.class.getClassLoader());
        } else {
            journeys = null;
        }

        if (in.readByte() == 0x01) {
            errors = new ArrayList<>();
            in.readList(this.errors, ErrorResponse.class.getClassLoader());
        } else {
            errors = null;
        }
        // journeyType and the two dates come after both lists, matching the end of writeToParcel.
        journeyType = in.readInt();
        previousArrivalDate = in.readString();
        nextStartDate = in.readString();
    }

    public static final Parcelable.Creator<JourneysReponse> CREATOR = new Parcelable.Creator<JourneysReponse>() {
        @Override
        public JourneysReponse createFromParcel(Parcel source) {
            return new JourneysReponse(source);
        }

        @Override
        public JourneysReponse[] newArray(int size) {
            return new JourneysReponse[size];
        }

    };

    @SuppressWarnings("unchecked")
    public JourneysReponse(JourneysReponse reponse) {
        // A null source leaves the defaults in place: null scalars, empty lists and type 0. Only
        // the timestamp, count, error code, message and journeys are copied. An empty timestamp
        // becomes null, and the errors, type and dates are not taken over.
        if (reponse != null) {
            this.timestamp = !TextUtils.isEmpty(reponse.timestamp) ? reponse.timestamp : null;
            this.journeycount = reponse.journeycount;
            this.errorcode = reponse.errorcode;
            this.errormessagefr = reponse.errormessagefr;
            // The source's journey list must be an ArrayList, or the cast throws
            // ClassCastException. clone makes a shallow copy, so both responses share the same
            // Journey objects, while adding or removing in one list leaves the other unchanged.
            this.journeys = reponse.getJourneys() == null ? null
                    : (List<Journey>) ((ArrayList<Journey>) reponse.getJourneys()).clone();
        }
    }

    public void setJourneyType(int type) {
        journeyType = type;
        // Journeys set later through setJourneys do not receive the type. With a null list only
        // the field changes.
        if (journeys != null)
            for (Journey journey : journeys) {
                journey.setJourneyType(type);
            }
    }

    public int getJourneyType() {
        return journeyType;
    }

    /**
     * @return The timestamp, string with date/hours
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return The number of results
     */
    public Long getJourneycount() {
        return journeycount;
    }

    public void setJourneycount(Long journeycount) {
        this.journeycount = journeycount;
    }

    /**
     * @return Error code
     */
    public Long getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(Long errorcode) {
        this.errorcode = errorcode;
    }

    /**
     * @return Error message in French
     */
    public String getErrormessagefr() {
        return errormessagefr;
    }

    public void setErrormessagefr(String errormessagefr) {
        this.errormessagefr = errormessagefr;
    }

    public List<ErrorResponse> getErrors() {
        return errors;
    }

    public void setErrors(List<ErrorResponse> errors) {
        this.errors = errors;
    }

    public boolean hasErrors() {
        // A null list and an empty list both count as having no errors.
        return errors != null && !errors.isEmpty();
    }

    /**
     * @return The routes
     */
    public List<Journey> getJourneys() {
        return journeys;
    }


    public void setJourneys(List<Journey> journeys) {
        this.journeys = journeys;
        // The count follows the list: three journeys give 3 and a null list gives 0, so a count
        // set earlier is overwritten.
        this.journeycount = (long) ((journeys == null) ? 0 : journeys.size());
    }

    public boolean isValid() {
        // Valid means there is no error message (null or empty) and at least one journey is
        // counted. A null journeycount throws NullPointerException when it is unboxed for the
        // comparison.
        return TextUtils.isEmpty(getErrormessagefr()) && getJourneycount() > 0;
    }

    public String getPreviousArrivalDate() {
        return previousArrivalDate;
    }

    public String getNextStartDate() {
        return nextStartDate;
    }

    public static JourneysReponse newJourney(Journey journey) {
        JourneysReponse resultResponse = new JourneysReponse();
        ArrayList<Journey> journeyList = new ArrayList<>();
        journeyList.add(journey);
        // setJourneys on the next line derives the count from the list size, which is also 1. The
        // journey type stays 0.
        resultResponse.setJourneycount(1L);
        resultResponse.setJourneys(journeyList);
        return resultResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        // Example: a journeycount of 5 writes byte 0x01 and then the long 5, while null writes
        // only 0x00, so the reader knows not to read a long.
        if (this.journeycount == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.journeycount);
        }
        if (this.errorcode == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(this.errorcode);
        }
        dest.writeString(this.errormessagefr);
        // The lists use the same presence byte, so a null list survives the round trip as null
        // instead of turning into an empty list.
        if (this.journeys == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.journeys);
        }
        if (this.errors == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(this.errors);
        }

        // Written after both lists and before the two dates. The constructor reads in this order,
        // so a new field must be added at the same place on both sides.
        dest.writeInt(this.journeyType);

        dest.writeString(this.previousArrivalDate);
        dest.writeString(this.nextStartDate);
    }
}
