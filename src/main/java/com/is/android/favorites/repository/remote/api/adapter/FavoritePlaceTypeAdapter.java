/*
 * Reads a saved place favorite from a JSON object into a FavoritePlace that wraps an ISPlace, and
 * writes one back as that ISPlace. The reader expects a name on every pass: each handled key
 * consumes its value in its own branch, and any value still pending is skipped at the end of the
 * pass. Nested address, stop area, park and similar objects go through Gson delegate adapters. The
 * ISPlace is attached to the wrapper only after all keys are read. FavoritePlaceTypeAdapterFactory
 * creates it.
 */
package com.is.android.favorites.repository.remote.api.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.is.android.favorites.domain.ISAddress;
import com.is.android.favorites.domain.ISCompanyPlace;
import com.is.android.favorites.domain.ISPark;
import com.is.android.favorites.domain.ISParkAndRide;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.domain.ISRideSharingPark;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;

import java.io.IOException;

public class FavoritePlaceTypeAdapter extends TypeAdapter<FavoritePlace> {
    private final Gson gson;
    /**
     * Resolved once here; the stopArea, park, parkAndRide, rideSharingPark and companyPlace
     * adapters are instead looked up inside read each time their key occurs.
     */
    private TypeAdapter<ISAddress> addressTypeAdapter;

    FavoritePlaceTypeAdapter(Gson gson) {
        this.gson = gson;
        addressTypeAdapter = gson.getDelegateAdapter(null, new TypeToken<ISAddress>() {
        });
    }

    @Override
    public void write(JsonWriter out, FavoritePlace value) throws IOException {
        // Only the ISPlace is written; the wrapper's favoriteId, order, label, type and picto are
        // left out.
        gson.toJson(value.getData(), ISPlace.class, out);
    }

    @Override
    public FavoritePlace read(JsonReader in) throws IOException {

        FavoritePlace favoritePlace = new FavoritePlace();
        ISPlace place = new ISPlace();
        // A default address is set up front, so a label key can store its name even when there is
        // no address key.
        ISAddress address = new ISAddress();
        place.setAddress(address);
        JsonToken nextToken;
        String name = null;

        in.beginObject();
        while (in.hasNext()) {
            nextToken = in.peek();

            // The value of a key not handled by a branch below is skipped at the end of the loop,
            // so a name is expected here.
            if (nextToken.equals(JsonToken.NAME)) {
                //get the current token
                name = in.nextName();
            } else {
                throw new IllegalArgumentException("Failed to find " + name);
            }
            if ("id".equals(name)) {
                // Place id
                in.peek();
                // nextString accepts string or number tokens and throws IllegalStateException on a
                // JSON null, for every string key read here.
                place.setId(in.nextString());
            }
            if ("label".equals(name)) {
                // Place favorite label
                in.peek();
                // The label goes into the address name, and the favorite's label is then copied
                // from place.getName(); if an address key comes later, its object replaces this
                // address and the name set here is no longer on the place.
                address.setName(in.nextString());
                favoritePlace.setLabel(place.getName());
            }
            if ("favoriteId".equals(name)) {
                // Place favoriteId
                in.peek();
                favoritePlace.setFavoriteId(in.nextString());
            }
            if ("type".equals(name)) {
                // Place Type
                in.peek();
                // The text must match an ISPlace.Type constant name exactly, or valueOf throws
                // IllegalArgumentException; the parsed type is also copied to the wrapper.
                place.setType(ISPlace.Type.valueOf(in.nextString()));
                favoritePlace.setType(place.getType());
            }
            if ("order".equals(name)) {
                // Place order
                in.peek();
                favoritePlace.setOrder(in.nextInt());
            }
            if ("picto".equals(name)) {
                // Place Picto
                in.peek();
                // The same exact-name rule applies, checked against FavoritePlace.Icon.
                favoritePlace.setPicto(FavoritePlace.Icon.valueOf(in.nextString()));
            }
            if ("address".equals(name)) {
                // Place Address
                in.peek();
                place.setAddress(addressTypeAdapter.read(in));
            }
            if ("stopArea".equals(name)) {
                // Place stopArea
                in.peek();
                place.setStopArea(gson.getDelegateAdapter(null, new TypeToken<ISStopArea>() {
                }).read(in));
            }
            if ("park".equals(name)) {
                // Place park
                in.peek();
                place.setPark(gson.getDelegateAdapter(null, new TypeToken<ISPark>() {
                }).read(in));
            }
            if ("parkAndRide".equals(name)) {
                // Place parkAndRide
                in.peek();
                place.setParkAndRide(gson.getDelegateAdapter(null, new TypeToken<ISParkAndRide>() {
                }).read(in));
            }
            if ("rideSharingPark".equals(name)) {
                // Place rideSharingPark
                in.peek();
                place.setRideSharingPark(gson.getDelegateAdapter(null, new TypeToken<ISRideSharingPark>() {
                }).read(in));
            }
            if ("companyPlace".equals(name)) {
                // Place companyPlace
                in.peek();
                place.setCompanyPlace(gson.getDelegateAdapter(null, new TypeToken<ISCompanyPlace>() {
                }).read(in));
            }
            // After a handled branch, the next token is a name or the end of the object, so
            // nothing is skipped. For example, {"foo": 1, "id": "a"} reads foo, skips 1 here, then
            // reads id on the next pass.
            if (in.hasNext() && in.peek() != JsonToken.NAME) {
                // Value of a key not handled above
                in.skipValue();
            }
        }
        favoritePlace.setData(place);

        in.endObject();
        return favoritePlace;
    }
}
