/*
 * Shows a single news item handed over in the launching intent. onCreate reads the RSSItem
 * parcelable, sets up the toolbar and title, then calls initViews and fillViews in that order,
 * because fillViews writes into the view fields that initViews looks up. The image comes from the
 * item's enclosure URL through Picasso, or falls back to a grey-tinted placeholder icon. The
 * description is shown twice: as styled text and as raw HTML in a WebView.
 */
package com.is.android.views.feeds;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.domain.rss.RSSItem;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.squareup.picasso.Picasso;

public class NewsDetailsActivity extends BaseActivity {

    /**
     * Extra key under which NewsFeedListActivity puts the clicked RSSItem; read back with
     * getParcelableExtra below.
     */
    public static String INTENT_NEWS_DETAILS_OBJECT = "intent_news_details_object";

    private TextView titleText;
    private TextView descriptionText;
    private ImageView image;
    private TextView dateText;
    private WebView webView;

    private RSSItem rssItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.news_detail_activity);

        // fillViews dereferences rssItem with no null check, so the intent must carry this extra.
        rssItem = intent.getParcelableExtra(INTENT_NEWS_DETAILS_OBJECT);
        Tools.configureToolbar(this, R.id.toolbar);
        setTitle(getString(R.string.news_detail_title));

        initViews();
        fillViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow just closes this screen, returning to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {

        image = findViewById(R.id.image);
        titleText = findViewById(R.id.text_title);
        dateText = findViewById(R.id.text_date);
        descriptionText = findViewById(R.id.text_description);
        webView = findViewById(R.id.web_view);

    }

    private void fillViews() {

        // A non-empty enclosure URL selects the remote image; otherwise the bundled news icon is
        // shown with a grey tint.
        if (rssItem.enclosure != null && StringTools.isNotEmpty(rssItem.enclosure.url)) {
            Picasso.get().load(rssItem.enclosure.url).into(image);
            image.setVisibility(View.VISIBLE);
            image.clearColorFilter();
        } else {
            image.setImageResource(R.drawable.ic_news);
            image.setColorFilter(getResources().getColor(R.color.grey_100));
        }

        titleText.setText(Html.fromHtml(rssItem.title));
        // Formats the publication time relative to now, for example "2 hours ago".
        dateText.setText(DateUtils.getRelativeTimeSpanString(this, rssItem.getPublicationDate()));
        descriptionText.setText(Html.fromHtml(rssItem.description));
        // The same description is loaded as HTML with an empty base URL and history URL, so the
        // WebView renders the markup itself rather than the Html.fromHtml conversion.
        webView.loadDataWithBaseURL("", rssItem.description, "text/html", "UTF-8", "");

    }


}
