package com.is.android.domain.accessiblity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * How to book assistance at a stop area: a code, a label and a description.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Booking {

    /**
     * Any field may be null if the JSON leaves it out. Unknown keys are ignored.
     */
    private String code;
    private String label;
    private String desc;

    /**
     * Required by Jackson to instantiate before filling the fields.
     */
    public Booking() {
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }
}
