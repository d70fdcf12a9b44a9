package com.is.android.domain;

import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.stop.StopArea;
import java.util.ArrayList;
import java.util.List;

/**
 * Stop areas found by name or served by a line, with the service timestamp.
 */
public class StopAreasResponse {

    /**
     * The lowercase name must match the JSON key stopareas.
     */
    @Expose
    private List<StopArea> stopareas = new ArrayList<>();
    /**
     * Kept as the raw string. It is not parsed.
     */
    @Expose
    private String timestamp;

    public List<StopArea> getStopareas() {
        return stopareas;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
