/*
 * Room entity for a favourite place, stored in the "places" table, that wraps an ISPlace. The
 * place's id is forwarded to the wrapped object, while its kind and its icon are held on the
 * entity itself. The stored kind decides which part of the ISPlace the city, post code, modes and
 * position come from. An address or stop place is read through its address, a stop area or stop
 * point through its stop area, and each kind of park or company place through its own sub-object.
 * Gson handles the entity through FavoritePlaceTypeAdapterFactory.
 */
package com.is.android.favorites.repository.local.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.repository.local.db.converter.EnumTypeConverter;
import com.is.android.favorites.repository.local.db.converter.ISPlaceTypeConverter;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.favorites.repository.remote.api.adapter.FavoritePlaceTypeAdapterFactory;
import com.is.android.favorites.repository.remote.api.request.GisPoint;

import java.util.Collections;
import java.util.List;

@Entity(tableName = "places", inheritSuperIndices = true)
@TypeConverters({ISPlaceTypeConverter.class, EnumTypeConverter.class})
@JsonAdapter(FavoritePlaceTypeAdapterFactory.class)
public class FavoritePlace extends FavoriteItem<ISPlace> implements IFavoritePlace<ISPlace> {

    // Selects which sub-object of the wrapped place the type-dependent accessors read. A switch on
    // a null enum throws NullPointerException, so it must be set before getCity, setCity or
    // getPosition is called.
    @Expose
    private ISPlace.Type type;
    // The icon the user picked for this place, stored on the entity and never taken from the
    // wrapped place.
    @Expose
    private Icon picto;

    @Override
    @NonNull
    public String getId() {
        return getData().getId();
    }

    @Override
    public void setId(@NonNull String id) {
        getData().setId(id);
    }

    @Override
    public ISPlace.Type getType() {
        return type;
    }

    @Override
    public void setType(ISPlace.Type type) {
        this.type = type;
    }

    @Override
    public String getCity() {
        // STOP_PLACE is read through the address, just as ADDRESS is. STOP_AREA and STOP_POINT
        // share the stop-area branch, and any kind not listed returns null.
        switch (getType()) {
            case ADDRESS:
                return getData().getAddress().getCity();
            case STOP_PLACE:
                return getData().getAddress().getCity();
            case STOP_AREA:
            case STOP_POINT:
                return getData().getStopArea().getCity();
            case PARK_AND_RIDE:
                return getData().getParkAndRide().getCity();
            case PARK:
                return getData().getPark().getCity();
            case RIDE_SHARING_PARK:
                return getData().getRideSharingPark().getCity();
            case COMPANY_PLACE:
                return getData().getCompanyPlace().getCity();
            default:
                return null;
        }
    }

    @Override
    public void setCity(String city) {
        // A kind with no case here falls through and the city is silently dropped.
        switch (getType()) {
            case ADDRESS:
                getData().getAddress().setCity(city);
                break;
            case STOP_PLACE:
                getData().getAddress().setCity(city);
                break;
            case STOP_AREA:
            case STOP_POINT:
                getData().getStopArea().setCity(city);
                break;
            case PARK_AND_RIDE:
                getData().getParkAndRide().setCity(city);
                break;
            case PARK:
                getData().getPark().setCity(city);
                break;
            case COMPANY_PLACE:
                getData().getCompanyPlace().setCity(city);
                break;
            case RIDE_SHARING_PARK:
                getData().getRideSharingPark().setCity(city);
                break;
        }
    }

    @Override
    public String getPostCode() {
        // Only addresses carry a post code. Any other kind returns null, and setPostCode ignores
        // it.
        return getType() == ISPlace.Type.ADDRESS ? getData().getAddress().getPostCode() : null;
    }

    @Override
    public void setPostCode(String postCode) {
        if (getType() == ISPlace.Type.ADDRESS)
            getData().getAddress().setPostCode(postCode);
    }

    @Override
    public List<String> getModes() {
        List<String> modes = Collections.emptyList();
        // Only STOP_AREA has modes. STOP_POINT gets the shared immutable empty list, although
        // getCity reads a stop point through its stop area.
        return getType() == ISPlace.Type.STOP_AREA ? getData().getStopArea().getModes() : modes;
    }

    @Override
    public void setModes(List<String> modes) {
    }

    @Override
    public Icon getPicto() {
        return picto;
    }

    @Override
    public void setPicto(Icon picto) {
        this.picto = picto;
    }

    @Override
    public String getAddressName() {
        // Reads the address whatever the type is, so it relies on the wrapped place having an
        // address.
        return getData().getAddress().getName();
    }

    @Override
    public GisPoint getPosition() {
        // A fresh point is built on each call. For a kind not matched below, it keeps the values
        // the GisPoint constructor gave it.
        GisPoint position = new GisPoint();

        switch (getType()) {
            case ADDRESS:
            case STOP_PLACE:
                position.setLatitude(getData().getAddress().getLat());
                position.setLongitude(getData().getAddress().getLon());
                break;
            case STOP_POINT:
            case STOP_AREA:
                position.setLatitude(getData().getStopArea().getLat());
                position.setLongitude(getData().getStopArea().getLon());
                break;
            case PARK:
                position.setLatitude(getData().getPark().getLat());
                position.setLongitude(getData().getPark().getLon());
                break;
            case RIDE_SHARING_PARK:
                position.setLatitude(getData().getRideSharingPark().getLat());
                position.setLongitude(getData().getRideSharingPark().getLon());
                break;
            case PARK_AND_RIDE:
                position.setLatitude(getData().getParkAndRide().getLat());
                position.setLongitude(getData().getParkAndRide().getLon());
                break;
            case COMPANY_PLACE:
                position.setLatitude(getData().getCompanyPlace().getLat());
                position.setLongitude(getData().getCompanyPlace().getLon());
                break;
        }

        return position;
    }

    // UNSET stands for a place that has no icon chosen.
    public enum Icon {
        HOME,
        WORK,
        SCHOOL,
        AIRPORT,
        SHOP,
        UNIVERSITY,
        SPORT,
        TRAIN,
        STAR,
        PARKANDRIDE,
        UNSET
    }
}
