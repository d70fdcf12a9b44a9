/*
 * Holds one saved next-departure favorite: the line, stop area, stop point, destination stop,
 * direction and display text that identify it. It also holds the favorite's database id, its list
 * position and screen state, such as the latest departures response and the checked and refreshing
 * flags. It extends Place, so the constructors that take a stop area also fill the inherited name,
 * and one of them fills the coordinates. getLine resolves the stored line id through the app's
 * line manager and builds a placeholder line when the id is unknown. The equals overload decides
 * whether two favorites match by comparing only the keys that belong to their favorite type.
 */
package com.is.android.domain.favorites.schedules.datasource;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.is.android.Contents;
import com.is.android.domain.NextDeparturesResponse;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;
import com.is.android.views.home.publictransit.model.base.HomeMapTransitAdapterItem;

import java.util.Arrays;
import java.util.Objects;

public class FavoriteNextDeparture extends Place implements HomeMapTransitAdapterItem {

    /**
     * Database row id. It stays 0 until set, and LegacyFavoriteSchedule treats 0 or below as
     * unsaved.
     */
    private int idDatabase;
    @Nullable
    private NextDeparturesResponse nextDeparturesResponse;
    /**
     * Stays -1 until a position in the favorites list is assigned.
     */
    private int positionInFavorites = -1;
    private FavoriteType favoriteType;
    private String lineId;
    private String lineName;
    private String lineColor;
    private String lineMode;
    /**
     * Direction kept as text; LegacyFavoriteSchedule turns it into an ISDestination.Direction by
     * exact constant name.
     */
    private String direction;
    private String stopAreaId;
    private String stopAreaName;
    private String stopPointId;
    private String stopPointName;
    private String toStopAreaId;
    private String toStopAreaName;
    private String destDisplay;
    /**
     * Screen state only: no constructor sets these flags, and equals ignores them.
     */
    private boolean checked;
    private boolean refreshing;
    private String scheduleSearchMode;

    public FavoriteNextDeparture() {
    }

    /**
     * The only constructor that copies coordinates, which it takes from the departure stop area.
     * toStopArea may be null, which leaves both destination fields null.
     */
    public FavoriteNextDeparture(FavoriteType favoriteType, Line line, StopArea stopArea, StopArea toStopArea, String direction, String destDisplay) {
        setName(stopArea.getName());
        this.favoriteType = favoriteType;
        this.lineId = line.getId();
        this.lineName = line.getSname();
        this.lineColor = line.getColoururl();
        this.lineMode = line.getMode();
        this.direction = direction;
        this.stopAreaId = stopArea.getId();
        this.stopAreaName = stopArea.getName();
        this.lat = stopArea.getLat();
        this.lon = stopArea.getLon();
        if (toStopArea != null) {
            this.toStopAreaId = toStopArea.getId();
            this.toStopAreaName = toStopArea.getName();
        }
        this.destDisplay = destDisplay;
    }

    /**
     * The id and name are taken as given and may be null.
     */
    public FavoriteNextDeparture(FavoriteType favoriteType, Line line, String stopAreaId, String stopAreaName) {
        this.favoriteType = favoriteType;
        this.lineId = line.getId();
        this.lineName = line.getSname();
        this.lineColor = line.getColoururl();
        this.lineMode = line.getMode();
        this.stopAreaId = stopAreaId;
        this.stopAreaName = stopAreaName;
        // A null stop area name becomes an empty Place name, while stopAreaName itself stays null.
        setName(stopAreaName != null ? stopAreaName : "");
    }

    public FavoriteNextDeparture(FavoriteType favoriteType, Line line, String stopAreaId, String stopAreaName, ScheduleDirection direction) {
        this.favoriteType = favoriteType;
        this.lineId = line.getId();
        this.lineName = line.getSname();
        this.lineColor = line.getColoururl();
        this.lineMode = line.getMode();
        this.stopAreaId = stopAreaId;
        this.stopAreaName = stopAreaName;
        // A null direction leaves both the direction and the display text null.
        if (direction != null) {
            this.direction = direction.getDirection();
            this.destDisplay = direction.getDisplay();
        }
        setName(stopAreaName != null ? stopAreaName : "");
    }

