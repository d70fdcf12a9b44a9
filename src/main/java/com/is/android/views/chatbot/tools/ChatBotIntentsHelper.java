package com.is.android.views.chatbot.tools;

import ai.api.model.AIResponse;
import ai.api.model.Result;

/**
 * The agent's intents the app answers with its own data: line disruptions and journeys from the
 * current location.
 */
public class ChatBotIntentsHelper {

    /**
     * Both names lead to the disruption answer.
     */
    public static final String INTENT_DISRUPTION = "disruption";
    public static final String INTENT_DISRUPT = "disrupt";
    public static final String INTENT_ITINERARY_CURRENT_LOCATION = "itinerary-currentLocation";

    private ChatBotIntentsHelper() {
    }

    /**
     * The intent name, never null: an answer without intent gives an empty name.
     */
    public static String getChatBotIntent(String intentName) {
        // Trimmed, so a name with surrounding spaces still matches the constants.
        return intentName == null ? "" : intentName.trim();
    }

    /**
     * True when the agent gathered every parameter of an intent the app answers.
     */
    public static boolean isAiResponseApiReady(AIResponse aiResponse) {
        if (aiResponse == null || aiResponse.isError()) {
            return false;
        }
        Result result = aiResponse.getResult();
        // An incomplete action means the agent is still asking the user for parameters. Without
        // metadata, no intent can be read.
        if (result == null || result.isActionIncomplete() || result.getMetadata() == null) {
            return false;
        }
        String intent = getChatBotIntent(result.getMetadata().getIntentName());
        // Any other intent is left to the agent's own reply.
        return INTENT_DISRUPTION.equals(intent) || INTENT_DISRUPT.equals(intent) || INTENT_ITINERARY_CURRENT_LOCATION.equals(intent);
    }
}
