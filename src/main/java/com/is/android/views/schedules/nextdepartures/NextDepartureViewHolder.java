/*
 * Binds one line's group of upcoming departures to a list row: the destination and subnetwork
 * text, the line badge, an optional wheelchair icon, and up to two departure bubbles. The Builder
 * fixes three display flags before the constructor looks up the child views. bindView checks for a
 * non-empty departure list, then fills the destination, the line badge, the first departure
 * (either the animated "departure now" panel or the first bubble) and the second bubble.
 * setDepartureTime chooses per bubble between a countdown or clock time, an end-of-service icon
 * and a diversion layout, based on the realtime status. loading, loaded and hideBubbleDeparture
 * let the owning adapter switch between the spinner and the bubbles outside a bind.
 */
package com.is.android.views.schedules.nextdepartures;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconView;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;
import com.is.android.domain.schedules.nextdepartures.NextDepartures;
import com.is.android.helper.ModesDrawableHelper;
import com.is.android.tools.FormatTools;
import com.is.android.tools.Tools;

public class NextDepartureViewHolder extends RecyclerView.ViewHolder {

    /**
     * Seconds per minute. setDepartureTime treats getDeparturewait as a count of seconds and
     * compares it with this value.
     */
    private static final int ONEMINUTE = 60;

    private final View rootView;
    /**
     * Stays null unless showLine was true when the holder was built, so every use is guarded by a
     * null check.
     */
    private LineIconView lineIconView;
    private TextView destinationName;
    private TextView subNetworkName;
    private RelativeLayout departureNowContainer;

    private ViewGroup firstDepartureContainer;
    private ViewGroup secondDepartureContainer;
    private View nextButtonImage;

    private View diversion;
    private final LinearLayout containerViewInfo;
    private final RelativeLayout spinner;
    private final RelativeLayout noNextDepartures;

    /**
     * Copied from the Builder. displayLastMinutes and showLine can also be changed through
     * setters, and the new values apply from the next bind.
     */
    private boolean showTrafficIcon;
    private boolean showLine;
    private boolean displayLastMinutes;


    /**
     * findViewById returns null when the inflated layout has no accessibility_info view, so only
     * some row layouts carry this icon.
     */
    @Nullable
    private ImageView accessibilityImage;

    private ConstraintLayout mainContainer;

    public interface NextDepartureInteraction {
        void onItemClick(NextDepartures nextDepartures);
    }

    /**
     * super stores builder.itemView as itemView, and rootView keeps the same reference for
     * attaching the row click listener.
     */
    public NextDepartureViewHolder(Builder builder) {
        super(builder.itemView);
        rootView = builder.itemView;
        displayLastMinutes = builder.displayLastMinutes;
        showLine = builder.showLine;
        showTrafficIcon = builder.showTrafficIcon;

        // The badge is looked up only here. Turning showLine on later through setShowLine cannot
        // bring it back.
        if (showLine) {
            lineIconView = itemView.findViewById(R.id.line_icon_view);
        }

        destinationName = itemView.findViewById(R.id.name);
        subNetworkName = itemView.findViewById(R.id.subnetwork);
        departureNowContainer = itemView.findViewById(R.id.container_departure_now);
        firstDepartureContainer = itemView.findViewById(R.id.container_departure1);
        secondDepartureContainer = itemView.findViewById(R.id.container_departure2);
        nextButtonImage = itemView.findViewById(R.id.nextButtonImage);
        diversion = itemView.findViewById(R.id.diversion);
        containerViewInfo = itemView.findViewById(R.id.container_info);
        spinner =  itemView.findViewById(R.id.spinner);
        noNextDepartures = itemView.findViewById(R.id.no_next_departures_layout);
        accessibilityImage = itemView.findViewById(R.id.accessibility_info);

        mainContainer = itemView.findViewById(R.id.nextDepartures_item_container);

    }

