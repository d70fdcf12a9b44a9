/*
 * Adapts the timetable stops of one vehicle journey into ListView rows, reusing row views through
 * a view holder kept in each view's tag. Each row is told the selected position, the
 * minutes-or-clock setting and which thermometer image to draw; the image is computed from the
 * stop's sequence number and its place in the list.
 */
package com.is.android.views.schedules.journeytimetable;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.is.android.R;
import com.is.android.domain.schedules.vehiclejourney.Timetable;
import com.is.android.views.base.adapter.UpdatableAdapter;

public class JourneyTimetableCurrentCourseAdapter extends UpdatableAdapter<Timetable> {

    protected String lineId;
    protected String stoppointid;
    protected String timestamp;
    private int lineColor;
    private int positionSelected;
    private boolean displayLastMinutes;

    /**
     * Builds an adapter with a fixed line color and empty line, stop point and timestamp values.
     */
    public JourneyTimetableCurrentCourseAdapter(Activity activity, int lineColor) {
        super(activity);
        lineId = "";
        stoppointid = "";
        this.lineColor = lineColor;
        timestamp = "";
    }

    public JourneyTimetableCurrentCourseAdapter(Activity activity, String lineId, String stoppointid, String timestamp) {
        super(activity);
        this.lineId = lineId;
        this.stoppointid = stoppointid;
        // -1 is passed as the line color when the adapter is built from identifiers.
        this.lineColor = -1;
        this.timestamp = timestamp;
    }

    public void setPositionSelected(int position) {
        positionSelected = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JourneyTimetableViewHolder viewHolder;
        // On first use the row is inflated and its holder is stored in the tag; a recycled row
        // takes its holder back from the tag.
        if (convertView == null) {
            convertView = getActivity().getLayoutInflater().inflate(R.layout.journeytimetable_item_view, parent, false);
            viewHolder = new JourneyTimetableViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (JourneyTimetableViewHolder) convertView.getTag();
        }

        Timetable timetable = getItem(position);
        if (timetable != null && viewHolder != null) {
            viewHolder.setDisplayLastMinutes(displayLastMinutes);
            int sequence = timetable.getSequence();
            viewHolder.setThermometerViewImagePosition(getThermometerImagePosition(sequence, position));
            viewHolder.bindView(getContext(), timetable, lineId, lineColor, stoppointid, positionSelected, position);
        }
        return convertView;
    }

    /**
     * Returns 0 for the stop with sequence 0, 3 for the last row and 2 for every other row. The
     * sequence check comes first, so it wins even on the last row. Example: four rows with
     * sequences 0, 1, 2 and 3 give 0, 2, 2 and 3.
     */
    private int getThermometerImagePosition(int sequence, int position) {

        //first
        if (sequence == 0) {
            return 0;
        }

        //last
        if (position == this.getCount() - 1) {
            return 3;
        }

        //departure
        int positionSequence = sequence - getItem(0).getSequence();
        return isDeparture(positionSequence) ? 2 : 2;
    }

    /**
     * True when the row at that index exists and belongs to the stop point this adapter was built
     * with.
     */
    private boolean isDeparture(int position) {
        Timetable timetable = getItem(position);
        return timetable != null && timetable.getStoppointid().equals(stoppointid);
    }

    @Override
    public String getEmptyListMessage() {
        return getActivity().getResources().getString(R.string.no_timetables);
    }

    public void setDisplayLastMinutes(boolean displayLastMinutes) {
        this.displayLastMinutes = displayLastMinutes;
    }

}
