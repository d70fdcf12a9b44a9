/*
 * List adapter that shows each Network by name in a network_item row and highlights the row whose
 * id matches the network stored in Parameters.
 */
package com.is.android.views.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.network.Network;
import com.is.android.views.base.adapter.UpdatableAdapter;

public class SettingsChangeNetworkAdapter extends UpdatableAdapter<Network> {
    public SettingsChangeNetworkAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public String getEmptyListMessage() {
        return getActivity().getResources().getString(R.string.no_bikes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Network value = getItem(position);
        // A new row is inflated on every call, and a null item yields that row with no name set.
        convertView = getLayoutInflater().inflate(R.layout.network_item, null);

        if (value == null) return convertView;

        // Only the currently stored network gets the is_selection background; every other row
        // keeps the layout's default.
        if (value.getId() == Parameters.getNetwork(getActivity())) {
            convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.is_selection));
        }

        String name = value.getName();

        ((TextView) convertView.findViewById(R.id.name)).setText(name);
        return convertView;
    }
}
