/*
 * The constructor copies the label, order and line id, then picks by FavoriteType which stop ids
 * to copy and whether to copy direction or destination name. One request class therefore serves
 * every endpoint. There are no getters or setters: the constructor fills the fields and
 * serialization reads them.
 */
package com.is.android.favorites.repository.remote.api.request.schedule;

import com.google.gson.annotations.Expose;
import com.is.android.favorites.domain.ISDirection;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;

/**
 * Schedule favorite sent to the server. It carries the ids the favorite's FavoriteType needs (each
 * kind has its own endpoint), plus its label and order; ids of parts the favorite lacks stay null
 * and are not written.
 */
public class IFavoriteScheduleRequest {

    @Expose
    private String label;
    @Expose
    private int order;
    @Expose
    private String lineId;
    @Expose
    private String stopAreaId;
    @Expose
    private String stopPointId;
    @Expose
    private String fromStopAreaId;
    @Expose
    private String toStopAreaId;
    @Expose
    private ISDirection direction;
    @Expose
    private String destinationName;

    /**
     * A null favoriteSchedule throws NullPointerException at the first read.
     */
    public IFavoriteScheduleRequest(IFavoriteSchedule favoriteSchedule) {
        label = favoriteSchedule.getLabel();
        order = favoriteSchedule.getOrder();
        // A missing line leaves lineId null rather than failing; the same null check guards each
        // stop below.
        if (favoriteSchedule.getLine() != null) {
            lineId = favoriteSchedule.getLine().getId();
        }
        FavoriteType type = favoriteSchedule.getFavoriteType();
        // Types are compared by identity; a null type, or any type not named here, falls to the
        // last branch and sends only the single stopAreaId. For example, LINE_STOPAREA_DISPLAY
        // gives lineId, stopAreaId and destinationName, with direction left null.
        if (type == FavoriteType.LINE_STOPAREA_TO_STOPAREA) {
            if (favoriteSchedule.getFromStopArea() != null) {
                fromStopAreaId = favoriteSchedule.getFromStopArea().getId();
            }
            if (favoriteSchedule.getToStopArea() != null) {
                toStopAreaId = favoriteSchedule.getToStopArea().getId();
            }
        } else if (type == FavoriteType.LINE_STOPPOINT_DIRECTION) {
            if (favoriteSchedule.getStopPoint() != null) {
                stopPointId = favoriteSchedule.getStopPoint().getId();
            }
            direction = favoriteSchedule.getDirection();
        } else {
            if (favoriteSchedule.getStopArea() != null) {
                stopAreaId = favoriteSchedule.getStopArea().getId();
            }
            if (type == FavoriteType.LINE_STOPAREA_DIRECTION) {
                direction = favoriteSchedule.getDirection();
            } else if (type == FavoriteType.LINE_STOPAREA_DISPLAY) {
                destinationName = favoriteSchedule.getDestinationName();
            }
        }
    }
}
