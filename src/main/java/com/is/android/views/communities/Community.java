package com.is.android.views.communities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A community of users (a company, a school...) that ride-sharing ads and events can be limited
 * to. An open community is joined at once; a closed one first checks membership as its
 * membershipRule says.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Community {

    /**
     * Unknown JSON fields are ignored, so new server fields do not break parsing.
     */
    private String id;
    private String name;
    private String imageUrl;
    /**
     * When true, the community is joined directly; otherwise membership is validated first.
     */
    private boolean open;
    private String membershipRule;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isOpen() {
        return open;
    }

    public String getMembershipRule() {
        return membershipRule;
    }
}
