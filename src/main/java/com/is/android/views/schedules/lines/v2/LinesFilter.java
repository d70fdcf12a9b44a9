/*
 * Filters the adapter's source line items by the transport mode selected in the view and by a text
 * query. performFiltering walks the TYPE_LINE items and keeps each line whose mode passes
 * modeNotSelected and whose names match lineNameMatch. For every kept line it builds a fresh item
 * carrying the query. publishResults hands that list to the adapter and refreshes it.
 */
package com.is.android.views.schedules.lines.v2;

import android.text.TextUtils;
import android.widget.Filter;

import com.calberio.data.transport.Modes;
import com.is.android.domain.network.location.line.Line;
import com.is.android.tools.StringTools;
import com.is.android.views.schedules.base.ScheduleAdapterItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LinesFilter extends Filter {

    private ILinesView linesMVP;
    private LinesAdapter adapter;

    public LinesFilter(LinesAdapter adapter, ILinesView linesMVP) {
        this.adapter = adapter;
        this.linesMVP = linesMVP;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // The query is lowercased with the device locale; an empty query matches any line that has
        // at least one non-empty name field.
        String filterString = constraint.toString().toLowerCase(Locale.getDefault());
        FilterResults results = new FilterResults();

        List<LinesAdapterItem> items = adapter.itemsSrc(ScheduleAdapterItem.TYPE_LINE);
        // A null source list returns results whose values are null, and publishResults passes that
        // null on to setFilteredData.
        if(items == null)
            return results;

        int count = items.size();
        final List<LinesAdapterItem> list = new ArrayList<>();

        LinesAdapterItem filterableString;

        // The mode is read once per pass, so a mode change only takes effect on the next filter
        // call.
        Modes modeSelected = linesMVP.getSelectedMode();

        Line line;
        for (int i = 0; i < count; i++) {
            filterableString = items.get(i);
            line = filterableString.getLine();
            if (line != null) {
                // modeNotSelected returns true to exclude a line, so a false result here means the
                // mode fits.
                if (!modeNotSelected(modeSelected, line)) {
                    if (lineNameMatch(line, filterString)) {
                        // pass the searched string to the adapter item
                        list.add(new LinesAdapterItem(ScheduleAdapterItem.TYPE_LINE, line, filterableString.getDisruptions(), null, filterString));
                    }
                }
            }
        }

        results.values = list;
        results.count = list.size();

        return results;
    }

    /**
     * Long name, short name and subnetwork name are tried in that order; empty fields are skipped,
     * and the first normalized field containing the query returns true.
     */
    private boolean lineNameMatch(Line line, String filterString) {
        if (!TextUtils.isEmpty(line.getLname()) &&
                StringTools.normalize(line.getLname()).contains(filterString)) {
            return true;
        } else if (!TextUtils.isEmpty(line.getSname()) &&
                StringTools.normalize(line.getSname()).contains(filterString)) {
            return true;
        } else if (!TextUtils.isEmpty(line.getSubnetworkname()) &&
                StringTools.normalize(line.getSubnetworkname()).contains(filterString)) {
            return true;
        }
        return false;
    }


    /**
     * Returns true when the line must be dropped, and a null selection drops nothing. For example,
     * with METRO selected, a line whose mode equals FUNICULAR's mode fails the second inequality,
     * so it is kept; a line of any other unlisted mode is dropped.
     */
    private boolean modeNotSelected(Modes modeSelected, Line line) {
        if (modeSelected == null) {
            return false;
        }

        if (modeSelected.equals(Modes.METRO)) {
            // FUNICULAR and RAILSHUTTLE to be considered as METRO
            if (!modeSelected.getMode().equals(line.getMode()) && !Modes.FUNICULAR.getMode().equals(line.getMode()) && !Modes.RAILSHUTTLE.getMode().equals(line.getMode())) {
                return true;
            }
        } else if (modeSelected.equals(Modes.TRAIN_RAPIDTRANSIT)) {
            // RER and TRAIN to be considered as TRAIN_RAPIDTRANSIT
            if (!modeSelected.getMode().equals(line.getMode()) && !Modes.RER.getMode().equals(line.getMode()) && !Modes.TRAIN.getMode().equals(line.getMode())) {
                return true;
            }

        } else {
            // Every other mode needs an exact match between the selected mode value and the line's
            // mode.
            if (!modeSelected.getMode().equals(line.getMode())) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        //noinspection unchecked
        adapter.setFilteredData((List<LinesAdapterItem>) results.values);
        adapter.notifyDataSetChanged();
    }
}
