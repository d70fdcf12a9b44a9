/*
 * Renders a chat item holding disruptions for one line. With no disruptions, it reuses the
 * bus-disruption holder to show a fixed "no current disruption" message. Otherwise, it waits for
 * the row's first pre-draw, when its width is known, and adds one clickable line-disruption view
 * per entry at three quarters of that width. Each click opens the disruption detail fragment
 * through the stored activity.
 */
package com.is.android.views.chatbot.adapterdelegates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.chatbot.model.ChatBotAdapterItem;
import com.is.android.views.chatbot.model.ChatBotApiDisruptionsResultItem;
import com.is.android.views.disruptions.DisruptionDetailFragment;
import com.is.android.views.disruptions.LineDisruptionLayout;
import com.is.android.views.disruptions.states.adapterdelegates.DisruptionsStatesBusDisruptionAdapterDelegate;

import java.util.List;

public class ChatBotDisruptionsResultAdapterDelegate extends AbsListItemAdapterDelegate<ChatBotApiDisruptionsResultItem, ChatBotAdapterItem, ChatBotDisruptionsResultAdapterDelegate.ChatBotDisruptionsResultViewHolder> {

    private LayoutInflater inflater;
    /**
     * The activity is kept so that a click can open the detail fragment. That click requires the
     * activity to be a MainCalbeRio, or the cast fails.
     */
    FragmentActivity activity;

    public ChatBotDisruptionsResultAdapterDelegate(FragmentActivity activity) {
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
    }

    /**
     * Only ChatBotApiDisruptionsResultItem instances are routed to this delegate.
     */
    @Override
    public boolean isForViewType(@NonNull ChatBotAdapterItem item, @NonNull List<ChatBotAdapterItem> items, int position) {
        return item instanceof ChatBotApiDisruptionsResultItem;
    }

    @NonNull
    @Override
    public ChatBotDisruptionsResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // Inflated unattached; RecyclerView attaches it.
        return new ChatBotDisruptionsResultViewHolder(inflater.inflate(R.layout.chatbot_item_disruptions, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ChatBotApiDisruptionsResultItem item, @NonNull final ChatBotDisruptionsResultViewHolder viewHolder, @NonNull List<Object> payloads) {
        final List<LinesDisruption> linesDisruptions = item.getLinesDisruptions();
        // A null list and an empty list both count as having no disruptions.
        final boolean hasDisruptions = linesDisruptions != null && linesDisruptions.size() > 0;

        final Context context = viewHolder.disruptionContainer.getContext();

        // Holders are recycled, so children from an earlier bind must be cleared before new ones
        // are added.
        viewHolder.disruptionContainer.removeAllViews();
        if (!hasDisruptions) {
            // The empty state reuses the disruption screen's holder, with no disruption and a
            // fixed string, so it looks the same as that screen's empty message.
            DisruptionsStatesBusDisruptionAdapterDelegate.DisruptionsStatesBusDisruptionHolder holderBusDisruption = new DisruptionsStatesBusDisruptionAdapterDelegate.DisruptionsStatesBusDisruptionHolder(inflater, viewHolder.disruptionContainer);
            final String textToDisplay = context.getString(R.string.empty_bus_disruption_current);
            holderBusDisruption.bindView(null, textToDisplay, activity);
            viewHolder.disruptionContainer.addView(holderBusDisruption.itemView);
        } else {

            final View itemView = viewHolder.itemView;
            // The row width is zero until layout has run, so sizing is deferred to the first
            // pre-draw, when getWidth returns the measured value.
            itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so the children are added once per bind, not on every later
                    // frame.
                    itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The width of each child is 75% of the row: a row 1000 px wide gives children
                    // 750 px wide, with height wrapping their content.
                    final int disruptionContainerWidth = (int) (itemView.getWidth() * 0.75f);
                    for (final LinesDisruption lineDisruption : linesDisruptions) {
                        final LineDisruptionLayout disruptionLineLayout = new LineDisruptionLayout(context);
                        disruptionLineLayout.bindView(lineDisruption, true);
                        disruptionLineLayout.setOnClickListener(view -> {
                            // Each listener captures its own disruption, so a tap opens the detail
                            // for that entry, titled with its title.
                            DisruptionDetailFragment.Companion.showFragment((MainCalbeRio) activity, lineDisruption.getTitle(), lineDisruption);
                        });
                        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(disruptionContainerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                        viewHolder.disruptionContainer.addView(disruptionLineLayout, lp);
                    }
                    // Returning false cancels this draw pass, so the newly added children are
                    // measured and laid out before anything is drawn.
                    return false;
                }
            });
        }
    }

    /**
     * Holds the container that the bind step fills with disruption views.
     */
    static class ChatBotDisruptionsResultViewHolder extends RecyclerView.ViewHolder {
        LinearLayout disruptionContainer;

        ChatBotDisruptionsResultViewHolder(View itemView) {
            super(itemView);
            disruptionContainer = itemView.findViewById(R.id.disruption_container);
        }
    }
}
