/*
 * Binds one row of the user-journeys RecyclerView. A row is a day header, a month label or a
 * journey entry, depending on the view type fixed in the constructor. bindItem works out the
 * departure time, using the current time when there is no journey, and colours the text by whether
 * that day is past, today or later. Journey rows show the hour, the route and a driver or
 * passenger icon, followed by a requests area. That area shows a "no driver" or "no passenger"
 * message, a multimodal flow layout, or one avatar per request whose ring colour shows its status.
 */
package com.is.android.views.userjourneys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.R;
import com.is.android.components.layouts.modeline.MultimodalFlowLayout;
import com.is.android.components.layouts.modeline.MultimodalItem;
import com.is.android.components.view.picassotransformation.CircleBorderTransformation;
import com.is.android.domain.ridesharing.Request;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.user.User;
import com.is.android.tools.Tools;
import com.is.android.tools.date.DateTools;
import com.is.android.views.multimodal.MultimodalFlowLayoutItemFactory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

import me.grantland.widget.AutofitHelper;

/**
 * The view type chosen at construction decides which fields are looked up, so the holder serves
 * only that one kind of row.
 */
public class UserJourneyViewHolder extends RecyclerView.ViewHolder {

    private TextView hour;
    private TextView origin;
    private TextView destination;
    private ImageView typeUserJourney;
    private TextView typeName;
    private View requests;
    private LinearLayout iconsAreas;
    private View userJourney;
    private View noUserJourney;
    /**
     * Compared with UserJourneysRecycleViewAdapter's VIEW_TYPE_HEADER and VIEW_TYPE_MONTH; any
     * other value is treated as a journey row.
     */
    private int viewType;
    private TextView dayOfMonth;
    private TextView monthText;
    private MultimodalFlowLayout multimodalFlowLayout;

    /**
     * Only the views for this row kind are found; the rest stay null, so bindItem must branch on
     * the same viewType before using them.
     */
    public UserJourneyViewHolder(@NonNull View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        if (this.viewType == UserJourneysRecycleViewAdapter.VIEW_TYPE_HEADER) {
            dayOfMonth = itemView.findViewById(R.id.dayOfMonth);
            // AutofitHelper shrinks the text to fit its view.
            AutofitHelper.create(dayOfMonth);
        } else if (this.viewType == UserJourneysRecycleViewAdapter.VIEW_TYPE_MONTH) {
            monthText = itemView.findViewById(R.id.monthText);
            AutofitHelper.create(monthText);
        } else {
            hour = itemView.findViewById(R.id.hours);
            origin = itemView.findViewById(R.id.from);
            destination = itemView.findViewById(R.id.to);
            typeUserJourney = itemView.findViewById(R.id.type);
            typeName = itemView.findViewById(R.id.typeName);
            requests = itemView.findViewById(R.id.requests_area);
            iconsAreas = itemView.findViewById(R.id.icons_area);
            multimodalFlowLayout = itemView.findViewById(R.id.multimodal_flow_layout);
            userJourney = itemView.findViewById(R.id.userjourney);
            noUserJourney = itemView.findViewById(R.id.no_userjourney);
        }
    }


