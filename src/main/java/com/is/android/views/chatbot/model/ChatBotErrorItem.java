package com.is.android.views.chatbot.model;

/**
 * An error told to the user in the conversation.
 */
public class ChatBotErrorItem implements ChatBotAdapterItem {
    /**
     * Shown as given; may be null.
     */
    private final String errorMessage;

    public ChatBotErrorItem(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
