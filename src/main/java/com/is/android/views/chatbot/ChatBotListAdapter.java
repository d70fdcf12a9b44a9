/*
 * Keeps the chat items in one list and renders each through the delegate manager's matching
 * delegate. addItem appends to that list and announces only the new last row, so existing rows are
 * not rebound.
 */
package com.is.android.views.chatbot;

import android.app.Activity;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.is.android.views.chatbot.model.ChatBotAdapterItem;

import java.util.List;

public class ChatBotListAdapter extends ListDelegationAdapter<List<ChatBotAdapterItem>> {

    public ChatBotListAdapter(final Activity activity, AdapterDelegatesManager<List<ChatBotAdapterItem>> manager, List<ChatBotAdapterItem> items) {
        super(manager);
        // The list passed in must be mutable, since addItem appends to it directly.
        setItems(items);
    }

    public void addItem(ChatBotAdapterItem item) {
        getItems().add(item);
        // After appending, size minus one is the new item's index; for example, the third item is
        // reported at 2.
        notifyItemInserted(getItems().size() - 1);
    }
}
