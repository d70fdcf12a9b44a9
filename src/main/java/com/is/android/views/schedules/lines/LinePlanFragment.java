/*
 * Shows the map plan of one transit line in a web view, for a line id passed through the fragment
 * arguments by newInstance and read in onCreate. onCreateView binds the web view, the no-plans
 * view and the spinner, then calls loadPlan, which looks up the line through the line manager in
 * Contents and picks a rendering path from the map URL's file extension. A "jpg" plan is
 * downloaded and embedded as a base64 image sized to the display width, while a "pdf" plan is
 * opened through an online viewer URL. An empty id or an empty map URL shows the no-plans view
 * instead. onDestroy clears the web view field, and the download callback checks that field before
 * loading.
 */
package com.is.android.views.schedules.lines;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.location.line.Line;
import com.is.android.tools.FileTools;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import timber.log.Timber;

public class LinePlanFragment extends Fragment {

    /**
     * The URL-encoded map URL is appended after "url=", so the viewer page fetches and renders the
     * PDF itself.
     */
    public static final String URL_VIEW_PDF = "https://drive.google.com/viewerng/viewer?embedded=true&url=";

    public static final String ARGS_LINEID = "line_id";

    /**
     * Stays null when there are no arguments or no key; loadPlan then shows the no-plans view.
     */
    private String lineId;

    WebView webView;

    private View noPlansView;

    ProgressBar spinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            lineId = getArguments().getString(ARGS_LINEID, null);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.line_plan_fragment, container, false);
        webView = (WebView) view.findViewById(R.id.webPage);
        noPlansView = view.findViewById(R.id.no_plans_view);
        spinner = (ProgressBar) view.findViewById(R.id.progressBar);

        // This must follow the three view lookups, because loadPlan sets their visibility on every
        // path.
        loadPlan();

        return view;
    }

    public void loadPlan() {
        if (TextUtils.isEmpty(lineId)) {
            noPlansView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            return;
        }

        // The line can be null when the manager has no line with this id; mapUrl then stays null
        // and the else branch shows the no-plans view.
        Line line = Contents.get().getLineManager().getLineById(lineId);

        String mapUrl = null;
        if (line != null) {
            mapUrl = line.getMapUrl();
        }

            if (!TextUtils.isEmpty(mapUrl)) {
                noPlansView.setVisibility(View.GONE);
                String extension = FileTools.getExtension(mapUrl);
                switch (extension) {
                    case "jpg":
                        webView.setVisibility(View.VISIBLE);
                        // Zoom controls, overview mode and a wide viewport together let the
                        // embedded image fit the screen and be pinch-zoomed.
                        webView.getSettings().setBuiltInZoomControls(true);
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.getSettings().setUseWideViewPort(true);
                        // Read on the UI thread before the download starts, because the callback
                        // needs the value off that thread.
                        final int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();

                        spinner.setVisibility(View.VISIBLE);
                        Tools.downloadFile(mapUrl, new com.squareup.okhttp.Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                Timber.w(e, "error ");
                                // On failure only the spinner is hidden; the web view stays
                                // visible and empty.
                                spinner.post(() -> spinner.setVisibility(View.GONE));
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                // The callback runs off the UI thread, so every view change is
                                // posted back through the spinner view.
                                spinner.post(() -> spinner.setVisibility(View.GONE));

                                if (!response.isSuccessful()) {
                                    Timber.w("error code response download file " + response.code());
                                } else {
                                    String data = Base64.encodeToString(response.body().bytes(), 0);
                                    // For example, with a width of 1080 the page is a single img
                                    // tag with width="1080" and a data:image/jpeg source holding
                                    // the encoded bytes.
                                    String htmlCode = "<img width=\"" + width + "\" src=\"data:image/jpeg;base64," + data + "\" />";
                                    spinner.post(() -> {
                                        // onDestroy may already have set webView to null by the
                                        // time this runs, and then the load is skipped.
                                        if (webView != null) {
                                            webView.loadDataWithBaseURL("http://example.com/my.jpg", htmlCode, "text/html", null, "http://example.com/my.jpg");
                                        }
                                    });
                                }
                            }
                        });
                        break;
                    case "png":
                        break;
                    case "pdf":
                        webView.setVisibility(View.VISIBLE);
                        // JavaScript is turned on only on this PDF path, and it stays on for the
                        // life of this web view.
                        webView.getSettings().setJavaScriptEnabled(true);
                        // The map URL is encoded so that its own query characters stay inside the
                        // viewer's url parameter.
                        webView.loadUrl(URL_VIEW_PDF + StringTools.urlEncode(mapUrl));
                        break;
                }
            } else {
                noPlansView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
    }

    // ------------------------------------------------------------------------------------------
    // Factory
    // ------------------------------------------------------------------------------------------

    public static LinePlanFragment newInstance(String lineId) {
        // The id goes into arguments rather than a field, so onCreate reads it again whenever the
        // fragment is re-created.
        Bundle arguments = new Bundle();
        arguments.putString(ARGS_LINEID, lineId);
        LinePlanFragment fragment = new LinePlanFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // hide zoom controls
            webView.setVisibility(View.GONE);
            // Zoom controls are turned off before the view goes away, as well as hiding the view.
            webView.getSettings().setDisplayZoomControls(false);
            // Clearing the field makes a download that finishes late skip its load.
            webView = null;
        }
        super.onDestroy();
    }
}
