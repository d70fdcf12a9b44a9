package com.is.android.views.communities;

import com.is.android.Contents;
import com.is.android.domain.user.User;

/**
 * A community as listed to the connected user, who may or may not belong to it.
 */
public class CommunityModel {

    private final Community community;

    public CommunityModel(Community community) {
        this.community = community;
    }

    public Community getCommunity() {
        return community;
    }

    /**
     * True when the connected user is a member of this community.
     */
    public boolean userHasThisCommunity() {
        // The user is read on every call, so the answer follows the current user. A missing user,
        // id list or community gives false.
        User user = Contents.get().getUserManager().getUser();
        return user != null && user.getCommunityIds() != null && community != null
                && user.getCommunityIds().contains(community.getId());
    }

    /**
     * True when the connected user belongs to any community.
     */
    public static boolean userHasCommunity() {
        // With no connected user, the answer is false.
        User user = Contents.get().getUserManager().getUser();
        return user != null && user.hasCommunity();
    }
}
