/*
 * Scrapes the LimeTorrent results page for a query on a background thread and turns each table row
 * into a Torrent. Search starts the thread and returns at once the shared static list in
 * LimeTorrentResultAdpter. The thread fills that list row by row and asks
 * LimeTorrentFragment.resultFragment to refresh after each add, so that fragment must already
 * exist. Failures go to its someError, and a run that counted no rows ends in noData.
 */
package com.callevia.torrentsearch.parsing;

import android.util.Log;

import com.callevia.torrentsearch.adpter.LimeTorrentResultAdpter;
import com.callevia.torrentsearch.fragment.LimeTorrentFragment;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LimeTorrentParsing {

    /**
     * synchronized covers only building and starting the thread, so two calls can still parse at
     * once and append to the same list, which is never cleared here. The returned list is usually
     * still empty or partial when handed back.
     */
    public static synchronized ArrayList<Torrent> Search(final Query query) {
        Jsoup.connect(Constants.UrlLimeTorrent);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts parsed rows; after the loop it decides whether noData is sent.
                int no = 0;
                try {
                    Log.e("Url", query.TranslateToUrlLimeTorrent() + "");
                    org.jsoup.nodes.Document doc =
                            Jsoup.connect(query.TranslateToUrlLimeTorrent()).userAgent(Constants.UserAgent).timeout(10000).get();
                    // get(0) throws when no element has class table2; the catch turns that into
                    // someError, and because no is still 0, noData follows as well.
                    Element table = doc.getElementsByClass("table2").get(0);
                    Elements rows = null;
                    if (table != null && table.text() != null) {
                        rows = table.getElementsByTag("tr");
                        // Starts at 1 to skip the table's first row.
                        for (int i = 1; i < rows.size(); i++) {
                            Element row = rows.get(i);
                            Torrent torrent = new Torrent();

                            //Name
                            Element temp1;
                            temp1 = row.children().select("td").first();
                            Element temp2;
                            temp2 = temp1.children().select("div").first();
                            // Name and detail link come from the second anchor of the first div in
                            // the first cell; a row without it throws and ends the whole loop
                            // through the catch.
                            temp2 = temp2.children().select("a").get(1);
                            torrent.Name = temp2.text();
                            Log.e("Name", "LimeTorrent " + torrent.Name);

                            //Link
                            torrent.Link = temp2.attr("href");
                            Log.e("Link", "LimeTorrent " + torrent.Link);

                            //Magnet: the detail page link is used in place of a magnet link
                            torrent.Magnet = torrent.Link;
                            Log.e("Magnet", "LimeTorrent " + torrent.Magnet);
                            // Counted before size and seeds are read, so a row that throws at
                            // those cells still counts and keeps noData from being sent, though it
                            // is never added.
                            no++;

                            //VIP & TRUSTED
                            ArrayList<Element> images;
                            images = temp1.children().select("img");
                            String type = new String();
                            for (Element e : images) {
                                type = e.attr("alt");
                                if (type.equals("VIP"))
                                    torrent.VIP = true;
                                if (type.equals("Trusted"))
                                    torrent.Trusted = true;
                            }

                            //Size
                            // Cell layout: index 2 is size, 3 is seeds, 4 is leechers.
                            torrent.Size = row.children().select("td").get(2).text();
                            Log.e("Size", "LimeTorrent " + torrent.Size);

                            //Seeds
                            torrent.Seeds = row.children().select("td").get(3).text();
                            Log.e("Seeds", "LimeTorrent " + torrent.Seeds);
                            //Leechers
                            try {
                                // A row with fewer than five cells keeps its default Leechers
                                // value and is still added.
                                torrent.Leechers = row.children().select("td").get(4).text();
                                Log.e("Leechers", "LimeTorrent " + torrent.Leechers);
                            } catch (Exception e) {

                            }

                            LimeTorrentResultAdpter.modelArrayList.add(torrent);
                            // Called once per row and posted to the UI thread each time; the first
                            // call builds the adapter, later ones only signal a change.
                            LimeTorrentFragment.resultFragment.setUpAdapter();
                        }
                    }

                } catch (Exception e) {

                    // An exception part way through keeps the rows already added; only the rest of
                    // the page is lost.
                    LimeTorrentFragment.resultFragment.someError();

                    e.printStackTrace();
                }
                if (no == 0)
                    LimeTorrentFragment.resultFragment.noData();
            }
        });
        thread.start();
        return LimeTorrentResultAdpter.modelArrayList;
    }
}
