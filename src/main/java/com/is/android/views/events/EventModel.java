/*
 * Row model for the events list that wraps an Event with a row type and an optional community
 * name, and derives the text the rows and the detail screen show. Loading rows carry no event, so
 * each derived value first checks for a null event.
 */
package com.is.android.views.events;

import com.is.android.domain.network.location.event.Event;
import com.is.android.tools.date.DateTools;

import java.util.Date;
import java.util.Locale;

public class EventModel {
    public static final int TYPE_EVENT = 1;
    public static final int TYPE_LOADING = 0;
    private Event event;
    private int type;
    private String communityName;

    public EventModel(Event event, int type, String communityName) {
        this.event = event;
        this.type = type;
        this.communityName = communityName;
    }

    public EventModel(Event event, int type) {
        this(event, type, null);
    }

    public EventModel(int type) {
        this(null, type);
    }

    /**
     * Leaves type at 0, which is TYPE_LOADING, and the event null.
     */
    public EventModel() {

    }

    public Event getEvent() {
        return event;
    }

    public int getType() {
        return type;
    }

    public String getCommunityName() {
        return communityName;
    }

    /**
     * Expects an already lowercased query; only the name is lowercased here before the substring
     * match.
     */
    public boolean matchEventName(String query) {
        if (event == null) {
            return false;
        }
        String name = event.getName().toLowerCase(Locale.getDefault());
        return name.contains(query);
    }

    String getDateFormatToDisplay() {
        if (event == null) {
            return "";
        } else {
            Date startDate = DateTools.parseISO8601Date(event.getStartDate());
            Date endDate = DateTools.parseISO8601Date(event.getEndDate());
            String startHour = DateTools.getHours(startDate);
            String endHour = DateTools.getHours(endDate);

            String startDateStr = DateTools.readableDate(startDate);
            String endDateStr = DateTools.readableDate(endDate);

            // Compares day of month, month and year in the default time zone. 10:00 to 12:00 on
            // one day gives 'Le <date> de <start hour> à <end hour>', while an event over two days
            // gives 'Du <start date> au <end date>'.
            if (startDate.getDate() == endDate.getDate()
                    && startDate.getMonth() == endDate.getMonth()
                    && startDate.getYear() == endDate.getYear()) {
                return "Le " + startDateStr + " de " + startHour + " à " + endHour;
            } else {
                return "Du " + startDateStr + " au " + endDateStr;
            }
        }
    }

    public String getAddressToDisplay() {
        // Returns an empty string only when there is no event or it has neither address nor city;
        // an event with a city but no address returns null.
        if (event == null || (event.getAddress() == null && event.getCity() == null)) {
            return "";
        } else {
            return event.getAddress();
        }
    }

}
