/*
 * Converts a saved schedule favorite between JSON and a FavoriteSchedule whose data is an
 * ISSchedule. Reading streams the object's keys: id, order and favoriteType fill the wrapper,
 * while the line, stop, direction and destination keys fill the ISSchedule held in line, using
 * Gson delegate adapters that the constructor resolves once. The schedule is attached only after
 * the object is closed. Writing sends just the ISSchedule through Gson.
 * FavoriteScheduleTypeAdapterFactory creates it.
 */
package com.is.android.favorites.repository.remote.api.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.is.android.favorites.domain.ISDirection;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.domain.ISStopPoint;
import com.is.android.favorites.domain.schedule.ISSchedule;
import com.is.android.favorites.repository.local.db.entity.FavoriteSchedule;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;

import java.io.IOException;

public class FavoriteScheduleTypeAdapter extends TypeAdapter<FavoriteSchedule> {
    private final Gson gson;
    private TypeAdapter<FavoriteType> favoriteTypeTypeAdapter;
    /**
     * Reused for the stopArea, fromStopArea and toStopArea keys.
     */
    private TypeAdapter<ISStopArea> stopAreaTypeAdapter;
    private TypeAdapter<ISLine> lineTypeAdapter;
    private TypeAdapter<ISStopPoint> stopPointTypeAdapter;
    private TypeAdapter<ISDirection> directionTypeAdapter;

    FavoriteScheduleTypeAdapter(Gson gson) {
        this.gson = gson;
        favoriteTypeTypeAdapter = gson.getDelegateAdapter(null, new TypeToken<FavoriteType>() {});
        stopAreaTypeAdapter = gson.getDelegateAdapter(null, new TypeToken<ISStopArea>() {});
        lineTypeAdapter = gson.getDelegateAdapter(null, new TypeToken<ISLine>() {});
        stopPointTypeAdapter = gson.getDelegateAdapter(null, new TypeToken<ISStopPoint>() {});
        directionTypeAdapter = gson.getDelegateAdapter(null, new TypeToken<ISDirection>() {});
    }

    @Override
    public void write(JsonWriter out, FavoriteSchedule value) {
        // The data is written as ISSchedule, so Gson serializes it through the ISSchedule adapter
        // regardless of its runtime type.
        gson.toJson(value.getData(), ISSchedule.class, out);
    }

    @Override
    public FavoriteSchedule read(JsonReader in) throws IOException {
        FavoriteSchedule favoriteSchedule = new FavoriteSchedule();
        // Named line but holds the schedule; it is filled during the loop and attached after
        // endObject.
        ISSchedule line = new ISSchedule();
        JsonToken nextToken;
        String fieldname = null;

        in.beginObject();
        while (in.hasNext()) {
            // A key with no branch leaves its value pending; the next pass peeks that non-name
            // token and skips it, and the unchanged fieldname matches no branch, so nothing more
            // is read.
            nextToken = in.peek();
            if (nextToken.equals(JsonToken.NAME)) {
                fieldname = in.nextName();
            } else {
                in.skipValue();
            }

            if ("id".equals(fieldname)) {
                // Schedule id
                in.peek();
                // The JSON id key, not favoriteId, supplies the favorite id; nextString accepts
                // strings or numbers and throws IllegalStateException on null.
                favoriteSchedule.setFavoriteId(in.nextString());
            }

            if ("order".equals(fieldname)) {
                // Schedule order
                in.peek();
                // A quoted integer such as "1" also gives 1; a fractional value throws
                // NumberFormatException.
                favoriteSchedule.setOrder(in.nextInt());
            }

            if ("favoriteType".equals(fieldname)) {
                // Schedule favoriteType
                in.peek();
                favoriteSchedule.setFavoriteType(favoriteTypeTypeAdapter.read(in));
            }

            if ("line".equals(fieldname)) {
                // Schedule Line
                in.peek();
                line.setLine(lineTypeAdapter.read(in));
            }

            if ("stopArea".equals(fieldname)) {
                // Schedule StopArea
                in.peek();
                line.setStopArea(stopAreaTypeAdapter.read(in));
            }

            if ("stopPoint".equals(fieldname)) {
                // Schedule StopPoint
                in.peek();
                line.setStopPoint(stopPointTypeAdapter.read(in));
            }
            if ("fromStopArea".equals(fieldname)) {
                // Schedule fromStopArea
                in.peek();
                line.setFromStopArea(stopAreaTypeAdapter.read(in));
            }
            if ("toStopArea".equals(fieldname)) {
                // Schedule toStopArea
                in.peek();
                line.setToStopArea(stopAreaTypeAdapter.read(in));
            }
            if ("direction".equals(fieldname)) {
                // Schedule direction
                in.peek();
                line.setDirection(directionTypeAdapter.read(in));
            }
            if ("destinationName".equals(fieldname)) {
                // Schedule destinationName
                in.peek();
                line.setDestinationName(in.nextString());
            }
        }
        in.endObject();
        // If any read above throws, the exception leaves this method and no FavoriteSchedule is
        // returned.
        favoriteSchedule.setData(line);
        return favoriteSchedule;
    }
}
