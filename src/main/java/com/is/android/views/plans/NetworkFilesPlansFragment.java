/*
 * Lists the network's maps and opens or downloads one on click. A map file that is already stored
 * locally opens in a viewer chosen by its extension. Otherwise the code checks the storage
 * permissions first; when a request is needed, the row's spinner, status icon and url are kept in
 * fields so that onRequestPermissionsResult can start the download later. downloadFile fetches the
 * file through an HTTP callback, writes the body to local storage and switches the row's widgets
 * back through runOnUiThread. The position field records the last clicked row so that getContext
 * can name that map in its tracking tags.
 */
package com.is.android.views.plans;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.network.NetworkMap;
import com.is.android.helper.FileShowHelper;
import com.is.android.tools.FileTools;
import com.is.android.tools.Tools;
import com.is.android.views.base.fragments.GenericListFragment;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class NetworkFilesPlansFragment extends GenericListFragment<NetworkMap> implements Trackable {
    /**
     * The request code sent with the permission request and checked in onRequestPermissionsResult.
     */
    private static final int EXTERNAL_STORAGE_CODE = 199;
    private NetworkFilesPlansAdapter adapter;
    /**
     * This field and the next two hold the download that is waiting for a permission answer; they
     * are set only when a request is actually made.
     */
    private ProgressBar latestSpinner;
    private ImageView latestPdfStatus;
    private String latestUrl;
    /**
     * The last clicked row, read by getContext; it is 0 before any click.
     */
    private int position;

    public static NetworkFilesPlansFragment newInstance() {
        Bundle args = new Bundle();
        NetworkFilesPlansFragment fragment = new NetworkFilesPlansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter is created and filled from the network's maps each time the view is created.
        adapter = new NetworkFilesPlansAdapter(getActivity());
        buildAdapter(adapter);
        adapter.update(Contents.get().getNetwork().getMaps());
        return v;
    }

    @Override
    public void onListItemClicked(View view, int position) {
        // Returns early when the fragment is detached or its activity is finishing, because the
        // code below depends on getActivity.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing())
            return;
        // Kept so that getContext can name the map that was clicked.
        this.position = position;
        NetworkMap item = adapter.getItem(position);
        String url = item.getUrl();
        String dir = Parameters.getDirectoryName(getActivity());
        ISApp.Companion.getTagManager().track(this, "CP_detail", "page");

        // Only the extensions pdf, jpg and png open a viewer, each with its matching MIME type; a
        // stored file with any other extension opens nothing.
        if (FileTools.pdfExists(dir, url)) {
            String extension = FileTools.getExtension(url);
            if (extension.equals("pdf")) {
                FileShowHelper.show(getActivity(), dir, url, "application/pdf");
            } else if (extension.equals("jpg")) {
                FileShowHelper.show(getActivity(), dir, url, "image/jpeg");
            } else if (extension.equals("png")) {
                FileShowHelper.show(getActivity(), dir, url, "image/png");
            }
        } else {
            // The clicked row's own widgets are passed along, so the spinner and icon that change
            // belong to the row that was tapped.
            ProgressBar spinner = (ProgressBar) view.findViewById(R.id.progressBar);
            ImageView pdfStatus = view.findViewById(R.id.status_pdf);
            // Ensure we have write access permission then download
            requestPermissionsIfNeeded(spinner, pdfStatus, url);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Downloads only when both requested permissions were granted and a pending download
        // exists. Otherwise nothing happens and the row keeps its download icon, because no
        // spinner was shown yet.
        if (requestCode == EXTERNAL_STORAGE_CODE
                && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
                && latestSpinner != null && latestPdfStatus != null && latestUrl != null) {
            downloadFile(latestSpinner,latestPdfStatus,latestUrl);
        }
    }

    /**
     * Requests android permissions if need
     *
     * @param spinner the progress spinner widget
     * @param pdfStatus the image that displays pdf string visible
     * @param url the file url to download
     */
    private void requestPermissionsIfNeeded(ProgressBar spinner, ImageView pdfStatus, String url) {
        // A request is made only when read and write are both ungranted; if either one is already
        // granted, the download starts at once.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            latestSpinner = spinner;
            latestPdfStatus = pdfStatus;
            latestUrl = url;
            // The answer arrives in onRequestPermissionsResult, which reads the fields stored just
            // above.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_CODE);
        } else {
            downloadFile(spinner, pdfStatus, url);
        }
    }

    @Override
    public List<ISTag> getContext(String action, String file) {
        List<ISTag> tags = new ArrayList<>();
        tags.add(new BaseTag("chapter1", "consulter_plan"));
        tags.add(new BaseTag("chapter2", "plan_detail"));
        // Uses the last clicked row; before any click this is the first map in the list.
        tags.add(new BaseTag("chapter3", adapter.getItem(this.position).getName()));
        return tags;
    }

    @Override
    public String getMapped(String action) {
        return "CP_detail";
    }

    /**
     * Download a file from url to local phone storage
     * @param spinner the progress spinner widget
     * @param pdfStatus the image that displays pdf string visible
     * @param url the file url to download
     */
    private void downloadFile(ProgressBar spinner, ImageView pdfStatus, String url) {
        // The spinner replaces the status icon until one of the callbacks restores the icon.
        spinner.setVisibility(View.VISIBLE);
        pdfStatus.setVisibility(View.GONE);

        Tools.downloadFile(url, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Timber.w(e);

                // If the fragment has lost its activity, the failure is only logged and the UI is
                // not touched.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        Tools.toast(getActivity(), getString(R.string.file_not_available));
                        spinner.setVisibility(View.GONE);
                        pdfStatus.setVisibility(View.VISIBLE);
                    });
                }
            }

            @Override
            public void onResponse(Response response) {
                if (response.isSuccessful()) {
                    // Declared outside the try block so that the catch block can delete a partly
                    // written file.
                    File file = null;
                    try {
                        // store file locally
                        file = FileTools.getFileFromUrl(Parameters.getDirectoryName(ISApp.getAppContext()),
                                url);
                        // On a write failure the partial file is removed and the row is not
                        // marked as viewable.
                        file.createNewFile();
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            // The whole body is read into memory and then written;
                            // try-with-resources closes the stream even when the write throws.
                            fos.write(response.body().bytes());
                        }
                    } catch (Exception e) {
                        Timber.w(e);
                        if (file != null) {
                            file.delete();
                        }
                        // After a failure, the UI update is skipped when the activity is gone or
                        // finishing.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        getActivity().runOnUiThread(() -> {
                            spinner.setVisibility(View.GONE);
                            pdfStatus.setVisibility(View.VISIBLE);
                            Tools.toast(getActivity(), getString(R.string.file_not_available));
                        });
                        return;
                    }

                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    getActivity().runOnUiThread(() -> {
                        spinner.setVisibility(View.GONE);
                        pdfStatus.setVisibility(View.VISIBLE);
                        // Switches the row to the eye icon so that it now shows as viewable.
                        onPrepareListener(pdfStatus);
                    });
                } else {
                    // The HTTP status was not a success; the toast adds the status code, for
                    // example "... 404".
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    getActivity().runOnUiThread(() -> {
                        spinner.setVisibility(View.GONE);
                        pdfStatus.setVisibility(View.VISIBLE);
                        Tools.toast(getActivity(), getString(R.string.file_not_available) + " " + response.code());
                        Timber.w("error code response download file " + response.code());
                    });
                }
            }
        });
    }

    /**
     * Updates the map file status icon
     * @param imgStatus the image to update
     */
    final void onPrepareListener(ImageView imgStatus) {
        // The same eye icon that the adapter shows for maps whose file already exists.
        imgStatus.setImageResource(R.drawable.ic_eye_black_24dp);
    }

}
