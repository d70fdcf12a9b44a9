/*
 * Holds one entry for ModesLinesFlowLayout, which is either a plain text label or a transport mode
 * with an optional line, its disruption and an operator id. The layout treats any item with
 * non-empty text as a label and ignores its other fields.
 */
package com.is.android.components.layouts.modeline;

import com.calberio.data.transport.Modes;
import com.is.android.domain.disruptions.Disruption;
import com.is.android.domain.network.location.line.Line;

public class ModeLineItem {
    private Modes mode;
    private Line line;
    private Disruption disruption;

    private String text;

    private String operatorId;

    public ModeLineItem(Modes mode) {
        this.mode = mode;
    }

    public ModeLineItem(String text) {
        this.text = text;
    }

    public ModeLineItem(Modes mode, Line line, Disruption disruption) {
        this(mode);

        this.line = line;
        this.disruption = disruption;
    }

    /**
     * The operator id can only be set here because it has no setter, so changing it means building
     * a new item.
     */
    public ModeLineItem(Modes mode, String operatorId) {
        this(mode);
        this.operatorId = operatorId;
    }

    public Modes getMode() {
        return mode;
    }

    public void setMode(Modes mode) {
        this.mode = mode;
    }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public Disruption getDisruption() {
        return disruption;
    }

    public void setDisruption(Disruption disruption) {
        this.disruption = disruption;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getOperatorId() {
        return operatorId;
    }
}