    public FavoriteNextDeparture(FavoriteType favoriteType, Line line, String stopAreaId, String stopAreaName, String destDisplay) {
        this.favoriteType = favoriteType;
        this.lineId = line.getId();
        this.lineName = line.getSname();
        this.lineColor = line.getColoururl();
        this.lineMode = line.getMode();
        this.stopAreaId = stopAreaId;
        this.stopAreaName = stopAreaName;
        this.destDisplay = destDisplay;
        setName(stopAreaName != null ? stopAreaName : "");
    }

    /**
     * Sets only identifiers and display text; the type, line details and name stay unset. Set the
     * type before calling getLine on an unknown line, and before calling equals.
     */
    public FavoriteNextDeparture(String stopPointId, String stopAreaId, String lineId, String destDisplay) {
        this.stopPointId = stopPointId;
        this.stopAreaId = stopAreaId;
        this.lineId = lineId;
        this.destDisplay = destDisplay;
    }

    public FavoriteType getFavoriteType() {
        return this.favoriteType;
    }

    public void setFavoriteType(FavoriteType favoriteType) {
        this.favoriteType = favoriteType;
    }

    public Line getLine() {
        // Looks the line up on every call, so changes in the line manager show at once; nothing is
        // cached in this object.
        Line line = Contents.get().getLineManager().getLineById(lineId);
        if (line == null) {
            // Placeholder for a line the manager does not know, tagged with this favorite's type
            // name as its only favorite mode. favoriteType must not be null here.
            line = Line.createUnknownLine(this);
            line.setFavoriteModes(Arrays.asList(favoriteType.name()));
        }
        return line;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getStopAreaName() {
        return stopAreaName;
    }

    public String getLineMode() {
        return lineMode;
    }

    public void setLineMode(String lineMode) {
        this.lineMode = lineMode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIdDatabase() {
        return idDatabase;
    }

    public void setIdDatabase(int idDatabase) {
        this.idDatabase = idDatabase;
    }

    public String getStopPointId() {
        return stopPointId;
    }

    public void setStopPointId(String stopPointId) {
        this.stopPointId = stopPointId;
    }

    public String getStopAreaId() {
        return stopAreaId;
    }

    public void setStopAreaId(String stopAreaId) {
        this.stopAreaId = stopAreaId;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    @Nullable
    public String getDestDisplay() {
        return destDisplay;
    }

    public void setDestDisplay(String destDisplay) {
        this.destDisplay = destDisplay;
    }

    public void setStopAreaName(String stopAreaName) {
        this.stopAreaName = stopAreaName;
    }

    @Nullable
    public String getStopPointName() {
        return stopPointName;
    }

    public void setStopPointName(String stopPointName) {
        this.stopPointName = stopPointName;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getToStopAreaId() {
        return toStopAreaId;
    }

    public void setToStopAreaId(String toStopAreaId) {
        this.toStopAreaId = toStopAreaId;
    }

    @Nullable
    public String getToStopAreaName() {
        return toStopAreaName;
    }

    public void setToStopAreaName(String toStopAreaName) {
        this.toStopAreaName = toStopAreaName;
    }

    public boolean hasToStopArea() {
        // An empty id counts as absent, the same as null.
        return this.toStopAreaId != null && !this.toStopAreaId.isEmpty();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * The response may be null; no constructor sets it, and equals ignores it.
     */
    public void setNextDeparturesResponse(@Nullable NextDeparturesResponse nextDeparturesResponse) {
        this.nextDeparturesResponse = nextDeparturesResponse;
    }

    @Nullable
    public NextDeparturesResponse getNextDeparturesResponse() {
        return nextDeparturesResponse;
    }

    public void setPositionInFavorites(int positionInFavorites) {
        this.positionInFavorites = positionInFavorites;
    }

    public int getPositionInFavorites() {
        return positionInFavorites;
    }

    public String getScheduleSearchMode() {
        return scheduleSearchMode;
    }

    public void setScheduleSearchMode(String scheduleSearchMode) {
        this.scheduleSearchMode = scheduleSearchMode;
    }

    /**
     * An overload that takes FavoriteNextDeparture, not an override of equals(Object).
     * Collections, and any call made through an Object reference, do not use it.
     */
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    public boolean equals(FavoriteNextDeparture fav) {
        // Objects.equals goes through the inherited equals(Object), not this overload. The same
        // instance, or a match under that inherited equality, ends the check with true.
        if (Objects.equals(this, fav)) {
            return true;
        }

        // The classes must match exactly, so an instance of a subclass never equals a plain
        // instance.
        if (fav == null || !this.getClass().equals(fav.getClass())) {
            return false;
        }

        // The types must match before any key is compared. this.favoriteType must not be null,
        // because equals is called on it.
        if (!this.favoriteType.equals(fav.favoriteType)) {
            return false;
        }

        // Each type compares its own set of keys. An empty key on either side gives false even
        // when both sides are empty; for example, two LINE_STOPAREA favorites on line L1 with
        // empty stop area ids are not equal.
        switch (this.favoriteType) {
            // Keys are line and stop area only; direction, display text and stop point are
            // ignored.
            case LINE_STOPAREA:
                if (TextUtils.isEmpty(this.stopAreaId) || TextUtils.isEmpty(this.lineId)) {
                    return false;
                }

                if (TextUtils.isEmpty(fav.stopAreaId) || TextUtils.isEmpty(fav.lineId)) {
                    return false;
                }

                if (!this.lineId.equals(fav.lineId)) {
                    return false;
                }

                return this.stopAreaId.equals(fav.stopAreaId);

            // Keys are stop area, line and destination display text, and all three must match
            // exactly.
            case LINE_STOPAREA_DISPLAY:
                if (TextUtils.isEmpty(this.stopAreaId) || TextUtils.isEmpty(this.lineId) || TextUtils.isEmpty(this.destDisplay)) {
                    return false;
                }

                if (TextUtils.isEmpty(fav.stopAreaId) || TextUtils.isEmpty(fav.lineId) || TextUtils.isEmpty(fav.destDisplay)) {
                    return false;
                }

                if (!this.stopAreaId.equals(fav.stopAreaId)) {
                    return false;
                }

                if (!this.lineId.equals(fav.lineId)) {
                    return false;
                }

                return this.destDisplay.equals(fav.destDisplay);

            // Keys are stop area, line and direction text.
            case LINE_STOPAREA_DIRECTION:
                if (TextUtils.isEmpty(this.stopAreaId) || TextUtils.isEmpty(this.lineId) || TextUtils.isEmpty(this.direction)) {
                    return false;
                }

                if (TextUtils.isEmpty(fav.stopAreaId) || TextUtils.isEmpty(fav.lineId) || TextUtils.isEmpty(fav.direction)) {
                    return false;
                }

                if (!this.stopAreaId.equals(fav.stopAreaId)) {
                    return false;
                }

                if (!this.lineId.equals(fav.lineId)) {
                    return false;
                }

                return this.direction.equals(fav.direction);

            case LINE_STOPPOINT_DIRECTION:
                // Stop area ids must be present on both sides but are not compared. The match
                // rests on the line and the stop point, and direction is not checked.
                if (TextUtils.isEmpty(this.stopAreaId) || TextUtils.isEmpty(this.lineId)) {
                    return false;
                }

                if (TextUtils.isEmpty(fav.stopAreaId) || TextUtils.isEmpty(fav.lineId)) {
                    return false;
                }

                if (!this.lineId.equals(fav.lineId)) {
                    return false;
                }

                if (TextUtils.isEmpty(this.stopPointId) || TextUtils.isEmpty(fav.stopPointId)) {
                    return false;
                }

                return this.stopPointId.equals(fav.stopPointId);

            // Keys are the departure stop area, the line and the destination stop area.
            case LINE_STOPAREA_TO_STOPAREA:
                if (TextUtils.isEmpty(this.stopAreaId) || TextUtils.isEmpty(this.lineId) || TextUtils.isEmpty(this.toStopAreaId)) {
                    return false;
                }

                if (TextUtils.isEmpty(fav.stopAreaId) || TextUtils.isEmpty(fav.lineId) || TextUtils.isEmpty(fav.toStopAreaId)) {
                    return false;
                }

                if (!this.stopAreaId.equals(fav.stopAreaId)) {
                    return false;
                }

                if (!this.lineId.equals(fav.lineId)) {
                    return false;
                }

                return this.toStopAreaId.equals(fav.toStopAreaId);

        }

        // A type without a case above never counts as equal unless the first check matched.
        return false;
    }

}
