package com.callevia.torrentsearch.parsing;

/**
 * One search result row, as the parsers fill it and the adapters show it.
 */
public class Torrent {
    public String Name;
    public String Link;
    public String Magnet;
    public String Size;
    public String Seeds;
    public String Leechers;
    public String Category;
    public String CategoryParent;
    public String Uploaded;
    public String Uled;
    public boolean VIP;
    public boolean Trusted;
}
