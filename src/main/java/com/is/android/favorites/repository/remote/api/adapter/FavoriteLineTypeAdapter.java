/*
 * Converts a saved line favorite between JSON and a FavoriteLine whose data is an ISLine. Reading
 * streams the object key by key: favoriteId and order go to the FavoriteLine, the other handled
 * keys go into the ISLine attached to it at the start, and nested objects and arrays go to Gson
 * delegate adapters. After the object closes, the label is set from the line's names. Writing
 * emits only the ISLine through Gson. FavoriteLineTypeAdapterFactory creates it.
 */
package com.is.android.favorites.repository.remote.api.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.is.android.favorites.domain.ISCode;
import com.is.android.favorites.domain.ISDestination;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISLineMap;
import com.is.android.favorites.domain.ISLineMobilityFacilities;
import com.is.android.favorites.domain.ISMode;
import com.is.android.favorites.domain.ISSubNetwork;
import com.is.android.favorites.repository.local.db.entity.FavoriteLine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteLineTypeAdapter extends TypeAdapter<FavoriteLine> {
    private final Gson gson;
    private TypeAdapter<ISSubNetwork> subNetworkTypeAdapter;
    private TypeAdapter<ISLineMobilityFacilities> lineMobilityFacilitiesTypeAdapter;

    /**
     * Only the two nested-object adapters are resolved here, once per adapter; the adapters for
     * the destinations, codes and maps arrays are looked up inside read.
     */
    FavoriteLineTypeAdapter(Gson gson) {
        this.gson = gson;
        subNetworkTypeAdapter = gson.getDelegateAdapter(null, new TypeToken<ISSubNetwork>() {});
        lineMobilityFacilitiesTypeAdapter = gson.getDelegateAdapter(null, new TypeToken<ISLineMobilityFacilities>() {});
    }

    @Override
    public void write(JsonWriter out, FavoriteLine value) {
        // Only the ISLine is written, so favoriteId, order and label are not part of the output.
        gson.toJson(value.getData(), ISLine.class, out);
    }

    @Override
    public FavoriteLine read(JsonReader in) throws IOException {
        FavoriteLine favoriteLine = new FavoriteLine();
        ISLine line = new ISLine();
        // The line is attached before parsing and filled in place, so every setter below updates
        // the data the FavoriteLine already holds.
        favoriteLine.setData(line);
        JsonToken nextToken;
        String fieldname = null;

        in.beginObject();
        while (in.hasNext()) {
            // When a key has no branch, its value is still pending; the next pass finds a non-name
            // token and skips it, and the old fieldname, which matched no branch before, triggers
            // none now.
            nextToken = in.peek();
            if (nextToken.equals(JsonToken.NAME)) {
                fieldname = in.nextName();
            } else {
                in.skipValue();
            }

            if ("favoriteId".equals(fieldname)) {
                // Line favoriteId
                in.peek();
                // nextString accepts string or number tokens; a JSON null here makes it throw
                // IllegalStateException, as it does for every nextString key below.
                favoriteLine.setFavoriteId(in.nextString());
            }

            if ("order".equals(fieldname)) {
                // Line order
                in.peek();
                // A number or a quoted integer is accepted, so "order": "4" gives 4; a fractional
                // value throws NumberFormatException.
                favoriteLine.setOrder(in.nextInt());
            }

            if ("id".equals(fieldname)) {
                // Line id
                in.peek();
                line.setId(in.nextString());
            }
            if ("operatorId".equals(fieldname)) {
                // Line operatorId
                in.peek();
                line.setOperatorId(in.nextString());
            }
            if ("lName".equals(fieldname)) {
                // Line lName
                in.peek();
                line.setlName(in.nextString());
            }
            if ("sName".equals(fieldname)) {
                // Line sName
                in.peek();
                line.setsName(in.nextString());
            }
            if ("ttsName".equals(fieldname)) {
                // Line ttsName
                in.peek();
                line.setTtsName(in.nextString());
            }
            if ("mode".equals(fieldname)) {
                // Line mode
                in.peek();
                // The text must match an ISMode constant name exactly, case included, or valueOf
                // throws IllegalArgumentException.
                line.setMode(ISMode.valueOf(in.nextString()));
            }
            if ("color".equals(fieldname)) {
                // Line color
                in.peek();
                line.setColor(in.nextString());
            }
            if ("textColor".equals(fieldname)) {
                // Line textColor
                in.peek();
                line.setTextColor(in.nextString());
            }
            if ("scheduleSearchMode".equals(fieldname)) {
                // Line scheduleSearchMode
                in.peek();
                line.setScheduleSearchMode(in.nextString());
            }
            if ("extId1".equals(fieldname)) {
                // Line extId1
                in.peek();
                line.setExtId1(in.nextString());
            }
            if ("favoriteModes".equals(fieldname)) {
                // Line favoriteModes
                List<String> favoriteModes = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    favoriteModes.add(in.nextString());
                }
                in.endArray();
                line.setFavoriteModes(favoriteModes);
            }
            if ("subNetwork".equals(fieldname)) {
                // Line subNetwork
                in.peek();
                line.setSubNetwork(subNetworkTypeAdapter.read(in));
            }
            if ("mobilityFacilities".equals(fieldname)) {
                // Line mobilityFacilities
                in.peek();
                line.setMobilityFacilities(lineMobilityFacilitiesTypeAdapter.read(in));
            }
            if ("destinations".equals(fieldname)) {
                // Line destinations
                TypeAdapter<ISDestination> destinationAdapter = gson.getDelegateAdapter(null, new TypeToken<ISDestination>() {});
                List<ISDestination> destinations = new ArrayList<>();

                in.beginArray();
                while (in.hasNext()) {
                    destinations.add(destinationAdapter.read(in));
                }
                in.endArray();
                line.setDestinations(destinations);

            }
            if ("codes".equals(fieldname)) {
                // Line codes
                TypeAdapter<ISCode> codeAdapter = gson.getDelegateAdapter(null, new TypeToken<ISCode>() {});
                List<ISCode> codes = new ArrayList<>();

                in.beginArray();
                while (in.hasNext()) {
                    codes.add(codeAdapter.read(in));
                }
                in.endArray();
                line.setCodes(codes);

            }
            if ("maps".equals(fieldname)) {
                // Line maps
                TypeAdapter<ISLineMap> lineMapAdapter = gson.getDelegateAdapter(null, new TypeToken<ISLineMap>() {});
                List<ISLineMap> lineMaps = new ArrayList<>();

                in.beginArray();
                while (in.hasNext()) {
                    lineMaps.add(lineMapAdapter.read(in));
                }
                in.endArray();
                line.setMaps(lineMaps);

            }
        }
        in.endObject();
        // The label takes sName once the whole object is read, falling back to lName.
        favoriteLine.setLabel(line.getsName() != null ? line.getsName() : line.getlName());
        return favoriteLine;
    }
}
