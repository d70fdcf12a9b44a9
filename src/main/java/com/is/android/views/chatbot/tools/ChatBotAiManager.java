package com.is.android.views.chatbot.tools;

import android.app.Activity;

import com.is.android.R;


import ai.api.AIListener;
import ai.api.android.AIConfiguration;
import ai.api.android.AIService;
import ai.api.model.AIError;
import ai.api.model.AIResponse;

/**
 * Talks to the API.AI agent: starts and stops voice recognition, relays the agent's answers and
 * errors to the listener, and reports whether it is listening or processing.
 */
public class ChatBotAiManager implements AIListener {

    public interface OnAiStatesListener {
        void onAiListeningStateChanged(boolean isListening);

        void onAiProcessingStateChanged(boolean isProcessing);
    }

    private final AIListener aiListener;
    private final OnAiStatesListener statesListener;
    private AIService aiService;
    private boolean listening;
    private boolean processing;

    public ChatBotAiManager(Activity activity, AIListener aiListener, OnAiStatesListener statesListener) {
        this.aiListener = aiListener;
        this.statesListener = statesListener;
        // The token comes from resources. Recognition is in French and uses the system engine.
        AIConfiguration config = new AIConfiguration(
                activity.getString(R.string.chatbot_api_ai_client_access_token),
                ai.api.AIConfiguration.SupportedLanguages.French,
                AIConfiguration.RecognitionEngine.System);
        // The application context keeps the service from holding on to the activity.
        aiService = AIService.getService(activity.getApplicationContext(), config);
        // The manager hears the callbacks first, so its flags are updated before they are
        // forwarded.
        aiService.setListener(this);
    }

    /**
     * Starts listening, or stops and sends what was heard when already listening.
     */
    public void toggleListening() {
        // Ignored after clean and while an answer is awaited, so a new request cannot overlap the
        // pending one.
        if (aiService == null || processing) {
            return;
        }
        // The flag changes only in the callbacks. Two taps before onListeningStarted both start
        // listening.
        if (listening) {
            aiService.stopListening();
        } else {
            aiService.startListening();
        }
    }

    /**
     * Forgets the conversation contexts on the agent; blocking, so call it off the main thread.
     */
    public void resetContext() {
        if (aiService != null) {
            aiService.resetContexts();
        }
    }

    public boolean isProcessing() {
        return processing;
    }

    /**
     * Final: after it, toggleListening and resetContext do nothing, and nothing recreates the
     * service.
     */
    public void clean() {
        if (aiService != null) {
            aiService.cancel();
            // Removed so that late callbacks after cancel reach no one.
            aiService.setListener(null);
            aiService = null;
        }
        setListening(false);
        // Set directly, so unlike listening, no processing change is reported.
        processing = false;
    }

    private void setListening(boolean listening) {
        // The states listener hears only real changes, not repeated values.
        if (this.listening != listening) {
            this.listening = listening;
            statesListener.onAiListeningStateChanged(listening);
        }
    }

    private void setProcessing(boolean processing) {
        if (this.processing != processing) {
            this.processing = processing;
            statesListener.onAiProcessingStateChanged(processing);
        }
    }

    @Override
    public void onResult(AIResponse result) {
        // Listening was already cleared by onListeningFinished.
        setProcessing(false);
        aiListener.onResult(result);
    }

    @Override
    public void onError(AIError error) {
        // An error may come while listening or while processing, so both are cleared.
        setListening(false);
        setProcessing(false);
        aiListener.onError(error);
    }

    @Override
    public void onAudioLevel(float level) {
        aiListener.onAudioLevel(level);
    }

    @Override
    public void onListeningStarted() {
        setListening(true);
        aiListener.onListeningStarted();
    }

    @Override
    public void onListeningCanceled() {
        setListening(false);
        aiListener.onListeningCanceled();
    }

    @Override
    public void onListeningFinished() {
        // From here until onResult or onError, toggleListening is ignored.
        setListening(false);
        // The speech is now sent to the agent until its answer or error comes back.
        setProcessing(true);
        aiListener.onListeningFinished();
    }
}
