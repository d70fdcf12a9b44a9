/*
 * Renders chat items that report an error. Each one is inflated from the error layout, and its
 * error message is placed in the text field unchanged. The layout inflater comes from the activity
 * given at construction, and the adapter selects this delegate by the item's type.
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
import com.is.android.views.chatbot.model.ChatBotErrorItem;

import java.util.List;

public class ChatBotErrorAdapterDelegate extends AbsListItemAdapterDelegate<ChatBotErrorItem, ChatBotAdapterItem, ChatBotErrorAdapterDelegate.ChatBotErrorViewHolder> {

    private LayoutInflater inflater;

    public ChatBotErrorAdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(ChatBotAdapterItem item, List<ChatBotAdapterItem> items, int position) {
        // Chosen purely by type: any ChatBotErrorItem lands here, whatever its position.
        return item instanceof ChatBotErrorItem;
    }

    @NonNull
    @Override
    public ChatBotErrorViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, since RecyclerView adds the view to the parent itself.
        return new ChatBotErrorViewHolder(inflater.inflate(R.layout.chatbot_item_error, parent, false));
    }

    @Override
    public void onBindViewHolder(ChatBotErrorItem item, ChatBotErrorViewHolder viewHolder, @NonNull List<Object> payloads) {
        final String textToDisplay = item.getErrorMessage();
        // The message is shown as stored; a null message gives an empty text view.
        viewHolder.textTV.setText(textToDisplay);
    }

    /**
     * Keeps a reference to the text view so each bind skips the findViewById lookup.
     */
    static class ChatBotErrorViewHolder extends RecyclerView.ViewHolder {
        TextView textTV;

        public ChatBotErrorViewHolder(View itemView) {
            super(itemView);
            textTV = itemView.findViewById(R.id.text);
        }
    }
}
