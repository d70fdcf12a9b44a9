/*
 * A clickable row that acts as a day toggle. Each click flips checked, colours the text and
 * divider in the primary colour when checked or dark grey when not, and calls toogle on every
 * registered HourToggable. When notified through onHourUnSet, it checks every toggable. If none
 * still has an hour, it forces checked to true and performs a click, so the normal click path
 * unchecks the row and toggles the items again. onHourSet does nothing.
 */
package com.is.android.views.ads.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;

import java.util.ArrayList;
import java.util.List;

public class ToggleTextViewLayout extends RelativeLayout implements HourSetListener {
    private View divider;
    private TextView textView;
    private boolean checked;
    private List<HourToggable> togglables;

    public ToggleTextViewLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * The same toggable may be added twice, and it is then toggled twice per click, which cancels
     * out.
     */
    public void addTooglable(HourToggable toggable) {
        togglables.add(toggable);
    }
    public ToggleTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToggleTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.hour_toggle_textview, this);
        textView = findViewById(R.id.textView);
        divider = findViewById(R.id.divider);
        checked = false;
        // Registering the click handler before the list exists is fine, because the handler reads
        // togglables only when a click happens.
        listeners(context);
        togglables = new ArrayList<>();
    }

    private void listeners(final Context context) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                checked = !checked;
                if (checked) {
                    textView.setTextColor(context.getResources().getColor(R.color.networkPrimaryColor));
                    divider.setBackgroundColor(context.getResources().getColor(R.color.networkPrimaryColor));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.grey_dark_light));
                    divider.setBackgroundColor(context.getResources().getColor(R.color.grey_dark_light));
                }

                for (final HourToggable toggable : togglables) {
                    toggable.toogle();
                }
            }
        });
    }

    public TextView getTextView() {
        return textView;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onHourUnSet() {
        disableDayIfHoursIsUnset();
    }

    @Override
    public void onHourSet() {

    }

    private void disableDayIfHoursIsUnset() {
        // With no toggables registered, this stays true, so any onHourUnSet call unchecks the row.
        boolean allHoursAreUnset = true;
        for (final HourToggable toggable : togglables) {
            if (!toggable.isHourUnSet()) {
                allHoursAreUnset = false;
            }
        }

        if (allHoursAreUnset) {
            // the click flips the state back to unchecked and notifies the toggables
            checked = true;
            performClick();
        }
    }

}
