package com.is.android.views.chatbot.model;

/**
 * Marks the entries of the conversation list.
 */
public interface ChatBotAdapterItem {
}
