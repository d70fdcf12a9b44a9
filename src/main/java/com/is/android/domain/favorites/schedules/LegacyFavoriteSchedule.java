/*
 * Adapts a stored next-departure favorite to the IFavoriteSchedule interface. The constructor
 * copies the departure into the base item and builds line, direction and stop objects from its
 * fields. Id, type, destination name and order read and write through the wrapped departure, so a
 * change on either side shows on the other. The stop, line and direction objects are kept in this
 * object's own fields.
 */
package com.is.android.domain.favorites.schedules;

import android.text.TextUtils;

import com.is.android.domain.favorites.FavoritesFactory;
import com.is.android.domain.favorites.schedules.datasource.FavoriteNextDeparture;
import com.is.android.favorites.domain.ISDestination;
import com.is.android.favorites.domain.ISDirection;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.domain.ISStopPoint;
import com.is.android.favorites.repository.local.db.entity.FavoriteItem;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;

public class LegacyFavoriteSchedule extends FavoriteItem<FavoriteNextDeparture> implements IFavoriteSchedule<FavoriteNextDeparture> {

    private ISStopArea stopArea;
    private ISStopArea fromStopArea;
    private ISStopArea toStopArea;
    private ISStopPoint stopPoint;
    private ISDirection direction;
    private ISLine line;
    private FavoriteType favoriteType;

    /**
     * setData must run before setOrder and setFavoriteType, because both of them write into the
     * object returned by getData().
     */
    public LegacyFavoriteSchedule(FavoriteNextDeparture favoriteNextDeparture) {
        super();
        // A database id of 0 or below counts as unsaved and gives an empty favorite id; an id of
        // 12 gives "12".
        setFavoriteId(favoriteNextDeparture.getIdDatabase() > 0 ? String.valueOf(favoriteNextDeparture.getIdDatabase()) : "");
        setLabel(favoriteNextDeparture.getStopAreaName());
        setData(favoriteNextDeparture);
        // Writes the departure's own position back into it, so the stored value is unchanged.
        setOrder(favoriteNextDeparture.getPositionInFavorites());

        ISLine line = FavoritesFactory.getISLine(favoriteNextDeparture.getLine());
        setLine(line);

        // The stored direction must be the exact name of an ISDestination.Direction constant,
        // because valueOf throws IllegalArgumentException otherwise. An empty or null direction
        // leaves the direction null.
        if (!TextUtils.isEmpty(favoriteNextDeparture.getDirection()))
            setDirection(new ISDirection(ISDestination.Direction.valueOf(favoriteNextDeparture.getDirection()), favoriteNextDeparture.getDestDisplay()));

        // getLine falls back to a placeholder line when the id is unknown, so the type comes from
        // the favorite modes of whichever line is returned.
        setFavoriteType(favoriteNextDeparture.getLine().getFirstFavoriteModeAsFavoriteType());

        ISStopArea stopArea = new ISStopArea();
        stopArea.setId(favoriteNextDeparture.getStopAreaId());
        stopArea.setName(favoriteNextDeparture.getStopAreaName());
        setStopArea(stopArea);
        // The stop area and the from stop share one ISStopArea instance, so changing the id or
        // name of one changes the other.
        setFromStopArea(stopArea);


        // Built even when the departure has no destination stop; in that case its id and name are
        // whatever the departure holds.
        ISStopArea toStop = new ISStopArea();
        toStop.setId(favoriteNextDeparture.getToStopAreaId());
        toStop.setName(favoriteNextDeparture.getToStopAreaName());
        setToStopArea(toStop);

        ISStopPoint stopPoint = new ISStopPoint();
        stopPoint.setId(favoriteNextDeparture.getStopPointId());
        stopPoint.setName(favoriteNextDeparture.getStopPointName());
        setStopPoint(stopPoint);

    }

    @Override
    public String getId() {
        // Uses the database id, so an unsaved favorite gives "0" here while the favorite id set in
        // the constructor is empty.
        return String.valueOf(getData().getIdDatabase());
    }

    @Override
    public void setId(String id) {
        // Writes the Place id of the departure, not its database id, so getId does not return the
        // value set here.
        getData().setId(id);
    }

    @Override
    public FavoriteType getFavoriteType() {
        return getData().getFavoriteType();
    }

    @Override
    public void setFavoriteType(FavoriteType favoriteType) {
        getData().setFavoriteType(favoriteType);
    }

    @Override
    public ISStopArea getStopArea() {
        return stopArea;
    }

    @Override
    public void setStopArea(ISStopArea areaId) {
        this.stopArea = areaId;
    }

    @Override
    public ISStopArea getFromStopArea() {
        return fromStopArea;
    }

    @Override
    public void setFromStopArea(ISStopArea areaId) {
        this.fromStopArea = areaId;
    }

    @Override
    public ISStopArea getToStopArea() {
        return toStopArea;
    }

    @Override
    public void setToStopArea(ISStopArea areaId) {
        this.toStopArea = areaId;
    }

    @Override
    public ISStopPoint getStopPoint() {
        return stopPoint;
    }

    @Override
    public void setStopPoint(ISStopPoint stopPoint) {
        this.stopPoint = stopPoint;
    }

    @Override
    public ISDirection getDirection() {
        return direction;
    }

    @Override
    public void setDirection(ISDirection direction) {
        this.direction = direction;
    }

    @Override
    public ISLine getLine() {
        return line;
    }

    @Override
    public void setLine(ISLine line) {
        this.line = line;
    }

    @Override
    public String getDestinationName() {
        return getData().getDestDisplay();
    }

    @Override
    public void setDestinationName(String destDisplay){
        getData().setDestDisplay(destDisplay);
    }

    @Override
    public int getOrder() {
        // Backed by the departure's position, which is -1 until it is set.
        return getData().getPositionInFavorites();
    }

    @Override
    public void setOrder(int order) {
        getData().setPositionInFavorites(order);
    }

}
