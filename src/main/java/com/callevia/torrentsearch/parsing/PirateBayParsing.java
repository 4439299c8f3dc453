/*
 * Scrapes the results page at query.TranslateToUrlPirateBay on a background thread and turns each
 * non-header table row into a Torrent. Each Torrent carries category, name, link, magnet, upload
 * info, size and peer counts. Search returns the static list in PirateBayResultAdpter at once, and
 * the thread appends to it, calling PirateBayFragment.resultFragment.setUpAdapter per row.
 * Failures reach the fragment's someError, and a run with no counted rows ends in noData.
 */
package com.callevia.torrentsearch.parsing;

import android.util.Log;

import com.callevia.torrentsearch.adpter.PirateBayResultAdpter;
import com.callevia.torrentsearch.fragment.PirateBayFragment;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PirateBayParsing {
    /**
     * Returns before any row is parsed; callers see rows through the shared list and the fragment
     * refresh, not through the return value.
     */
    public static synchronized ArrayList<Torrent> Search(final Query query) {
        Jsoup.connect(Constants.UrlPirateBay);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                int no = 0;
                try {
                    Log.e("URL", query.TranslateToUrlPirateBay() + "");
                    // Allows 20 seconds for the page, twice the LimeTorrent and OneThree timeouts.
                    org.jsoup.nodes.Document doc = Jsoup.connect(query.TranslateToUrlPirateBay()).userAgent(Constants.UserAgent).timeout(20000).get();
                    Elements rows = doc.getElementsByTag("tr");
                    for (Element element : rows) {
                        // Any tr without class header is taken as a result row; one lacking the
                        // expected cells throws and ends the loop through the catch.
                        if (element != null && element.text() != null && !element.hasClass("header")) {
                            Torrent torrent = new Torrent();

                            Element temp1;
                            Element temp2;

                            //Category//
                            temp1 = element.children().select("td").first();
                            ArrayList<Element> td1s = temp1.children().select("a");
                            // The first cell must hold at least two anchors: the first gives
                            // CategoryParent, the second Category.
                            torrent.CategoryParent = td1s.get(0).text();
                            torrent.Category = td1s.get(1).text();

                            //Name & Magnet & Link//
                            temp1 = element.children().select("td").get(1);
                            temp2 = temp1.children().select("a").first();
                            torrent.Name = temp2.text();
                            torrent.Link = temp2.attr("href");
                            // The magnet is the href of the second anchor in the name cell, while
                            // the first anchor gives the detail link.
                            torrent.Magnet = temp1.children().select("a").get(1).attr("href");
                            no++;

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
                            // The font text is split on commas; substring(9), (6) and (9) drop
                            // that many leading characters, so a 14-character first part leaves
                            // its last 5 as Uploaded. A part shorter than its offset, or fewer
                            // than two commas, throws and ends the loop.
                            String[] dates = temp1.text().split(",");
                            torrent.Uploaded = dates[0].substring(9);
                            torrent.Size = dates[1].substring(6);
                            torrent.Uled = dates[2].substring(9);

                            //Seeds & Leeches//
                            torrent.Seeds = String.valueOf(Integer.parseInt(element.children().select("td").get(2).text()));

                            try {
                                // Unlike seeds, a bad or missing leechers cell is ignored, and the
                                // row is still added.
                                torrent.Leechers = String.valueOf(Integer.parseInt(element.children().select("td").get(3).text()));
                            } catch (Exception e) {

                            }
                            PirateBayResultAdpter.modelArrayList.add(torrent);
                            PirateBayFragment.resultFragment.setUpAdapter();
                        }
                    }

                } catch (Exception e) {
                    PirateBayFragment.resultFragment.someError();
                    e.printStackTrace();

                }
                // noData follows a caught error only when the error came before the first row was
                // counted.
                if (no == 0)
                    PirateBayFragment.resultFragment.noData();
                return;
            }
        });
        thread.start();
        return PirateBayResultAdpter.modelArrayList;
    }
}
