/*
 * Renders chat items that hold text produced by the assistant: each item of that type is inflated
 * from the AI-result layout, and its display text is copied into the text field. The inflater
 * comes from the activity given at construction.
 */
package com.is.android.views.chatbot.adapterdelegates;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.chatbot.model.ChatBotAdapterItem;
import com.is.android.views.chatbot.model.ChatBotAiResultItem;

import java.util.List;

public class ChatBotAiResultAdapterDelegate extends AbsListItemAdapterDelegate<ChatBotAiResultItem, ChatBotAdapterItem, ChatBotAiResultAdapterDelegate.ChatBotAiResultViewHolder> {

    private LayoutInflater inflater;

    public ChatBotAiResultAdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    /**
     * The adapter routes an item here only when it is a ChatBotAiResultItem; the list and position
     * are not consulted.
     */
    @Override
    public boolean isForViewType(ChatBotAdapterItem item, List<ChatBotAdapterItem> items, int position) {
        return item instanceof ChatBotAiResultItem;
    }

    @NonNull
    @Override
    public ChatBotAiResultViewHolder onCreateViewHolder(ViewGroup parent) {
        // The view is inflated without attaching it to the parent, because RecyclerView attaches
        // it itself.
        return new ChatBotAiResultViewHolder(inflater.inflate(R.layout.chatbot_item_ai_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ChatBotAiResultItem item, ChatBotAiResultViewHolder viewHolder, @NonNull List<Object> payloads) {
        final String textToDisplay = item.getTextToDisplay();
        // The text is shown as-is, with no formatting or capitalisation, unlike user input rows.
        viewHolder.textTV.setText(textToDisplay);
    }

    /**
     * Caches the text view lookup so binding does not search the view tree again for each item.
     */
    static class ChatBotAiResultViewHolder extends RecyclerView.ViewHolder {
        TextView textTV;

        public ChatBotAiResultViewHolder(View itemView) {
            super(itemView);
            textTV = itemView.findViewById(R.id.text);
        }
    }
}
