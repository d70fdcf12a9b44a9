package com.is.android.views.settings;

import com.is.android.views.base.BaseView;
import com.is.android.views.settings.networks.list.model.NetworkDrawing;

import java.util.List;

/**
 * Contract of the network (city) choice screen.
 */
public interface SettingsChangeBoogiNetworkMVP {

    /**
     * These are the presenter's callbacks to the screen.
     */
    interface View extends BaseView {
        void showLoading();

        void hideLoading();

        /**
         * The network chosen is the one already in use.
         */
        void networkAlreadyLoaded();

        void networkLoaded();

        /**
         * This is called when loading the chosen network failed.
         */
        void networkNotLoaded();
    }

    /**
     * Views that list the networks to choose from.
     */
    interface ViewInit {
        void initNetworks(List<NetworkDrawing> networkDrawings);
    }
}
