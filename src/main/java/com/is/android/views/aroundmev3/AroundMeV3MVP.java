/*
 * Contract the presenter drives: results, an error, an out-of-bounds location or loading. The
 * around-me fragment forwards each call to both its map and list.
 */
package com.is.android.views.aroundmev3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.domain.ProximitiesResponse;
import com.is.android.views.base.BaseView;

public interface AroundMeV3MVP {
    interface View extends BaseView{
        void showProximities(@NonNull ProximitiesResponse proximities);
        void showError(@Nullable Exception exception);
        void locOutsideBounds();
        void showLoading();
    }
}
