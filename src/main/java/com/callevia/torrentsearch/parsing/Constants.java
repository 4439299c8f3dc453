package com.callevia.torrentsearch.parsing;

/**
 * The sites' addresses, with no trailing slash. Each can be overridden by a system property of the
 * constant's name, which is how runs and tests point the parsers at the stand-in sites.
 */
public class Constants {
    public static String UrlPirateBay = System.getProperty("UrlPirateBay", "https://thepiratebay.org");
    public static String UrlOne = System.getProperty("UrlOne", "https://1337x.to");
    public static String UrlLimeTorrent = System.getProperty("UrlLimeTorrent", "https://www.limetorrents.info");
    public static final String UserAgent = "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36";
}
