package com.is.android.domain.accessiblity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An elevator of a stop area: where it is (situation), the direction it serves, and its state
 * (a code of ElevatorState) with the time it was last updated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Elevator {

    /**
     * Every field may be null when the JSON omits it. Keys not declared here are ignored.
     */
    private String id;
    private String label;
    private String situation;
    private String direction;
    /**
     * Kept as a raw code string and not checked against ElevatorState here.
     */
    private String state;
    /**
     * The raw string as sent. It is not parsed.
     */
    private String stateUpdate;

    /**
     * Jackson needs this no-arg constructor to instantiate the class.
     */
    public Elevator() {
    }

    /**
     * False for both null and the empty string, so blank directions count as missing.
     */
    public boolean hasDirection() {
        return direction != null && !direction.isEmpty();
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getSituation() {
        return situation;
    }

    public String getDirection() {
        return direction;
    }

    public String getState() {
        return state;
    }

    public String getStateUpdate() {
        return stateUpdate;
    }
}