    /**
     * A null userJourney is valid. It renders a header for today, leaves the month text unchanged,
     * or shows the "no user journey" placeholder on a journey row.
     */
    public void bindItem(@NonNull Context context, @Nullable UserJourney userJourney) {

        // placeholder journey used for date computations when none is given
        UserJourney journey = userJourney;
        if (journey == null) {
            journey = new UserJourney();
        }
        // Without a journey, the current time stands in as the departure so that today's header
        // still gets a date and colour.
        final String departure;
        if (userJourney == null) {
            departure = DateTools.getNowDateAsString(journey);
        } else {
            departure = userJourney.getDeparture();
        }

        // Both colours are computed for every row kind, although each kind uses at most one of
        // them.
        int hoursHeaderColorId = getHeaderColorTextView(departure, journey);
        int hoursColorId = getHourColorTextView(departure, journey);

        if (this.viewType == UserJourneysRecycleViewAdapter.VIEW_TYPE_HEADER) {
            dayOfMonth.setText(DateTools.getReadableDateAsString(context, departure, journey, false));
            dayOfMonth.setTextColor(ContextCompat.getColor(context, hoursHeaderColorId));
        } else if (this.viewType == UserJourneysRecycleViewAdapter.VIEW_TYPE_MONTH) {
            if (userJourney != null) {
                monthText.setText(userJourney.getMonthText());
            }
        } else {

            if (userJourney == null) {
                noDepartureToday();
            } else {
                // A journey row's view is recycled, so both visibilities are set again here after
                // noDepartureToday may have swapped them.
                this.userJourney.setVisibility(View.VISIBLE);
                noUserJourney.setVisibility(View.GONE);

                hour.setText(DateTools.getHours(departure, userJourney));
                hour.setTextColor(ContextCompat.getColor(context, hoursColorId));
                origin.setText(userJourney.getDisplayFrom());
                destination.setText(userJourney.getDisplayTo());

                int driver = R.string.ridesharing_passenger;
                int imageRes = R.drawable.ic_passenger;
                // Any type other than "DRIVER" gets the passenger label and icon.
                if (userJourney.getRidesharingtype().equals("DRIVER")) {
                    imageRes = R.drawable.ic_driver;
                    driver = R.string.ridesharing_driver;
                }
                typeName.setText(typeName.getResources().getString(driver));
                Picasso.get().load(imageRes).into(typeUserJourney);


                // A type other than "DRIVER" or "PASSENGER" leaves the requests area as it was
                // last bound.
                if (userJourney.getRidesharingtype().equals("DRIVER")) {
                    requestsAreaDriver(context, userJourney);
                } else if (userJourney.getRidesharingtype().equals("PASSENGER")) {
                    requestsAreaPassenger(context, userJourney);
                }
            }
        }

    }

    private void noDepartureToday() {
        userJourney.setVisibility(View.GONE);
        noUserJourney.setVisibility(View.VISIBLE);
    }

    /**
     * Past departures are dimmed; today's are highlighted unless the journey reports
     * isJourneyGrey; later ones are black.
     */
    private int getHourColorTextView(String departure, UserJourney userJourney) {
        if (DateTools.beforeToday(departure, userJourney)) {
            return R.color.journey_hour_day_before;
        } else if (DateTools.isToday(departure, userJourney)) {
            if (userJourney.isJourneyGrey())
                return R.color.journey_hour_day_before;
            else
                return R.color.journey_hour_day;
        } else {
            return R.color.black;
        }
    }

    /**
     * Like getHourColorTextView, but today's header is never greyed.
     */
    private int getHeaderColorTextView(String departure, UserJourney userJourney) {
        if (userJourney == null)
            userJourney = new UserJourney();
        if (DateTools.beforeToday(departure, userJourney)) {
            return R.color.journey_hour_day_before;
        } else if (DateTools.isToday(departure, userJourney)) {
            return R.color.journey_hour_day;
        } else {
            return R.color.black;
        }
    }

    /**
     * The passenger side looks at getAliveRequests, while the driver side uses getRequests.
     */
    private void requestsAreaPassenger(Context context, UserJourney userJourney) {
        List<Request> requestsOut = userJourney.getAliveRequests();
        if (requestsOut == null || requestsOut.isEmpty()) {
            noDriverInRequest();
        } else {
            requests.findViewById(R.id.noPassengerDriverText).setVisibility(View.GONE);
            // Clearing first keeps avatars from piling up when this recycled holder is bound
            // again.
            iconsAreas.removeAllViews();
            if (userJourney.isMultimodal()) {
                showMultiModalFlowLayout(userJourney);
            } else {
                showRequests(context, requestsOut);
            }
        }
    }

    /**
     * Shows the "no driver" text and empties both request displays.
     */
    private void noDriverInRequest() {
        TextView view = requests.findViewById(R.id.noPassengerDriverText);
        view.setText(requests.getResources().getString(R.string.user_journey_no_driver));
        requests.findViewById(R.id.noPassengerDriverText).setVisibility(View.VISIBLE);
        multimodalFlowLayout.setVisibility(View.GONE);
        if (iconsAreas != null) {
            iconsAreas.removeAllViews();
        }
    }

    /**
     * The driver side lists all requests from getRequests, whatever their state.
     */
    private void requestsAreaDriver(Context context, UserJourney userJourney) {
        List<Request> requestsIn = userJourney.getRequests();

        if (requestsIn == null || requestsIn.isEmpty()) {
            noPassengerInRequest();
        } else {
            requests.findViewById(R.id.noPassengerDriverText).setVisibility(View.GONE);

            iconsAreas.removeAllViews();
            if (userJourney.isMultimodal()) {
                showMultiModalFlowLayout(userJourney);
            } else {
                showRequests(context, requestsIn);
            }
        }
    }