    /**
     * Interactive bind. It does the same work as the two-argument overload, and it also sets the
     * wheelchair icon and the row click.
     */
    public void bindView(Context context, final NextDepartures nextDepartures, boolean isClickDisable, NextDepartureInteraction listener) {
        // The guard is required because the branch reads get(0). Null groups, null lists and empty
        // lists all take the else branch.
        if (nextDepartures != null && nextDepartures.getNextdepartures() != null && !nextDepartures.getNextdepartures().isEmpty()) {
            NextDeparture nextDepartureOne = nextDepartures.getNextdepartures().get(0);

            setDestination(nextDepartures);
            if (accessibilityImage != null) {
                // The preference is read again on every bind and defaults to false, so the icon
                // stays hidden until the setting is switched on.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext());
                boolean isShowAccessibility = sharedPref.getBoolean("pref_display_all_accessibilities", false);
                if (!isShowAccessibility) {
                    accessibilityImage.setVisibility(View.GONE);
                } else {
                    setAccessibilityIcon(nextDepartures.getWheelchairBoarding());
                }
            }
            setLineIcon(nextDepartureOne);
            buildFirstDeparture(context, nextDepartureOne);
            buildSecondDeparture(context, nextDepartures);

            //set arrow visible
            nextButtonImage.setVisibility(View.VISIBLE);

            // The listener is only attached when clicks are enabled; otherwise any earlier
            // listener is removed.
            if (!isClickDisable) {
                rootView.setOnClickListener(v -> listener.onItemClick(nextDepartures));
            } else {
                rootView.setOnClickListener(null);
            }
        } else {
            // Neither a first departure nor a time is available here, so the group-level overload
            // of setLineIcon is used. Both calls accept a null group.
            setDestination(nextDepartures);
            setLineIcon(nextDepartures);
            noDepartures();
            nextButtonImage.setVisibility(View.INVISIBLE);
            // A recycled holder may carry the listener from an earlier row, so empty rows clear it
            // and cannot be clicked.
            rootView.setOnClickListener(null);
        }
    }

