/*
 * Parses the results page at query.TranslateToUrlPirateBay on the calling thread and returns the
 * finished Torrent list. It builds a fresh list in Pirate_BayResultAdpter and fills it from every
 * non-header tr. It then tells MainActivityPager1.activity through setUpPirate_Bay or nodata
 * whether rows were found. No exception is caught around the fetch or the parse, so any failure
 * goes straight to the caller and neither callback runs.
 */
package com.callevia.torrentsearch.parsing;

import android.util.Log;

import com.callevia.torrentsearch.activity.MainActivityPager1;
import com.callevia.torrentsearch.adpter.Pirate_BayResultAdpter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Pirate_BayParsing {
    public static ArrayList<Torrent> Search(Query query) throws IOException {
        // The list is replaced, not cleared, so a reference to the previous list keeps its old
        // rows.
        Pirate_BayResultAdpter.modelArrayList = new ArrayList<>();
        if (Pirate_BayResultAdpter.modelArrayList.size() != 0)
            Pirate_BayResultAdpter.modelArrayList.clear();

        Jsoup.connect(Constants.UrlPirateBay);
        Log.e("Url", query.TranslateToUrlPirateBay() + "");
        Log.e("URL", query.TranslateToUrlPirateBay() + "");
        int count = 0;
        // Network I/O happens on the calling thread, which on Android must not be the main thread.
        org.jsoup.nodes.Document doc = Jsoup.connect(query.TranslateToUrlPirateBay()).userAgent(Constants.UserAgent).timeout(20000).get();
        Elements rows = doc.getElementsByTag("tr");
        for (Element element : rows) {
            // Every tr without class header is parsed; one with missing cells or anchors throws
            // out of Search, leaving earlier rows in the static list but returning nothing.
            if (element != null && element.text() != null && !element.hasClass("header")) {
                Torrent torrent = new Torrent();

                Element temp1;
                Element temp2;

                //Category//
                temp1 = element.children().select("td").first();
                ArrayList<Element> td1s = temp1.children().select("a");
                torrent.CategoryParent = td1s.get(0).text();
                torrent.Category = td1s.get(1).text();

                //Name & Magnet & Link//
                temp1 = element.children().select("td").get(1);
                temp2 = temp1.children().select("a").first();
                torrent.Name = temp2.text();
                torrent.Link = temp2.attr("href");
                torrent.Magnet = temp1.children().select("a").get(1).attr("href");
                // count rises before the date text and seed cell are parsed, but any throw there
                // ends the method, so at the check below count equals the rows added.
                count++;

                //VIP & Trusted//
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

                //Uploaded & Size//
                temp1 = temp1.select("font").first();
                String[] dates = temp1.text().split(",");

                // Offsets 9, 6 and 9 drop leading characters of the three comma parts; a
                // 10-character third part, for example, leaves one character as Uled.
                torrent.Uploaded = dates[0].substring(9);
                torrent.Size = dates[1].substring(6);
                torrent.Uled = dates[2].substring(9);

                //Seeds & Leeches//
                torrent.Seeds = String.valueOf(Integer.parseInt(element.children().select("td").get(2).text()));
                try {
                    torrent.Leechers = String.valueOf(Integer.parseInt(element.children().select("td").get(3).text()));
                } catch (Exception e) {

                }

                Pirate_BayResultAdpter.modelArrayList.add(torrent);
            }
        }
        // Reached only if every row parsed, so the list is complete when the activity is told.
        if (count != 0)
            MainActivityPager1.activity.setUpPirate_Bay();
        else
            MainActivityPager1.activity.nodata();
        ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        executorService.shutdown();
        try {
            executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return Pirate_BayResultAdpter.modelArrayList;
    }
}
