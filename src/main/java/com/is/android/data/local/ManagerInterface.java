/*
 * Callback contract reporting whether requested data loaded, came back empty, or failed.
 */
package com.is.android.data.local;

public interface ManagerInterface {

    public void onDataError(String error);
    public void onDataReady();
    public void onDataEmpty();

}
