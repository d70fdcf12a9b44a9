/*
 * Shared holder for around-me rows: it looks up the title, distance, address and mode/line views
 * once and fills them. Three convenience overloads each build a list of mode/line badges and pass
 * it to the list overload, which performs every view update. Every layout used with this holder
 * must contain those four view ids.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.layouts.modeline.ModeLineItem;
import com.is.android.components.layouts.modeline.ModesLinesFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class AroundMeV3BaseViewHolder extends RecyclerView.ViewHolder {

    private TextView titleText;
    private TextView distanceText;
    private TextView addressText;
    private ModesLinesFlowLayout modesLinesFlowLayout;

    public AroundMeV3BaseViewHolder(@NonNull View itemView) {
        super(itemView);

        modesLinesFlowLayout = itemView.findViewById(R.id.modes_lines_flow_layout);
        titleText = itemView.findViewById(R.id.title);
        distanceText = itemView.findViewById(R.id.distance);
        addressText = itemView.findViewById(R.id.address_text);
    }

    /**
     * Single badge showing only the mode.
     */
    public void bindItem(@Nullable CharSequence title,
                                       int distance,
                                       Modes mode,
                                       CharSequence addressText) {
        List<ModeLineItem> modeLines = new ArrayList<>();
        modeLines.add(new ModeLineItem(mode));

        bindItem(title, distance, modeLines, addressText);
    }

    /**
     * The mode badge always comes first. A non-empty line number adds a second badge with the same
     * mode, so a mode with "12" gives two badges.
     */
    public void bindItem(@Nullable CharSequence title,
                    int distance,
                    Modes mode,
                    String lineNumber,
                    CharSequence addressText) {
        List<ModeLineItem> modeLines = new ArrayList<>();
        modeLines.add(new ModeLineItem(mode));

        if (!TextUtils.isEmpty(lineNumber)) {
            modeLines.add(new ModeLineItem(mode, lineNumber));
        }

        bindItem(title, distance, modeLines, addressText);
    }

    /**
     * Line-only variant: a badge with a null mode carries just the label. An empty or null label
     * leaves the list empty, which hides the badge row.
     */
    public void bindItem(@Nullable CharSequence title,
                             int distance,
                             @Nullable String lineNumber,
                             @Nullable CharSequence addressText) {
        List<ModeLineItem> modeLines = new ArrayList<>();
        if (!TextUtils.isEmpty(lineNumber)) {
            modeLines.add(new ModeLineItem(null, lineNumber));
        }

        bindItem(title, distance, modeLines, addressText);
    }

    public void bindItem(@Nullable CharSequence title,
                              int distance,
                              @Nullable List<ModeLineItem> modeLines,
                              @Nullable CharSequence addressText)
    {
        titleText.setText(title);
        // distance is turned into a string and inserted into the format resource, so 250 fills the
        // placeholder with "250".
        distanceText.setText(itemView.getContext().getString(R.string.aroundme_distance_from_format, distance + ""));

        // Null and empty lists both hide the badge row rather than leaving an empty strip.
        if(modeLines == null || modeLines.isEmpty()) {
            modesLinesFlowLayout.setVisibility(View.GONE);
        } else {
            modesLinesFlowLayout.setVisibility(View.VISIBLE);
            modesLinesFlowLayout.setItems(modeLines);
        }

        this.addressText.setText(addressText);
        // The address view collapses when the text is null or empty.
        this.addressText.setVisibility(TextUtils.isEmpty(addressText) ? View.GONE : View.VISIBLE);
    }
}
