package com.callevia.torrentsearch.parsing;

/**
 * Search text, already joined by the caller with "+" or "-", and the search page address it gives
 * on each site.
 */
public class Query {
    private final String text;

    public Query(String text) {
        this.text = text;
    }

    public String TranslateToUrlPirateBay() {
        return Constants.UrlPirateBay + "/search/" + text + "/0/99/0";
    }

    public String TranslateToUrlOne() {
        return Constants.UrlOne + "/search/" + text + "/1/";
    }

    public String TranslateToUrlLimeTorrent() {
        return Constants.UrlLimeTorrent + "/search/all/" + text + "/";
    }
}