    /**
     * Non-interactive bind. It touches neither the click listener nor the accessibility icon.
     */
    public void bindView(Context context, NextDepartures nextDepartures) {
        if (nextDepartures != null && nextDepartures.getNextdepartures() != null && !nextDepartures.getNextdepartures().isEmpty()) {
            NextDeparture nextDepartureOne = nextDepartures.getNextdepartures().get(0);

            setDestination(nextDepartures);
            setLineIcon(nextDepartureOne);
            buildFirstDeparture(context, nextDepartureOne);
            buildSecondDeparture(context, nextDepartures);

            //set arrow visible
            nextButtonImage.setVisibility(View.VISIBLE);
        } else {
            setDestination(nextDepartures);
            setLineIcon(nextDepartures);
            noDepartures();
            nextButtonImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads index 1 only when the list has more than one entry. With exactly one departure, the
     * container is made INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    private void buildSecondDeparture(Context context, NextDepartures nextDepartures) {
        if (nextDepartures.getNextdepartures().size() > 1) {
            NextDeparture nextDeparture2 = nextDepartures.getNextdepartures().get(1);

            // A null element at index 1 removes the container from the layout entirely.
            if (nextDeparture2 == null) {
                //hide container second departure
                secondDepartureContainer.setVisibility(View.GONE);
            } else {
                View departure2 = secondDepartureContainer.findViewById(R.id.round_next_departure);
                //set bottom background
                departure2.setBackgroundResource(R.drawable.nextsecondroundbottom);
                secondDepartureContainer.setVisibility(View.VISIBLE);
                // This runs after the first departure has been built, so the row-level diversion
                // view ends up showing this departure's status.
                setDepartureTime(context, secondDepartureContainer, nextDeparture2);
            }
        } else {
            secondDepartureContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows either the "departure now" panel or the first bubble, never both. It hides the
     * no-departures panel that an earlier empty bind may have left on a recycled view.
     */
    private void buildFirstDeparture(Context context, NextDeparture nextDeparture1) {
        noNextDepartures.setVisibility(View.GONE);
        // realtime 4: no more departures
        if (nextDeparture1.isDepartureNow() && displayLastMinutes && nextDeparture1.getRealtime() != NextDeparture.ENDSERVICE) {
            setIconDepartureNow(nextDeparture1);
            departureNowContainer.setVisibility(View.VISIBLE);
            firstDepartureContainer.setVisibility(View.GONE);
        } else {
            departureNowContainer.setVisibility(View.GONE);
            View departure1 = firstDepartureContainer.findViewById(R.id.round_next_departure);
            //set bottom background
            departure1.setBackgroundResource(R.drawable.nextroundbottom);
            firstDepartureContainer.setVisibility(View.VISIBLE);

            setDepartureTime(context, firstDepartureContainer, nextDeparture1);
        }
    }

    /**
     * Fills one bubble container. The realtime status decides the layout, and only the REALTIME
     * and default cases go on to write a wait time.
     */
    private void setDepartureTime(Context context, ViewGroup container, NextDeparture nextDeparture) {
        ImageView realtime = container.findViewById(R.id.realtime);

        // realtime values: 1 realtime, 2 diverted, 4 no more departures
        switch (nextDeparture.getRealtime()) {
            // diversion is a single view for the whole row, not part of the container. When a
            // second departure is present, its call runs last and decides the final visibility.
            case NextDeparture.ENDSERVICE: {
                //end departure
                diversion.setVisibility(View.GONE);
                endService(container);
                // Returns early because endService already hides the time bubble, so no wait text
                // is computed.
                return;
            }
            case NextDeparture.REALTIME: {
                diversion.setVisibility(View.GONE);
                container.findViewById(R.id.ic_end_departures).setVisibility(View.GONE);
                container.findViewById(R.id.diverted_layout).setVisibility(View.GONE);

                realtime.setVisibility(View.VISIBLE);
                // The realtime image is expected to hold an AnimationDrawable. Its animation is
                // started only when a drawable is set.
                if (realtime.getDrawable() != null) {
                    ((AnimationDrawable) realtime.getDrawable()).start();
                }
                break;
            }
            case NextDeparture.DEVIATION: {
                diversion.setVisibility(View.VISIBLE);
                diversion(container);
                // Returns early because diversion(container) replaces the time bubble with the
                // diverted layout.
                return;
            }
            default:
                diversion.setVisibility(View.GONE);
                // INVISIBLE keeps the realtime icon's space, so scheduled and realtime bubbles
                // line up.
                realtime.setVisibility(View.INVISIBLE);
                container.findViewById(R.id.ic_end_departures).setVisibility(View.GONE);
                container.findViewById(R.id.diverted_layout).setVisibility(View.GONE);
                break;
        }

        View departureTime = container.findViewById(R.id.round_next_departure);
        departureTime.setVisibility(View.VISIBLE);
        TextView departureUnit = container.findViewById(R.id.departure_unit);
        departureUnit.setVisibility(View.VISIBLE);

        int departureWait = 0;

        // Under one minute the value stays in seconds, because the remainder by 60 leaves 0–59
        // unchanged. From 60 up it becomes whole minutes by truncating division. Example: 45 gives
        // 45 "sec", and 150 gives 2 "min".
        if (nextDeparture.getDeparturewait() < ONEMINUTE) {
            departureWait = nextDeparture.getDeparturewait() % ONEMINUTE;
        } else {
            departureWait = nextDeparture.getDeparturewait() / ONEMINUTE;
        }

        // set unit
        if (nextDeparture.getDeparturewait() < ONEMINUTE) {
            departureUnit.setText(context.getResources().getString(R.string.sec));
        } else {
            departureUnit.setText(context.getResources().getString(R.string.min));
        }

        // The unit is hidden for waits above 60 minutes and whenever clock time is shown. Example:
        // 3700 s gives 61, so the unit is hidden, while 3659 s gives 60 and the unit stays
        // visible.
        if (departureWait > ONEMINUTE || !displayLastMinutes) {
            //we hide the unit
            departureUnit.setVisibility(View.INVISIBLE);
        }

        TextView departureTimeText = container.findViewById(R.id.departure_time_text);

        // Countdown mode passes the computed number and the hour suffix string to FormatTools.
        // Otherwise the scheduled departure hour text is shown as-is.
        if (displayLastMinutes) {
            departureTimeText.setText(
                    FormatTools.formatNextDepartureFormat(
                            departureWait,
                            ISApp.getAppContext().getString(R.string.suffix_unit_hour)
                    )
            );
        } else {
            departureTimeText.setText(
                    nextDeparture.getDepartureHour()
            );
        }
    }

    /**
     * Tints the panel background with the network's primary color and sets an animated mode icon.
     */
    private void setIconDepartureNow(NextDeparture nextDeparture) {
        int colorId = Tools.color(R.color.networkPrimaryColor);

        if (departureNowContainer.getBackground() != null) {
            // mutate() gives this view its own drawable state, so the color filter does not spread
            // to other views sharing the same background resource.
            departureNowContainer.getBackground().mutate().setColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
        }

        ImageView iconLine = departureNowContainer.findViewById(R.id.bus_now);

        int departureIcon = ModesDrawableHelper.getDepartureNowIcon(nextDeparture.getLinemode());
        // -1 means no "now" icon exists for this line mode. The image is then left unchanged and
        // not animated.
        if (departureIcon != -1) {
            iconLine.setImageResource(departureIcon);
            Animation startAnimation = AnimationUtils.loadAnimation(ISApp.getAppContext(), R.anim.anim_tween);
            iconLine.startAnimation(startAnimation);
        }

        Tools.colorImage(iconLine, Color.WHITE);
    }

    /**
     * Group-level badge used for rows without departures. The badge is rebuilt only when the group
     * has a non-empty line id.
     */
    private void setLineIcon(NextDepartures nextDepartures) {
        if (showLine && lineIconView != null) {
            lineIconView.setVisibility(View.VISIBLE);

            String lineid = null;

            if (nextDepartures != null) {
                lineid = nextDepartures.getLineid();
            }


            if (lineid != null && !lineid.equals("")) {
                lineIconView.build(lineid);
                lineIconView.showTrafficIcon(showTrafficIcon);
                lineIconView.invalidate();
            }
        } else if (lineIconView != null) {
            lineIconView.clear();
            lineIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Only "PARTIAL" and "YES" show an icon. Anything else, including null, hides it. The visible
     * cases set visibility back to VISIBLE.
     */
    private void setAccessibilityIcon(String wheelchairBoarding) {

        // Reached only from the interactive bindView after accessibilityImage was checked for
        // null, so it is used here without a check.
        if (wheelchairBoarding != null) {
            switch (wheelchairBoarding) {
                case "PARTIAL":
                    accessibilityImage.setImageResource(R.drawable.ic_route_wheelchair_partial);
                    accessibilityImage.setVisibility(View.VISIBLE);
                    break;
                case "YES":
                    accessibilityImage.setImageResource(R.drawable.ic_route_wheelchair);
                    accessibilityImage.setVisibility(View.VISIBLE);
                    break;
                case "NO":
                    accessibilityImage.setVisibility(View.GONE);
                    break;
                default:
                    accessibilityImage.setVisibility(View.GONE);
                    break;
            }
        } else {
            accessibilityImage.setVisibility(View.GONE);
        }
    }

    /**
     * Departure-level badge. It clears any previous content before building from both the
     * departure and its line id, so a recycled row does not show another line's badge.
     */
    private void setLineIcon(NextDeparture nextDeparture) {
        if (showLine) {
            if (lineIconView != null) {
                lineIconView.clear();
                lineIconView.setVisibility(View.VISIBLE);

                String lineid = nextDeparture.getLineid();

                if (lineid != null && !lineid.equals("")) {
                    lineIconView.build(nextDeparture, lineid);
                    lineIconView.showTrafficIcon(showTrafficIcon);
                    lineIconView.invalidate();
                }
            }
        } else if (lineIconView != null) {
            lineIconView.clear();
            lineIconView.setVisibility(View.GONE);
            lineIconView.invalidate();
        }

    }

    /**
     * The destination text comes from the first departure's destination display, or else from the
     * group's destdisplay, or else "-". Example: an empty list with destdisplay "X" shows "X". A
     * null group shows "-".
     */
    private void setDestination(NextDepartures nextDepartures) {
        String destinationText = "-";

        if (nextDepartures != null) {
            if (nextDepartures.getNextdepartures() != null && !nextDepartures.getNextdepartures().isEmpty()) {
                NextDeparture nextDeparture = nextDepartures.getNextdepartures().get(0);
                destinationText = nextDeparture.getDestinationdisplay();
            } else if (!TextUtils.isEmpty(nextDepartures.getDestdisplay())) {
                destinationText = nextDepartures.getDestdisplay();
            }
        }
        destinationName.setText(destinationText);

        // The subnetwork name shows only when the stop-level destination display is non-empty.
        // Otherwise it is hidden.
        if (nextDepartures != null && nextDepartures.getSubnetworkname() != null && !TextUtils.isEmpty(nextDepartures.getDestdisplay())) {
            String subnetworkname = nextDepartures.getSubnetworkname();
            subNetworkName.setVisibility(View.VISIBLE);
            subNetworkName.setText(subnetworkname);
        } else {
            subNetworkName.setVisibility(View.GONE);
        }
    }

    /**
     * Applies from the next bind. The current views are not redrawn.
     */
    public void setDisplayLastMinutes(boolean displayLastMinutes) {
        this.displayLastMinutes = displayLastMinutes;
    }

    /**
     * Setting this to true cannot create the badge if the holder was built without it, because
     * lineIconView then stays null.
     */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    /**
     * Collects the display flags, which all default to false, and the inflated row before the
     * holder's constructor reads them.
     */
    public static class Builder {
        private View itemView;
        private boolean showLine;
        private boolean displayLastMinutes;
        private boolean showTrafficIcon;

        public Builder(View root) {
            this.itemView = root;
        }

        public Builder showLine(boolean showLine) {
            this.showLine = showLine;
            return this;
        }

        public Builder displayLastMinutes(boolean displayLastMinutes) {
            this.displayLastMinutes = displayLastMinutes;
            return this;
        }

        public Builder showTrafficIcon(boolean showTrafficIcon) {
            this.showTrafficIcon = showTrafficIcon;
            return this;
        }

        public NextDepartureViewHolder build() {
            return new NextDepartureViewHolder(this);
        }
    }

    /**
     * Hides the whole info area, which holds the spinner and the bubbles.
     */
    public void hideBubbleDeparture() {
        containerViewInfo.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner and hides every bubble. It does not touch the no-departures panel.
     */
    public void loading() {
        containerViewInfo.setVisibility(View.VISIBLE);
        spinner.setVisibility(View.VISIBLE);
        firstDepartureContainer.setVisibility(View.GONE);
        secondDepartureContainer.setVisibility(View.GONE);
        departureNowContainer.setVisibility(View.GONE);
    }

    /**
     * Same as loading except that the spinner is hidden. The bubbles stay hidden until the next
     * bindView rebuilds them.
     */
    public void loaded() {
        containerViewInfo.setVisibility(View.VISIBLE);
        firstDepartureContainer.setVisibility(View.GONE);
        secondDepartureContainer.setVisibility(View.GONE);
        departureNowContainer.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
    }

    /**
     * Shows the empty-state panel and hides everything else in the info area.
     */
    private void noDepartures() {
        noNextDepartures.setVisibility(View.VISIBLE);
        firstDepartureContainer.setVisibility(View.GONE);
        secondDepartureContainer.setVisibility(View.GONE);
        departureNowContainer.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
    }

    /**
     * Replaces the time bubble with the end-of-service icon. It is reached through
     * setDepartureTime for the ENDSERVICE status.
     */
    private void endService(ViewGroup container) {
        noNextDepartures.setVisibility(View.GONE);
        // When it runs for the second container, the "departure now" panel is left alone, so a
        // panel shown for the first departure survives.
        if (container != secondDepartureContainer) {
            departureNowContainer.setVisibility(View.GONE);
        }
        spinner.setVisibility(View.GONE);

        View endService = container.findViewById(R.id.ic_end_departures);
        endService.setVisibility(View.VISIBLE);
        View diverted = container.findViewById(R.id.diverted_layout);
        diverted.setVisibility(View.GONE);
        View departureTime = container.findViewById(R.id.round_next_departure);
        departureTime.setVisibility(View.GONE);
    }

    /**
     * Shows the diverted layout in place of the time bubble. The same second-container rule as in
     * endService keeps the "departure now" panel.
     */
    public void diversion(ViewGroup container) {
        noNextDepartures.setVisibility(View.GONE);
        if (container != secondDepartureContainer) {
            departureNowContainer.setVisibility(View.GONE);
        }
        spinner.setVisibility(View.GONE);

        View endService = container.findViewById(R.id.ic_end_departures);
        endService.setVisibility(View.GONE);
        View departureTime = container.findViewById(R.id.round_next_departure);
        departureTime.setVisibility(View.GONE);
        View diverted = container.findViewById(R.id.diverted_layout);
        diverted.setVisibility(View.VISIBLE);

    }

    /**
     * Makes the row's main container transparent, for hosts that draw their own background.
     */
    public void removeBackground() {
        mainContainer.setBackgroundColor(ISApp.getAppContext().getResources().getColor(android.R.color.transparent));
    }
}
