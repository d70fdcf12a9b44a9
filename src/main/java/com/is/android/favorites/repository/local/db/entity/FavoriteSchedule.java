/*
 * Room entity for a favourite timetable, stored in the "schedules" table, that wraps an
 * ISSchedule. Its stop area, origin and destination stop areas, stop point, direction, line and
 * destination name are forwarded to the wrapped schedule. Its id and its favourite kind are held
 * on the entity itself. The FavoriteType value records which combination of line, stops and
 * direction this favourite stands for. Gson handles it through FavoriteScheduleTypeAdapterFactory.
 */
package com.is.android.favorites.repository.local.db.entity;

import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.google.gson.annotations.JsonAdapter;
import com.is.android.favorites.domain.ISDirection;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.domain.ISStopPoint;
import com.is.android.favorites.domain.schedule.ISSchedule;
import com.is.android.favorites.repository.local.db.converter.EnumTypeConverter;
import com.is.android.favorites.repository.local.db.converter.ISScheduleTypeConverter;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.favorites.repository.remote.api.adapter.FavoriteScheduleTypeAdapterFactory;

@Entity(tableName = "schedules", inheritSuperIndices = true)
@TypeConverters({ISScheduleTypeConverter.class, EnumTypeConverter.class})
@JsonAdapter(FavoriteScheduleTypeAdapterFactory.class)
public class FavoriteSchedule extends FavoriteItem<ISSchedule> implements IFavoriteSchedule<ISSchedule> {

    // The field-level converter makes Room store this enum column through EnumTypeConverter, in
    // line with the class-level converter.
    @TypeConverters(value = EnumTypeConverter.class)
    private FavoriteType favoriteType;

    // Unlike lines and places, the id comes from the inherited favoriteId and not from the wrapped
    // data. Setting it leaves the ISSchedule untouched.
    @Override
    public String getId() {
        return getFavoriteId();
    }

    @Override
    public void setId(String id) {
        setFavoriteId(id);
    }

    @Override
    public FavoriteType getFavoriteType() {
        return favoriteType;
    }

    @Override
    public void setFavoriteType(FavoriteType favoriteType) {
        this.favoriteType = favoriteType;
    }

    // Every forwarding accessor below calls getData() unchecked, so the schedule must be set
    // first.
    @Override
    public ISStopArea getStopArea() {
        return getData().getStopArea();
    }

    @Override
    public void setStopArea(ISStopArea stopArea) {
        getData().setStopArea(stopArea);
    }

    @Override
    public ISStopArea getFromStopArea() {
        return getData().getFromStopArea();
    }

    @Override
    public void setFromStopArea(ISStopArea fromStopArea) {
        getData().setFromStopArea(fromStopArea);
    }

    @Override
    public ISStopArea getToStopArea() {
        return getData().getToStopArea();
    }

    @Override
    public void setToStopArea(ISStopArea toStopArea) {
        getData().setToStopArea(toStopArea);
    }

    @Override
    public ISStopPoint getStopPoint() {
        return getData().getStopPoint();
    }

    @Override
    public void setStopPoint(ISStopPoint stopPoint) {
        getData().setStopPoint(stopPoint);
    }

    @Override
    public ISDirection getDirection() {
        return getData().getDirection();
    }

    @Override
    public void setDirection(ISDirection direction) {
        getData().setDirection(direction);
    }

    @Override
    public ISLine getLine() {
        return getData().getLine();
    }

    @Override
    public void setLine(ISLine line) {
        getData().setLine(line);
    }

    @Override
    public String getDestinationName() {
        return getData().getDestinationName();
    }

    @Override
    public void setDestinationName(String destinationName) {
        getData().setDestinationName(destinationName);
    }
}
