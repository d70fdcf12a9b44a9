/*
 * Binds RSSItem objects to news_feed_item rows for the news list. Rows are recycled: a view holder
 * caching the row's subviews is stored in the view tag when a row is first inflated and fetched
 * again on reuse. Each bind sets title, relative publication date and image. Every field is
 * overwritten, so nothing from a previous item remains on a reused row.
 */
package com.is.android.views.feeds;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.domain.rss.RSSItem;
import com.is.android.tools.StringTools;
import com.is.android.views.base.adapter.UpdatableAdapter;
import com.squareup.picasso.Picasso;

public class RSSItemAdapter extends UpdatableAdapter<RSSItem> {

    public RSSItemAdapter(Context context) {
        super(context);
    }

    @Override
    public String getEmptyListMessage() {
        // TODO : Make a message for news feed
        return "";
    }

    /**
     * Caches the row's subviews so a recycled row skips findViewById.
     */
    public static class RSSItemViewHolder {
        TextView title;
        TextView publicationDate;
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RSSItemViewHolder holder;

        View view = convertView;

        // A null convertView means no row is available for reuse, so one is inflated with no
        // parent and its holder is attached as the tag.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.news_feed_item, null);
            holder = new RSSItemViewHolder();
            holder.title = view.findViewById(R.id.news_feed_item_title);
            holder.image = view.findViewById(R.id.news_feed_item_image);
            holder.publicationDate = view.findViewById(R.id.news_feed_item_pubdate);
            view.setTag(holder);
        } else {
            holder = (RSSItemViewHolder) view.getTag();
        }

        RSSItem rssItem = getItem(position);
        holder.title.setText(rssItem.title);

        // An empty pubDate gives a blank date instead of calling getPublicationDate.
        if (StringTools.isEmpty(rssItem.pubDate)) {
            holder.publicationDate.setText("");
        } else {
            holder.publicationDate.setText(DateUtils.getRelativeTimeSpanString(getContext(), rssItem.getPublicationDate()));
        }

        // On a reused row the previous item's image and tint are still present, so both branches
        // reset them: the remote branch removes a grey tint left by a placeholder row.
        if (rssItem.enclosure != null && StringTools.isNotEmpty(rssItem.enclosure.url)) {
            Picasso.get().load(rssItem.enclosure.url).into(holder.image);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.clearColorFilter();
        } else {
            holder.image.setImageResource(R.drawable.ic_news);
            holder.image.setColorFilter(getContext().getResources().getColor(R.color.grey_100));
        }

        return view;
    }
}
