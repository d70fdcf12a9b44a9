/*
 * Reads a saved journey favorite from a JSON object into a FavoriteSearch, and writes one back out
 * as its ISJourney data. Reading walks the object's keys with a streaming reader and hands nested
 * places and modes to Gson delegate adapters, which the constructor resolves once. Writing goes
 * straight through Gson. FavoriteSearchTypeAdapterFactory creates it.
 */
package com.is.android.favorites.repository.remote.api.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.is.android.favorites.domain.ISJourney;
import com.is.android.favorites.domain.ISMode;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.repository.local.db.entity.FavoriteSearch;

import java.io.IOException;

public class FavoriteJourneyTypeAdapter extends TypeAdapter<FavoriteSearch> {
    private final Gson gson;
    /**
     * Shared by the from, to and via keys, since each of them holds a place.
     */
    private TypeAdapter<ISPlace> placeTypeAdapter;
    /**
     * Reads a single ISMode; the modes array is read by calling it once per element.
     */
    private TypeAdapter<ISMode> modeListTypeAdapter;

    FavoriteJourneyTypeAdapter(Gson gson) {
        this.gson = gson;
        placeTypeAdapter = gson.getDelegateAdapter(null, new TypeToken<ISPlace>() {});
        modeListTypeAdapter = gson.getDelegateAdapter(null, new TypeToken<ISMode>() {});
    }

    @Override
    public void write(JsonWriter out, FavoriteSearch value) {
        // Only the wrapped data is written, so the favorite's order and id that read sets do not
        // appear in the output.
        gson.toJson(value.getData(), ISJourney.class, out);
    }

    @Override
    public FavoriteSearch read(JsonReader in) throws IOException {
        FavoriteSearch favoriteSearch = new FavoriteSearch();
        favoriteSearch.setData(new ISJourney());
        JsonToken nextToken;
        String fieldname = null;

        in.beginObject();
        while (in.hasNext()) {
            // A key with no branch below leaves its value in the stream; the next pass peeks a
            // non-name token and skips it, and the stale field name matches no branch, so nothing
            // else is read.
            nextToken = in.peek();
            if (nextToken.equals(JsonToken.NAME)) {
                fieldname = in.nextName();
            } else {
                in.skipValue();
            }

            if ("displayOrder".equals(fieldname)) {
                // Journey displayOrder
                in.peek();
                // nextInt also accepts a quoted integer such as "2", giving 2; a fractional value
                // such as 2.5 throws NumberFormatException.
                favoriteSearch.setOrder(in.nextInt());
            }
            if ("favoriteId".equals(fieldname)) {
                // Journey favoriteId
                in.peek();
                favoriteSearch.setFavoriteId(in.nextString());
            }
            if("from".equals(fieldname)){
                // Journey from
                in.peek();
                favoriteSearch.setFrom(placeTypeAdapter.read(in));
            }
            if("to".equals(fieldname)){
                // Journey to
                in.peek();
                favoriteSearch.setTo(placeTypeAdapter.read(in));
            }
            if("via".equals(fieldname)){
                // Journey via
                in.beginArray();
                while (in.hasNext()) {
                    // Elements are appended to the list that getVia returns; an empty array adds
                    // nothing.
                    favoriteSearch.getVia().add(placeTypeAdapter.read(in));
                }
                in.endArray();
            }
            if("modes".equals(fieldname)){
                // Journey modes
                in.beginArray();
                while (in.hasNext()) {
                    favoriteSearch.getModes().add(modeListTypeAdapter.read(in));
                }
                in.endArray();
            }
        }
        in.endObject();
        return favoriteSearch;
    }
}
