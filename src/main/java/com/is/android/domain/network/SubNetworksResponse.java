/*
 * Wraps the subNetworks list; the getter returns null when nothing has set it.
 */
package com.is.android.domain.network;

import java.util.List;

public class SubNetworksResponse {

    private List<SubNetwork> subNetworks;

    public List<SubNetwork> getSubNetworks() {
        return subNetworks;
    }
}
