/*
 * Groups a feed's title, link, description and its RSSItem list.
 */
package com.is.android.domain.rss;

import java.util.List;

public class RSSFeed {
    public String title;
    public String link;
    public String description;
    public List<RSSItem> items;

}
