/*
 * Reads and writes a JSON array of waypoints, handing each element to the shared
 * WaypointGsonAdapter. A null list and a JSON null map to each other in both directions.
 */
package fr.nornetor.core.itinerary.webservices.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import fr.nornetor.core.engine.Waypoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a JSON array of waypoints with {@link WaypointGsonAdapter}.
 */
public class WaypointListGsonAdapter extends TypeAdapter<List<Waypoint>> {

    private static WaypointListGsonAdapter instance = null;

    /**
     * The element adapter is obtained once, when this class loads.
     */
    private static WaypointGsonAdapter waypointGsonAdapter = WaypointGsonAdapter.getInstance();

    public static WaypointListGsonAdapter getInstance() {
        if (instance == null) {
            instance = new WaypointListGsonAdapter();
        }
        return instance;
    }

    @Override
    public List<Waypoint> read(JsonReader reader) throws IOException {
        // The null token is consumed and read as a null list, matching write, which writes null
        // for a null list.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        List<Waypoint> waypoints = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            // Every element, a null one included, goes to the element adapter and its result is
            // added, so the list keeps the array's order.
            waypoints.add(waypointGsonAdapter.read(reader));
        }
        reader.endArray();
        return waypoints;
    }

    @Override
    public void write(JsonWriter writer, List<Waypoint> waypoints) throws IOException {
        if (waypoints == null) {
            writer.nullValue();
            return;
        }
        writer.beginArray();
        // Waypoints are written in list order, each through the element adapter.
        for (Waypoint waypoint : waypoints) {
            waypointGsonAdapter.write(writer, waypoint);
        }
        writer.endArray();
    }
}
