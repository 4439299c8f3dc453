/*
 * Shows torrent results for one title across five pages of a ViewPager and starts the two
 * list-only searches in the background. onCreate first empties the static result lists of the two
 * list-only adapters. It then builds all five fragments in a fixed order and keeps each one alive
 * with the offscreen limit. Last, it posts the work that starts one thread per site. The static
 * activity field and the public setUp and nodata methods are the way back into the screen: setUp
 * calls reach pages through their classes' static resultFragment fields, and nodata moves to the
 * UI thread, so a search thread may call it.
 */
package com.callevia.torrentsearch.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.callevia.torrentsearch.adpter.Lime_TorrentResultAdpter;
import com.callevia.torrentsearch.adpter.Pirate_BayResultAdpter;
import com.callevia.torrentsearch.fragment.LimeTorrentFragment;
import com.callevia.torrentsearch.fragment.Lime_TorrentFragment;
import com.callevia.torrentsearch.fragment.OneThreeFragment;
import com.callevia.torrentsearch.fragment.PirateBayFragment;
import com.callevia.torrentsearch.fragment.Pirate_BayFragment;
import com.callevia.torrentsearch.parsing.Lime_TorrentParsing;
import com.callevia.torrentsearch.parsing.Pirate_BayParsing;
import com.callevia.torrentsearch.parsing.Query;
import com.hitanshudhawan.popcorn.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Results for the title in the "name" extra ("value" is "movie" or "tv"): three search pages and
 * two list-only pages, all created at once.
 */
public class MainActivityPager1 extends FragmentActivity {

    /**
     * Assigned in each onCreate and never cleared, so it holds the screen that was created most
     * recently.
     */
    public static MainActivityPager1 activity;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pager1);
        activity = this;
        // Must not be null, because both posted searches call replace on it.
        title = getIntent().getStringExtra("name");

        // The list-only pages bind these lists as soon as their views are built.
        Pirate_BayResultAdpter.modelArrayList = new ArrayList<>();
        Lime_TorrentResultAdpter.modelArrayList = new ArrayList<>();

        final Fragment[] pages = {new PirateBayFragment(), new OneThreeFragment(), new LimeTorrentFragment(),
                new Pirate_BayFragment(), new Lime_TorrentFragment()};
        ViewPager pager = findViewById(R.id.pager);
        // Keeps four pages beside the current one, so with five pages the pager never drops any of
        // them.
        pager.setOffscreenPageLimit(pages.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });

        // Posted, so that the list-only searches start once the pager has built the pages that
        // their parsers report to.
        pager.post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Spaces become "+" here and "-" for LimeTorrent, so "Big Buck Bunny"
                            // gives the path /search/Big+Buck+Bunny/0/99/0.
                            Pirate_BayParsing.Search(new Query(title.replace(" ", "+")));
                        } catch (IOException e) {
                            Pirate_BayFragment.resultFragment.someError();
                            e.printStackTrace();
                        }
                    }
                }).start();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Lime_TorrentParsing.Search(new Query(title.replace(" ", "-")));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Needs the page to exist already, since it goes through the static resultFragment field.
     */
    public void setUpPirate_Bay() {
        Pirate_BayFragment.resultFragment.setUpAdapter();
    }

    public void setUpLimeTorrent() {
        Lime_TorrentFragment.resultFragment.setUpAdapter();
    }

    /**
     * Each call queues one toast.
     */
    public void nodata() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivityPager1.this, "Nothing found", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
