package com.is.android.domain.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The user's loyalty points.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserLoyalty {

    /**
     * Zero unless the response sets it; noPoints relies on that default.
     */
    public int points;

    /**
     * No points: what is kept when they cannot be fetched.
     */
    public static UserLoyalty noPoints() {
        return new UserLoyalty();
    }
}
