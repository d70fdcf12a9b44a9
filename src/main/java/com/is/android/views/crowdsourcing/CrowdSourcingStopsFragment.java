package com.is.android.views.crowdsourcing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.is.android.R;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.views.crowdsourcing.adapterdelegate.CrowdSourcingAdapterItem;
import com.is.android.views.crowdsourcing.adapterdelegate.CrowdSourcingLineAdapterDelegate;
import com.is.android.views.crowdsourcing.adapterdelegate.CrowdSourcingStopPointAdapterDelegate;
import com.is.android.views.crowdsourcing.drawing.CrowdSourcingItemDecoration;
import com.is.android.views.roadmapv2.timeline.drawing.TimelineOffsetItemDecoration;

import java.util.List;

/**
 * Fragment showing the grouped line and stop point list. The activity creates it with a selection
 * listener, sets the items, then adds it; the adapter is built in onCreateView from whatever items
 * were stored by then.
 */
public class CrowdSourcingStopsFragment extends Fragment {
	private CrowdSourcingAdapter adapter;
	private List<CrowdSourcingAdapterItem> items;
	/**
	 * Given only to the stop point delegate, so only stop rows report a selection.
	 */
	CrowdSourcingStopPointSelectedListener listener;

	public static CrowdSourcingStopsFragment newInstance(CrowdSourcingStopPointSelectedListener listener) {
		CrowdSourcingStopsFragment instance = new CrowdSourcingStopsFragment();
		instance.listener = listener;
		return instance;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.crowdsourcing_stops_fragment, container, false);
		RecyclerView listView = root.findViewById(R.id.list);
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		initAdapter();
		listView.setAdapter(adapter);

		// The first decoration receives the adapter itself, so it can query rows through the
		// adapter's lookups.
		listView.addItemDecoration(new CrowdSourcingItemDecoration(inflater.getContext(), adapter));
		listView.addItemDecoration(new TimelineOffsetItemDecoration(inflater.getContext()));

		return root;
	}

	private void initAdapter() {
		AdapterDelegatesManager<List<CrowdSourcingAdapterItem>> manager = new AdapterDelegatesManager<>();
		manager.addDelegate(new CrowdSourcingLineAdapterDelegate())
			   .addDelegate(new CrowdSourcingStopPointAdapterDelegate(listener));
		// When items were set before the view existed, the step count is their size; with no items
		// it is 0.
		adapter = new CrowdSourcingAdapter(manager, items, items != null ? items.size() : 0);
	}

	/**
	 * Before onCreateView the items are only stored for initAdapter; afterwards the adapter is
	 * updated with the full size as step count and redrawn. A null list here would fail on size()
	 * once the adapter exists.
	 */
	public void setAdapterItems(List<CrowdSourcingAdapterItem> items) {
		this.items = items;
		if (adapter != null) {
			int size = items.size();
			adapter.setItems(items, size);
			adapter.notifyDataSetChanged();
		}
	}

	public interface CrowdSourcingStopPointSelectedListener {
		void onStopPointSelected(Line line, StopPoint stopPoint);
	}
}
