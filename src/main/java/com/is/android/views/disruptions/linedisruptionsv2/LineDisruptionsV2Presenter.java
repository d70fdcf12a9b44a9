/*
 * A thin presenter that forwards each call to the attached view. attachView sets the reference and
 * onPause clears it. Each forwarding method uses the reference without a check, so callers test
 * isViewAttached before using it after asynchronous work.
 */
package com.is.android.views.disruptions.linedisruptionsv2;

import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.views.base.BasePresenter;

import java.util.List;

public class LineDisruptionsV2Presenter implements BasePresenter<LineDisruptionsV2MVP.View> {

    private LineDisruptionsV2MVP.View view;

    void displayLoading() {
        view.displayLoading();
    }

    void hideRefreshLoading() {
        view.hideRefreshLoading();
    }

    void displayLineDisruptions(List<LinesDisruption> linesDisruptions) {
        view.displayLineDisruptions(linesDisruptions);
    }


    void displayError(Exception error) {
        view.displayError(error);
    }


    /**
     * With the current tab unchecked, current [x] and an empty future list, the empty future list
     * is passed on and renders as no-disruption text; only when both lists are empty does the
     * empty state remain.
     */
    void manageDisruptions(boolean currentChecked, List<LinesDisruption> currentDisruptions, List<LinesDisruption> futurDisruptions) {
        view.displayEmpty();

        if (currentDisruptions.isEmpty() && futurDisruptions.isEmpty()) {
           view.displayEmpty();
        } else {
            final List<LinesDisruption> linesDisruptions = (currentChecked ? currentDisruptions : futurDisruptions);
            view.displayLineDisruptions(linesDisruptions);
        }
    }


    boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void onPause() {
        view = null;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void attachView(LineDisruptionsV2MVP.View view) {
         this.view = view;
    }


}
