/*
 * Defines the contract between ChatBotPresenter and the screen that shows its results. The
 * presenter reports AI errors, disruption and journey outcomes and its own processing state
 * through View, which ChatBotFragment implements.
 */
package com.is.android.views.chatbot;

import ai.api.model.AIError;
import ai.api.model.Result;

import com.is.android.domain.JourneysReponse;
import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.trip.TripParameter;
import com.is.android.views.base.BaseView;

import java.util.List;

import retrofit.RetrofitError;

public interface ChatBotMVP {

    interface View extends BaseView {
        void showAiError(AIError aiError);

        void showDisruptions(Line line, List<LinesDisruption> data);

        void showDisruptionsUnknownLineError(Result result);

        void showDisruptionsError(Line line, RetrofitError err);

        void showJourneys(JourneysReponse data, TripParameter parameter);

        void showJourneysError(RetrofitError err);

        void showUnknownPlaceError(RetrofitError err);

        /**
         * Called when the presenter starts or stops work, so the view can combine this with the AI
         * manager's state to decide whether input is allowed.
         */
        void onPresenterProcessingStateChanged(boolean isProcessing);
    }

}
