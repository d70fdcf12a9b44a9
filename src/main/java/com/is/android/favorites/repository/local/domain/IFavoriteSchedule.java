/*
 * Describes a saved timetable favorite whose FavoriteType decides which of its line, stop areas,
 * stop point, direction and destination name are meaningful, with a payload of generic type T. The
 * default method areContentsTheSame compares two schedules using only the fields that their shared
 * type relies on. Any implementation therefore gets the comparison from its getters alone.
 */
package com.is.android.favorites.repository.local.domain;

import android.text.TextUtils;

import com.is.android.favorites.domain.ISDirection;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.domain.ISStopPoint;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;

public interface IFavoriteSchedule<T> {

    String getFavoriteId();

    FavoriteType getFavoriteType();

    String getId();

    String getLabel();

    ISLine getLine();

    ISStopArea getFromStopArea();

    ISStopArea getToStopArea();

    ISStopPoint getStopPoint();

    ISStopArea getStopArea();

    ISDirection getDirection();

    String getDestinationName();

    String getUsername();

    int getOrder();

    T getData();

    void setFavoriteId(String favoriteId);

    void setFavoriteType(FavoriteType favoriteType);

    void setId(String id);

    void setLabel(String label);

    void setLine(ISLine line);

    void setFromStopArea(ISStopArea fromStopArea);

    void setToStopArea(ISStopArea toStopArea);

    void setStopPoint(ISStopPoint stopPoint);

    void setStopArea(ISStopArea stopArea);

    void setDirection(ISDirection direction);

    void setDestinationName(String destinationName);

    void setUsername(String username);

    void setOrder(int order);

    void setData(T data);

    /**
     * Returns true only for the same reference, or for two schedules of the same known type whose
     * type-specific fields all match. A missing field on either side makes the result false, so
     * two incomplete but otherwise identical favorites never match. A same-reference call still
     * returns true when data is missing, because that check runs first.
     */
    default boolean areContentsTheSame(IFavoriteSchedule that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // Enum values compare by reference, so differing types end the comparison, including the
        // case where one type is null and the other is set.
        if (this.getFavoriteType() != that.getFavoriteType()) {
            return false;
        }
        // Both types are equal at this point, so a null here means both are null, which counts as
        // not the same.
        if (this.getFavoriteType() == null) {
            return false;
        }

        switch (this.getFavoriteType()) {
            // A route-style favorite with a line plus a start and an end stop area; all three are
            // compared by id.
            case LINE_STOPAREA_TO_STOPAREA:
                // Check if all data are available
                if (getLine() == null
                        || getFromStopArea() == null
                        || getToStopArea() == null
                        || that.getLine() == null
                        || that.getFromStopArea() == null
                        || that.getToStopArea() == null) {
                    return false;
                }
                // Lines, stop areas and stop points are compared only by their ids, using
                // case-sensitive equals, so other fields on those objects may differ.
                if (!getLine().getId().equals(that.getLine().getId())) {
                    return false;
                }
                if (!getFromStopArea().getId().equals(that.getFromStopArea().getId())) {
                    return false;
                }
                if (!getToStopArea().getId().equals(that.getToStopArea().getId())) {
                    return false;
                }
                break;
            case LINE_STOPAREA_DIRECTION:
                // Check if all data are available
                if (getLine() == null
                        || getStopArea() == null
                        || getDirection() == null
                        || that.getLine() == null
                        || that.getStopArea() == null
                        || that.getDirection() == null) {
                    return false;
                }
                if (!getLine().getId().equals(that.getLine().getId())) {
                    return false;
                }
                // When this side's stop area has no id, the stop areas are not compared, and only
                // the line and direction decide the result.
                if (getStopArea() != null && getStopArea().getId() != null) {
                    if (!getStopArea().getId().equals(that.getStopArea().getId())) {
                        return false;
                    }
                }
                // Direction types must be identical, and names then match ignoring case, so a
                // direction named Airport matches one named AIRPORT.
                if (getDirection().getType() != that.getDirection().getType()) {
                    return false;
                }
                if (!getDirection().getName().equalsIgnoreCase(that.getDirection().getName())) {
                    return false;
                }
                break;
            case LINE_STOPAREA:
                // Check if all data are available
                if (getLine() == null
                        || getStopArea() == null
                        || that.getLine() == null
                        || that.getStopArea() == null) {
                    return false;
                }
                if (!getLine().getId().equals(that.getLine().getId())) {
                    return false;
                }
                if (!getStopArea().getId().equals(that.getStopArea().getId())) {
                    return false;
                }
                if (!getStopArea().getId().equals(that.getStopArea().getId())) {
                    return false;
                }
                break;
            // A null or empty destination name on either side counts as missing data and returns
            // false; otherwise the names match ignoring case.
            case LINE_STOPAREA_DISPLAY:
                // Check if all data are available
                if (getLine() == null
                        || getStopArea() == null
                        || TextUtils.isEmpty(getDestinationName())
                        || that.getLine() == null
                        || that.getStopArea() == null
                        || TextUtils.isEmpty(that.getDestinationName())) {
                    return false;
                }
                if (!getLine().getId().equals(that.getLine().getId())) {
                    return false;
                }
                if (!getStopArea().getId().equals(that.getStopArea().getId())) {
                    return false;
                }
                if (!getDestinationName().equalsIgnoreCase(that.getDestinationName())) {
                    return false;
                }
                break;
            // Follows the same rules as the stop-area direction case, but the stop point is
            // required and its id is compared instead.
            case LINE_STOPPOINT_DIRECTION:
                // Check if all data are available
                if (getLine() == null
                        || getStopPoint() == null
                        || getDirection() == null
                        || that.getLine() == null
                        || that.getStopPoint() == null
                        || that.getDirection() == null) {
                    return false;
                }
                if (!getLine().getId().equals(that.getLine().getId())) {
                    return false;
                }
                if (!getStopPoint().getId().equals(that.getStopPoint().getId())) {
                    return false;
                }
                if (getDirection().getType() != that.getDirection().getType()) {
                    return false;
                }
                if (!getDirection().getName().equalsIgnoreCase(that.getDirection().getName())) {
                    return false;
                }
                break;
            // A FavoriteType value without its own case here is never treated as the same.
            default:
                return false;
        }
        // Reached only through a break from a case whose checks all passed.
        return true;
    }
}
