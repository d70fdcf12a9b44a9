/*
 * Shows the network maps as list rows, each with the map name and a status icon. The icon is an
 * eye when the map's file already exists in the app's download directory and a download arrow
 * otherwise. An empty-list message comes from a string resource.
 */
package com.is.android.views.plans;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.network.NetworkMap;
import com.is.android.tools.FileTools;
import com.is.android.views.base.adapter.UpdatableAdapter;

public class NetworkFilesPlansAdapter extends UpdatableAdapter<NetworkMap> {

    public NetworkFilesPlansAdapter(Activity activity){
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetworkMap network = getItem(position);
        // A fresh row is inflated on every call instead of recycling convertView, and the icon
        // state is read again each time the row is drawn.
        View v = getLayoutInflater().inflate(R.layout.networkmap_item, null);
        final String displayableName = network.getName();

        TextView nameTextView = (TextView) v.findViewById(R.id.map_name);
        nameTextView.setText(displayableName);
        // The spoken description is the name followed by the download-plan text, so screen readers
        // announce the action along with the name.
        nameTextView.setContentDescription(nameTextView.getText() + " " + v.getContext().getResources().getString(R.string.download_plan));
        String url = network.getUrl();
        ImageView pdfStatus = (ImageView) v.findViewById(R.id.status_pdf);
        // Checks the same directory and url that the fragment's download writes to, so a
        // downloaded map shows the eye on its next redraw.
        if (FileTools.pdfExists(Parameters.getDirectoryName(ISApp.getAppContext()), url)) {
            pdfStatus.setImageResource(R.drawable.ic_eye_black_24dp);
        } else {
            pdfStatus.setImageResource(R.drawable.ic_file_download_black_24dp);
        }
        return v;
    }

    @Override
    public String getEmptyListMessage() {
        // Text shown when the list has no maps.
        return getActivity().getResources().getString(R.string.no_maps);
    }
}
