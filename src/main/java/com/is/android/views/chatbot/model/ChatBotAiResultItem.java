/*
 * Wraps an assistant Result as one conversation-list entry and picks its text: the display text
 * when it is non-empty, else the speech, and null when there is no result or no fulfillment.
 */
package com.is.android.views.chatbot.model;

import android.text.TextUtils;

import ai.api.model.Fulfillment;
import ai.api.model.Result;

/**
 * The assistant's answer: the text to display, else what it says.
 */
public class ChatBotAiResultItem implements ChatBotAdapterItem {
    private final Result result;

    public ChatBotAiResultItem(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public String getTextToDisplay() {
        Fulfillment fulfillment = result != null ? result.getFulfillment() : null;
        if (fulfillment == null) {
            return null;
        }
        return TextUtils.isEmpty(fulfillment.getDisplayText()) ? fulfillment.getSpeech() : fulfillment.getDisplayText();
    }
}
