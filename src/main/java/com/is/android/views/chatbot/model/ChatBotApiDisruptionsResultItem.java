/*
 * Holds the line the user asked about with its disruptions, as one conversation-list entry; both
 * are stored as given, and the list reference is handed back as is, so callers see any change made
 * to it.
 */
package com.is.android.views.chatbot.model;

import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.domain.network.location.line.Line;

import java.util.List;

/**
 * The disruptions found for the line the user asked about.
 */
public class ChatBotApiDisruptionsResultItem implements ChatBotAdapterItem {
    private final Line line;
    private final List<LinesDisruption> linesDisruptions;

    public ChatBotApiDisruptionsResultItem(Line line, List<LinesDisruption> linesDisruptions) {
        this.line = line;
        this.linesDisruptions = linesDisruptions;
    }

    public Line getLine() {
        return line;
    }

    public List<LinesDisruption> getLinesDisruptions() {
        return linesDisruptions;
    }
}
