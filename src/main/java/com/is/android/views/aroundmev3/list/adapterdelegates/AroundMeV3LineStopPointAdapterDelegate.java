/*
 * Renders line stop point entries. Each row shows one mode item for the line serving the stop, the
 * stop point name, optionally followed by the line's accessibility text, and the distance. The
 * constructor reads a display preference into a static flag shared by every holder, so a delegate
 * must be constructed before any row is bound, and the most recently constructed delegate sets the
 * value for all of them. Binding is done by the holder's bindView; the delegate itself only
 * attaches the click forwarding.
 */
package com.is.android.views.aroundmev3.list.adapterdelegates;

import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.layouts.modeline.ModeLineItem;
import com.is.android.domain.aroundme.LineStopPoint;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.tools.StringTools;
import com.is.android.views.aroundmev3.list.AroundMeV3ItemClickListener;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AroundMeV3LineStopPointAdapterDelegate extends AbsListItemAdapterDelegate<Proximity, AroundMeV3AdapterItem, AroundMeV3LineStopPointAdapterDelegate.AroundMeV3LineStopPointHolder> {

    /**
     * Boxed and static; it is unboxed in bindView, so the constructor must have set it before the
     * first bind.
     */
    private static Boolean shouldShowAccessibilityIcon;

    private LayoutInflater layoutInflater;
    private AroundMeV3ItemClickListener listener;

    public AroundMeV3LineStopPointAdapterDelegate(LayoutInflater layoutInflater, AroundMeV3ItemClickListener listener) {
        this.layoutInflater = layoutInflater;
        this.listener = listener;
        // Read once per construction; a change to the preference is picked up only when a new
        // delegate is created.
        shouldShowAccessibilityIcon = PreferenceManager.getDefaultSharedPreferences(layoutInflater.getContext()).getBoolean("pref_display_all_accessibilities", false);
    }

    @Override
    protected boolean isForViewType(@NonNull AroundMeV3AdapterItem item, @NonNull List<AroundMeV3AdapterItem> items, int position) {
        // 7: line stop point
        if (item instanceof Proximity) return ((Proximity) item).getProximityType() == Proximity.PROXIMITY_TYPE_LINE_STOP_POINT;
        return false;
    }

    @NonNull
    @Override
    public AroundMeV3LineStopPointAdapterDelegate.AroundMeV3LineStopPointHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
        return new AroundMeV3LineStopPointHolder(layoutInflater.inflate(R.layout.aroundme_v3_item_line_stop_point, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Proximity proximity, @NonNull AroundMeV3LineStopPointHolder viewHolder, @NonNull List<Object> list) {
        viewHolder.bindView(proximity);
        // The click is wired only for items that carry a line stop point, the same case in which
        // bindView fills the row.
        if (proximity.getLineStopPoint() != null) viewHolder.itemView.setOnClickListener(view -> listener.onItemClicked(view, proximity));
    }

    static class AroundMeV3LineStopPointHolder extends AroundMeV3BaseViewHolder {

        public AroundMeV3LineStopPointHolder(View itemView) {
            super(itemView);
        }

        protected void bindView(Proximity proximity) {
            LineStopPoint lineStopPoint = proximity.getLineStopPoint();
            if (lineStopPoint != null) {
                // The line's mode enum is mapped to the Modes value used by the mode item, and the
                // line itself is also passed to that item.
                Modes mode = Modes.Companion.fromEnum(lineStopPoint.getLine().getMode());
                ModeLineItem modeLineItem = new ModeLineItem(mode, lineStopPoint.getLine(), null);
                List<ModeLineItem> modeLineItemList = new ArrayList<>();
                modeLineItemList.add(modeLineItem);

                // The title starts as the stop point name; if the line has accessibility text and
                // the preference is on, it becomes the name, a line break, then that text.
                CharSequence charSequence = lineStopPoint.getStopPoint().getName();

                CharSequence accessibilityText = StringTools.getAccessibilityInfoAsText(lineStopPoint.getLine());
                if (!TextUtils.isEmpty(accessibilityText) && shouldShowAccessibilityIcon) {
                    charSequence = TextUtils.concat(charSequence, "\n", accessibilityText);
                }
                // The content description joins the line's mode, its short name, the title built
                // above and the formatted distance, separated by spaces, so screen readers
                // announce the whole row as one phrase.
                itemView.setContentDescription(lineStopPoint.getLine().getMode() + " " + lineStopPoint.getLine().getSname() + " " + charSequence + " " + itemView.getContext().getString(R.string.aroundme_distance_from_format, proximity.getDistance() + ""));
                bindItem(charSequence, proximity.getDistance(), modeLineItemList, "");
            }
        }
    }
}
