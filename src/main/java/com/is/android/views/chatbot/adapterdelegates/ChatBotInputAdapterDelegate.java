/*
 * Renders the user's own messages in the chat list. Each ChatBotInputItem is inflated from the
 * input layout, and its text is shown with the first letter capitalised. The activity given at
 * construction supplies the inflater. Rows are told apart from assistant and error rows only by
 * item type.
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
import com.is.android.tools.StringTools;
import com.is.android.views.chatbot.model.ChatBotAdapterItem;
import com.is.android.views.chatbot.model.ChatBotInputItem;

import java.util.List;

public class ChatBotInputAdapterDelegate extends AbsListItemAdapterDelegate<ChatBotInputItem, ChatBotAdapterItem, ChatBotInputAdapterDelegate.ChatBotInputViewHolder> {

    private LayoutInflater inflater;

    public ChatBotInputAdapterDelegate(Activity activity) {
        inflater = activity.getLayoutInflater();
    }

    @Override
    public boolean isForViewType(ChatBotAdapterItem item, List<ChatBotAdapterItem> items, int position) {
        // Selected only for ChatBotInputItem; the other chat item types go to their own delegates.
        return item instanceof ChatBotInputItem;
    }

    @NonNull
    @Override
    public ChatBotInputViewHolder onCreateViewHolder(ViewGroup parent) {
        // The parent is passed for layout params only; RecyclerView attaches the view.
        return new ChatBotInputViewHolder(inflater.inflate(R.layout.chatbot_item_input, parent, false));
    }

    @Override
    public void onBindViewHolder(ChatBotInputItem item, ChatBotInputViewHolder viewHolder, @NonNull List<Object> payloads) {
        final String textToDisplay = item.getInputText();
        // Only the first letter is changed, through StringTools: "hello there" shows as "Hello
        // there", while the stored input text itself is left as it is.
        viewHolder.textTV.setText(StringTools.capitalizeFirstLetter(textToDisplay));
    }

    /**
     * Caches the single text view used by every bind of this row type.
     */
    static class ChatBotInputViewHolder extends RecyclerView.ViewHolder {
        TextView textTV;

        public ChatBotInputViewHolder(View itemView) {
            super(itemView);
            textTV = itemView.findViewById(R.id.text);
        }
    }
}
