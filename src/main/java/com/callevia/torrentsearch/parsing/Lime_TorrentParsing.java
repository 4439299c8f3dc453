/*
 * Fetches and parses the LimeTorrent results page for a query on the calling thread and returns
 * the finished list. Unlike the threaded parsers, it fills Lime_TorrentResultAdpter.modelArrayList
 * completely before calling MainActivityPager1.activity. That call is setUpLimeTorrent when any
 * row was counted and nodata otherwise. Parse and network errors are reported to
 * Lime_TorrentFragment.resultFragment instead. Because Jsoup's get blocks on network I/O here,
 * this must run off the Android main thread.
 */
package com.callevia.torrentsearch.parsing;

import android.util.Log;

import com.callevia.torrentsearch.activity.MainActivityPager1;
import com.callevia.torrentsearch.adpter.Lime_TorrentResultAdpter;
import com.callevia.torrentsearch.fragment.Lime_TorrentFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Lime_TorrentParsing {

    public static ArrayList<Torrent> Search(Query query) throws IOException {
        // Each call installs a fresh list, so anything still holding the previous list keeps the
        // old rows rather than seeing them replaced.
        Lime_TorrentResultAdpter.modelArrayList = new ArrayList<>();
        if (Lime_TorrentResultAdpter.modelArrayList.size() != 0)
            Lime_TorrentResultAdpter.modelArrayList.clear();

        org.jsoup.nodes.Document doc = null;
        int count = 0;
        try {
            Jsoup.connect(Constants.UrlLimeTorrent);
            Log.e("Url", query.TranslateToUrlLimeTorrent() + "");
            doc = Jsoup.connect(query.TranslateToUrlLimeTorrent()).userAgent(Constants.UserAgent).timeout(10000).get();
            // If the page has no table2 element, get(0) throws, the catch reports someError, and
            // count stays 0 so nodata is also called.
            Element table = doc.getElementsByClass("table2").get(0);

            Elements rows = table.getElementsByTag("tr");
            Log.e("TableRows", "LimeTorrent" + rows);
            // Index 0 is skipped as the table's first row; a table with only that row leaves count
            // at 0.
            for (int i = 1; i < rows.size(); i++) {
                Element row = rows.get(i);
                Torrent torrent = new Torrent();

                //Name
                Element temp1;
                temp1 = row.children().select("td").first();
                Element temp2;
                temp2 = temp1.children().select("div").first();
                temp2 = temp2.children().select("a").get(1);
                torrent.Name = temp2.text();
                Log.e("Name", "LimeTorrent " + torrent.Name);

                //Link
                torrent.Link = temp2.attr("href");
                Log.e("Link", "LimeTorrent " + torrent.Link);

                //Magnet: the detail page link is used in place of a magnet link
                torrent.Magnet = torrent.Link;
                Log.e("Magnet", "LimeTorrent " + torrent.Magnet);
                // count rises before the size and seeds cells are read; a row that throws there
                // still makes count non-zero, so setUpLimeTorrent runs even though that row was
                // not added.
                count++;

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
                // Cell layout: 2 is size, 3 is seeds, 4 is leechers.
                torrent.Size = row.children().select("td").get(2).text();
                Log.e("Size", "LimeTorrent " + torrent.Size);

                //Seeds
                torrent.Seeds = row.children().select("td").get(3).text();
                Log.e("Seeds", "LimeTorrent " + torrent.Seeds);

                //Leechers
                try {
                    // A missing fifth cell is tolerated: the row keeps its default Leechers and is
                    // still added.
                    torrent.Leechers = row.children().select("td").get(4).text();
                    Log.e("Leechers", "LimeTorrent " + torrent.Leechers);
                } catch (Exception e) {

                }

                Lime_TorrentResultAdpter.modelArrayList.add(torrent);
            }

        } catch (Exception e) {

            // Rows added before the exception stay in the list and still drive the count check
            // below.
            Lime_TorrentFragment.resultFragment.someError();

            e.printStackTrace();
        }
        // Runs after success and after a caught failure alike, so both paths end in one of the two
        // activity callbacks.
        if (count != 0)
            MainActivityPager1.activity.setUpLimeTorrent();
        else
            MainActivityPager1.activity.nodata();
        ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        executorService.shutdown();
        try {
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Returns the same list object the adapter field now points to.
        return Lime_TorrentResultAdpter.modelArrayList;
    }
}