    /**
     * A multimodal journey replaces the avatar row with the flow layout. It is cleared before
     * build so that items from a previous bind do not stay.
     */
    private void showMultiModalFlowLayout(UserJourney userJourney) {
        multimodalFlowLayout.setVisibility(View.VISIBLE);
        iconsAreas.setVisibility(View.GONE);
        multimodalFlowLayout.clear();
        multimodalFlowLayout.setVisibility(View.VISIBLE);

        MultimodalFlowLayoutItemFactory factory = new MultimodalFlowLayoutItemFactory();
        List<MultimodalItem> items = factory.getMultimodalItems(userJourney);

        multimodalFlowLayout.build(items);
    }

    /**
     * Adds one avatar per request with a ring and badge coloured by status: orange for pending,
     * green for accepted through completed, red for refused or canceled. Any other status adds
     * nothing.
     */
    private void showRequests(Context context, List<Request> requests) {
        multimodalFlowLayout.setVisibility(View.GONE);
        iconsAreas.setVisibility(View.VISIBLE);
        View view;
        for (Request request : requests) {
            final User user = request.getOtherUser();
            switch (request.getStatus()) {
                case "PENDING":
                    view = LayoutInflater.from(context).inflate(R.layout.userjourney_user_resume_view, null);
                    // The same ring colour also tints the status badge.
                    int color = Tools.color(R.color.is_orange);
                    CircleBorderTransformation circleBorderTransformation = new CircleBorderTransformation(color, 8);
                    ((ImageView) view.findViewById(R.id.status_icon)).setImageResource(R.drawable.ic_error_black_24dp);
                    ((ImageView) view.findViewById(R.id.status_icon)).setColorFilter(color);
                    addUserInArea(user, view, circleBorderTransformation);
                    break;
                case "ACCEPTED":
                case "BOTH_PICKED_UP":
                case "PASSENGER_PICKED_UP":
                case "DRIVER_PICKED_UP":
                case "COMPLETED":
                    view = LayoutInflater.from(context).inflate(R.layout.userjourney_user_resume_view, null);
                    color = Tools.color(R.color.light_green);
                    circleBorderTransformation = new CircleBorderTransformation(color, 8);
                    ((ImageView) view.findViewById(R.id.status_icon)).setImageResource(R.drawable.ic_check_circle_black_24dp);
                    ((ImageView) view.findViewById(R.id.status_icon)).setColorFilter(color);
                    addUserInArea(user, view, circleBorderTransformation);
                    break;
                case "REFUSED":
                case "CANCELED":
                    view = LayoutInflater.from(context).inflate(R.layout.userjourney_user_resume_view, null);
                    color = Tools.color(R.color.is_red);
                    circleBorderTransformation = new CircleBorderTransformation(color, 8);
                    ((ImageView) view.findViewById(R.id.status_icon)).setImageResource(R.drawable.ic_cancel_black_24dp);
                    ((ImageView) view.findViewById(R.id.status_icon)).setColorFilter(color);
                    addUserInArea(user, view, circleBorderTransformation);
                    break;
            }
        }
    }

    /**
     * If the image fails to load, the default grey user icon is shown inside the given ring
     * transformation.
     */
    private void addUserInArea(User user, View view, Transformation circle) {
        Picasso.get()
                .load(user.getImageUrl())
                .transform(circle)
                .error(R.drawable.ic_user_default_grey)
                .into((ImageView) view.findViewById(R.id.user_image));
        ((TextView) view.findViewById(R.id.name)).setText(user.getAlias());

        // The avatar was inflated without a parent, so LinearLayout params are set explicitly
        // before it is added.
        view.setLayoutParams(userLayoutParams());

        iconsAreas.addView(view);
    }

    /**
     * Wrap-content avatars with the basic margin on both the left and the right side.
     */
    private ViewGroup.LayoutParams userLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = Tools.dimen(R.dimen.basic_margin_view);
        layoutParams.leftMargin = Tools.dimen(R.dimen.basic_margin_view);
        return layoutParams;
    }

    /**
     * Shows the "no passenger" text and empties both request displays; iconsAreas is null-checked
     * before clearing.
     */
    private void noPassengerInRequest() {
        TextView view = requests.findViewById(R.id.noPassengerDriverText);
        view.setText(requests.getResources().getString(R.string.user_journey_no_passenger));
        requests.findViewById(R.id.noPassengerDriverText).setVisibility(View.VISIBLE);
        multimodalFlowLayout.setVisibility(View.GONE);
        if (iconsAreas != null) {
            iconsAreas.removeAllViews();
        }
    }
}
