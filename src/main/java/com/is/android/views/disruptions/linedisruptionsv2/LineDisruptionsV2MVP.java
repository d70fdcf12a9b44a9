/*
 * Contract for the line-disruptions view: the state switches (loading, empty, error, content) and
 * time-filter controls that a presenter can drive.
 */
package com.is.android.views.disruptions.linedisruptionsv2;

import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.views.base.BaseView;

import java.util.List;

public interface LineDisruptionsV2MVP {
    interface View extends BaseView {

        void displayLineDisruptions(List<LinesDisruption> linesDisruptions);
        void hideRefreshLoading();
        void displayEmpty();
        void displayLoading();
        void displayError(Exception error);

        void enableTimeFilters(boolean enableCurrent, boolean enableFuture);
        void checkTimeFilter(boolean currentIsChecked);
    }
}
