/*
 * Shows the header of one user journey, giving its readable departure date and its start and end
 * addresses, coloured with the current network's colours. A progress bar stands in for the content
 * until displayUserJourney is called with the loaded journey.
 */
package com.is.android.views.userjourneys.waitingroom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.Network;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.tools.date.DateTools;

public class UserJourneyFragment extends Fragment {
    private TextView date;
    private TextView from;
    private TextView to;
    private View progressBar;
    private View content;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.waitingroom_journey_fragment, container, false);
        Network network = Contents.get().getNetwork();
        // The header background and its start and stop labels take the network's first colour and
        // its light variant.
        view.findViewById(R.id.top_layout).setBackgroundColor(network.getFirstColor());
        ((TextView) view.findViewById(R.id.start)).setTextColor(network.getFirstColorLight());
        ((TextView) view.findViewById(R.id.stop)).setTextColor(network.getFirstColorLight());
        this.progressBar = view.findViewById(R.id.progressBar);
        this.content = view.findViewById(R.id.content);
        progressBar.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the header's size stable when the content is revealed.
        content.setVisibility(View.INVISIBLE);
        date = (TextView) view.findViewById(R.id.date);
        from = (TextView) view.findViewById(R.id.from_text);
        to = (TextView) view.findViewById(R.id.to_text);
        return view;
    }

    /**
     * This must be called after onCreateView, because it writes to the views found there. It then
     * swaps the progress bar for the content.
     */
    public void displayUserJourney(UserJourney userJourney){
        date.setText(DateTools.getReadableDateAsString(getContext(), userJourney.getDeparture(), userJourney, true));
        from.setText(userJourney.getFrom().getAddressString());
        to.setText(userJourney.getTo().getAddressString());

        progressBar.setVisibility(View.INVISIBLE);
        content.setVisibility(View.VISIBLE);
    }
}
