/*
 * Shows a ride-sharing ad's available days one week at a time, up to MAX_WEEKS weeks, with arrows
 * to page between weeks and a header that highlights one of two direction columns. showAd must run
 * first: it finds the Monday on or before the first day, fills mWeek and leaves mCalendar on the
 * following Monday, then builds the CalendarAdapter and draws it into mGrid. The arrow handlers
 * reuse that shared mCalendar cursor, refill the same mWeek array in place and ask the adapter to
 * redraw. getChoices gathers what the user ticked in the adapter.
 */
package com.is.android.views.ads.request;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.domain.ridesharing.ad.AdDayChoice;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.ridesharing.ad.RideSharingAdCalendarDay;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout implements View.OnClickListener {

    /**
     * Weeks are counted from 1, so paging covers weeks 1 to 4 and the arrows hide at those ends.
     */
    private static final int MAX_WEEKS = 4;

    private ImageButton mArrowLeft;
    private ImageButton mArrowRight;

    private LinearLayout mGrid;
    private LinearLayout selection;

    private final LinearLayout borderSelection;
    private RelativeLayout borderFirst;
    private RelativeLayout borderSecond;


    private Context mContext;
    /**
     * Holds the seven dates of the shown week, Monday first; the adapter gets this array in showAd
     * and is redrawn after it is refilled.
     */
    private Date[] mWeek;

    /**
     * Tells changeArrowPosition which arrows to show.
     */
    private int currentWeek;

    private CalendarAdapter mAdapter;
    /**
     * Always points at the Monday after the shown week, which is what lets weekAfter and
     * weekBefore work by stepping from it.
     */
    private Calendar mCalendar;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        View v = inflate(context, R.layout.calendar_view, this);

        mGrid = (LinearLayout) v.findViewById(R.id.calendar_days);

        mArrowLeft = (ImageButton) findViewById(R.id.calendar_arrowleft);
        mArrowLeft.setOnClickListener(this);
        mArrowLeft.setBackgroundColor(Color.TRANSPARENT);

        borderFirst = (RelativeLayout) findViewById(R.id.first);
        borderSecond = (RelativeLayout) findViewById(R.id.second);

        mArrowRight = (ImageButton) findViewById(R.id.calendar_arrowright);
        mArrowRight.setOnClickListener(this);
        mArrowRight.setBackgroundColor(Color.TRANSPARENT);

        selection = (LinearLayout) v.findViewById(R.id.selection);
        borderSelection = (LinearLayout) v.findViewById(R.id.borderSelection);

        // The header stays hidden until updateSelection is called.
        selection.setVisibility(View.GONE);

    }

    /**
     * Highlights one of the two direction columns of the selection header.
     */
    public void updateSelection(boolean outward){
        selection.setVisibility(VISIBLE);
        RelativeLayout layout1 = (RelativeLayout) selection.findViewById(R.id.returnRides);
        RelativeLayout layout2 = (RelativeLayout) selection.findViewById(R.id.outwardRides);
        TextView title1 = (TextView) selection.findViewById(R.id.returnTitle);
        TextView title2 = (TextView) selection.findViewById(R.id.outwardTitle);


        // When outward is true, the returnRides column gets the primary colour, the white outward
        // title and the border on the second element. When it is false, the same styling goes to
        // outwardRides and the border to the first element. In both cases the other column is
        // reset to transparent with a black title.
        if(outward){
            layout1.setBackgroundColor(Tools.color(R.color.networkPrimaryColor));
            layout1.setAlpha(0.8f);
            title1.setText(getResources().getString(R.string.unique_journey_outward_title));
            title1.setTextColor(Color.WHITE);
            borderSelection.findViewById(R.id.second).setBackground(getResources().getDrawable(R.drawable.border_left_right));
            layout2.setBackgroundColor(Tools.color(R.color.transparent));
            layout2.setAlpha(1f);
            title2.setText(getResources().getString(R.string.unique_journey_titleR));
            title2.setTextColor(Color.BLACK);
            borderSelection.findViewById(R.id.first).setBackground(null);
        } else {
            layout2.setBackgroundColor(Tools.color(R.color.networkPrimaryColor));
            layout2.setAlpha(0.8f);
            title2.setText(getResources().getString(R.string.unique_journey_outward_title));
            title2.setTextColor(Color.WHITE);
            borderSelection.findViewById(R.id.first).setBackground(getResources().getDrawable(R.drawable.border_left_right));
            layout1.setBackgroundColor(Tools.color(R.color.transparent));
            layout1.setAlpha(1f);
            title1.setText(getResources().getString(R.string.unique_journey_titleR));
            title1.setTextColor(Color.BLACK);
            borderSelection.findViewById(R.id.second).setBackground(null);
        }
    }

    /**
     * Empty days shows a toast and returns early, leaving mCalendar and mWeek unset, so the arrows
     * do nothing before a non-empty call.
     */
    public void showAd(RideSharingAd ride, List<RideSharingAdCalendarDay> days, boolean prop) {
        if(days.isEmpty()) {
            Tools.toast(getContext(), getResources().getString(R.string.no_trip_availability));
            return;
        }

        // Only the first day sets the starting week, so the list is taken to begin with the
        // earliest day.
        RideSharingAdCalendarDay calendarDay = days.get(0);

        mCalendar = Calendar.getInstance();
        mCalendar.setTime(calendarDay.getDate());
        // Time is set to midnight so each Date in mWeek starts the day.
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);

        // Steps back one day at a time to the Monday. For example, a Thursday goes back three
        // days, and a Monday stays as it is.
        while (mCalendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            mCalendar.add(Calendar.DAY_OF_YEAR, -1);
        }

        mWeek = new Date[7];

        for (int day = 0 ; day < 7 ; day++) {
            mWeek[day] = mCalendar.getTime();
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        // The first week is shown, so there is nothing before it and the left arrow is hidden.
        currentWeek = 1;

        mArrowLeft.setVisibility(View.INVISIBLE);

        // The adapter is built only once; later calls reuse it and just init it again on mGrid.
        if (mAdapter == null) {
            mAdapter = new CalendarAdapter(mContext, mWeek, ride, days, prop);
        }

        mAdapter.init(mGrid);
        setBorderSizeFromGrid();
    }

    private void setBorderSizeFromGrid() {

        // Each border is made seven rows tall, using the first grid child's current height.
        borderFirst.getLayoutParams().height = (mGrid.getChildAt(0).getHeight() * 7);
        borderSecond.getLayoutParams().height = (mGrid.getChildAt(0).getHeight() * 7);

    }

    public void showAd(RideSharingAd ride, List<RideSharingAdCalendarDay> days) {
        showAd(ride, days, false);
    }

    private void clearBackground() {
        for (int i = 0 ; i < 6 ; i++) {
            mGrid.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {

        // Before a successful showAd there is no adapter, week or cursor, so clicks are ignored.
        if (mAdapter == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.calendar_arrowleft) {
            weekBefore();
        } else if (id == R.id.calendar_arrowright) {
            weekAfter();
        }
    }

    private void weekAfter() {
        // The current week's state is saved before mWeek is overwritten.
        mAdapter.saveCurrentWeek();

        // mCalendar already sits on the next Monday, so seven steps fill the next week and leave
        // the cursor on the Monday after it.
        for (int day = 0 ; day < 7 ; day++) {
            mWeek[day] = mCalendar.getTime();
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        currentWeek++;

        changeArrowPosition();

        mAdapter.notifyDataSetChanged();
        clearBackground();
        requestLayout();
    }

    private void changeArrowPosition() {
        mArrowLeft.setVisibility(View.VISIBLE);
        mArrowRight.setVisibility(View.VISIBLE);

        // At most one arrow is hidden: the left one on week 1, or the right one on week MAX_WEEKS.
        if (currentWeek == 1) {
            mArrowLeft.setVisibility(View.INVISIBLE);
        } else if (currentWeek == MAX_WEEKS) {
            mArrowRight.setVisibility(View.INVISIBLE);
        }

    }

    private void weekBefore() {
        mAdapter.saveCurrentWeek();

        // The cursor is on the Monday after the shown week, so going back 14 days lands on the
        // previous week's Monday. For example, if week 2 is shown and the cursor is on week 3's
        // Monday, it moves to week 1's Monday and ends back on week 2's Monday after the fill.
        mCalendar.add(Calendar.DAY_OF_YEAR, -14);

        for (int day = 0 ; day < 7 ; day++) {
            mWeek[day] = mCalendar.getTime();
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        currentWeek--;

        changeArrowPosition();

        mAdapter.notifyDataSetChanged();
        clearBackground();
        requestLayout();
    }

    public List<AdDayChoice> getChoices() {
        List<AdDayChoice> choices = new ArrayList<>();

        if (mAdapter != null) {
            for (AdDayChoice choice : mAdapter.getChoices().values()) {
                // Only days where outward or return is ticked are kept. The list is sorted by
                // AdDayChoice's own ordering, and it is empty when no ad was shown.
                if (choice.choseOutward || choice.choseReturn) {
                    choices.add(choice);
                }
            }
        }

        Collections.sort(choices);

        return choices;
    }
}
