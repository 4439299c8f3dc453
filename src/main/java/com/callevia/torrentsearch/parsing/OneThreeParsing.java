/*
 * Scrapes the search page whose URL comes from query.TranslateToUrlOne on a background thread,
 * turning table rows into Torrent objects. Search returns at once the static list in
 * OneThreeResultAdpter, and the thread appends to it. After each row it calls
 * OneThreeFragment.resultFragment.setUpAdapter, so the list on screen grows as rows arrive. The
 * fragment must already exist, since failures go to its someError and an empty run to its noData.
 */
package com.callevia.torrentsearch.parsing;

import android.util.Log;

import com.callevia.torrentsearch.adpter.OneThreeResultAdpter;
import com.callevia.torrentsearch.fragment.OneThreeFragment;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OneThreeParsing {
    /**
     * The lock is released once the thread starts, and the list is not cleared, so repeated
     * searches append to earlier results.
     */
    public static synchronized ArrayList<Torrent> Search(final Query query) {
        Jsoup.connect(Constants.UrlOne);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int no = 0;
                try {
                    Log.e("Url", query.TranslateToUrlOne() + "");
                    Document doc =
                            Jsoup.connect(query.TranslateToUrlOne()).userAgent(Constants.UserAgent).timeout(10000).get();
                    // Logs the whole page, which can be large.
                    Log.e("HTML", "1337x " + doc.html());
                    // Takes every tr on the page rather than those of one table; index 0 is
                    // skipped in the loop below.
                    Elements rows = doc.getElementsByTag("tr");
                    if (rows != null && rows.text() != null) {
                        for (int i = 1; i < rows.size(); i++) {
                            Element row = rows.get(i);
                            Torrent torrent = new Torrent();

                            //Name//
                            Element temp1;
                            temp1 = row.children().select("td").first();

                            Elements td2 = temp1.children().select("a");
                            Element temp2;
                            // The second anchor in the first cell supplies name, link and magnet
                            // alike; a cell with fewer than two anchors throws and stops the loop.
                            temp2 = td2.get(1);

                            torrent.Name = temp2.text();
                            Log.e("Name one-three", torrent.Name + "");

                            //Link//
                            torrent.Link = temp2.attr("href");
                            Log.e("Link", torrent.Link + "");

                            //Magnet//
                            torrent.Magnet = temp2.attr("href");
                            // Counted before the size and seed cells are read, so a row that fails
                            // there still keeps noData from being sent.
                            no++;
                            Log.e("Magnet", torrent.Magnet + "");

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

                            // Removes every span from the whole document, not just this row, so
                            // the cell texts read below exclude span text; after the first row it
                            // finds nothing more to remove.
                            doc.select("span").remove();
                            //Size//
                            torrent.Size = row.children().select("td").get(4).text();
                            Log.e("Size", torrent.Size + "");

                            //Seeds//
                            torrent.Seeds = row.children().select("td").get(1).text();
                            Log.e("Seeds", torrent.Seeds + "");

                            //Leechers//
                            try {
                                // A missing leechers cell is logged, and the row is still added
                                // without it.
                                torrent.Leechers = row.children().select("td").get(2).text();
                                Log.e("Leechers", torrent.Leechers + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            OneThreeResultAdpter.modelArrayList.add(torrent);
                            OneThreeFragment.resultFragment.setUpAdapter();
                        }
                    }
                } catch (Exception e) {
                    // Errors go to OneThreeFragment, like the empty state below.
                    OneThreeFragment.resultFragment.someError();
                    e.printStackTrace();
                }
                // Also reached after a caught error; if no row was counted yet, both someError and
                // noData run.
                if (no == 0)
                    OneThreeFragment.resultFragment.noData();
            }
        });
        thread.start();
        return OneThreeResultAdpter.modelArrayList;
    }
}
