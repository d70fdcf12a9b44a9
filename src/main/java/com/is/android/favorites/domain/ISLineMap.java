package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

/**
 * Gson model of a map of a line: a name and the URL of the map file.
 */
public class ISLineMap {

    @Expose
    private String name;
    @Expose
    private String url;

    /**
     * Only constructor, so code that builds a map in place must give both name and URL.
     */
    public ISLineMap(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
