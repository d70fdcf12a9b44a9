/*
 * Callback that a list row invokes with its clicked view and its bound item.
 */
package com.is.android.views.aroundmev3.list;

import android.view.View;

public interface AroundMeV3ItemClickListener {
    void onItemClicked(View v, Object object);
}
