package com.is.android.views.chatbot.model;

/**
 * What the user said, as the assistant understood it.
 */
public class ChatBotInputItem implements ChatBotAdapterItem {
    /**
     * Shown as given; may be null.
     */
    private final String inputText;

    public ChatBotInputItem(String inputText) {
        this.inputText = inputText;
    }

    public String getInputText() {
        return inputText;
    }
}
