package com.callevia.torrentsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callevia.torrentsearch.activity.MainActivityPager1;
import com.callevia.torrentsearch.parsing.Constants;
import com.callevia.torrentsearch.parsing.Query;
import com.hitanshudhawan.popcorn.R;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import torrentsites.TorrentSites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivityPager1 against the stand-in sites, as the program itself does, and waits for
 * the work that its pages hand to other threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /** The stand-in catalogue's two matches for "Big Buck Bunny", as every list shows them. */
    public static final List<String> BUNNY = Arrays.asList("Big Buck Bunny 2008 1080p | 1.1 GiB | 412 | 31",
            "Big Buck Bunny 2008 720p | 640 MiB | 205 | 12");
    public static final String BUNNY_MAGNET = "magnet:?xt=urn:btih:6c1f0c5bd1f3a0e3c2d4b5a697887766554433aa"
            + "&dn=Big+Buck+Bunny+2008+1080p";

    public interface Check {
        boolean done();
    }

    public static MainActivityPager1 start(String name, String value) throws IOException {
        TorrentSites.start();
        Intent intent = new Intent().putExtra("name", name).putExtra("value", value);
        return Robolectric.buildActivity(MainActivityPager1.class, intent).setup().get();
    }

    /** Runs the main looper until the check holds, for at most 10 s. */
    public static void waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.done())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(20);
        }
    }

    /** Lets the searches and taps of a test end before the next test's pages take the statics. */
    @After
    public void waitForSearches() throws InterruptedException {
        waitFor(new Check() {
            @Override
            public boolean done() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread != Thread.currentThread()) {
                        for (StackTraceElement frame : thread.getStackTrace()) {
                            if (frame.getClassName().startsWith("com.callevia.torrentsearch."))
                                return false;
                        }
                    }
                }
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the page's title search to list its two rows, and returns them. */
    public static List<String> titleSearch(final Fragment page) throws InterruptedException {
        waitFor(new Check() {
            @Override
            public boolean done() {
                return rows(page).size() == 2;
            }
        });
        return rows(page);
    }

    /** What the page's list shows: name | size | seeds | leechers for each row. */
    public static List<String> rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.rcResult);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tvName) + " | " + text(row, R.id.tvSize) + " | " + text(row, R.id.tvSeeds)
                    + " | " + text(row, R.id.tvLeeches));
        }
        return rows;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static boolean shown(Fragment page, int id) {
        return page.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Has the activity destroy and rebuild the page's view, as a pager does with a page that it leaves. */
    public static void rebuildView(Fragment page) {
        FragmentManager manager = page.getFragmentManager();
        manager.beginTransaction().detach(page).commitNow();
        manager.beginTransaction().attach(page).commitNow();
    }

    /** Collects the start of each row insertion that the page's list reports past the end of its rows. */
    public static List<Integer> insertionsPastTheEnd(Fragment page) {
        final RecyclerView.Adapter<?> adapter = ((RecyclerView) page.getView().findViewById(R.id.rcResult)).getAdapter();
        final List<Integer> past = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (positionStart + itemCount > adapter.getItemCount())
                    past.add(positionStart);
            }
        });
        return past;
    }

    /**
     * Taps the page's first row while every detail page is an empty search page with no download
     * link: the wait dialog shows and closes, and nothing opens.
     */
    public void tapWithNoDownloadLink(Activity activity, Fragment page) throws Exception {
        waitForSearches();
        Query nothing = new Query("Zebra");
        String[] addresses = sites(nothing.TranslateToUrlPirateBay() + "?", nothing.TranslateToUrlOne() + "?",
                nothing.TranslateToUrlLimeTorrent() + "?");
        try {
            int dialogs = ShadowDialog.getShownDialogs().size();
            ((RecyclerView) page.getView().findViewById(R.id.rcResult)).getChildAt(0).performClick();
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
            waitForSearches();
        } finally {
            sites(addresses[0], addresses[1], addresses[2]);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Points PirateBay, 1337x and LimeTorrent at the addresses given, and returns those it replaced. */
    public static String[] sites(String pirateBay, String one, String limeTorrent) {
        String[] replaced = {Constants.UrlPirateBay, Constants.UrlOne, Constants.UrlLimeTorrent};
        Constants.UrlPirateBay = pirateBay;
        Constants.UrlOne = one;
        Constants.UrlLimeTorrent = limeTorrent;
        return replaced;
    }

    /** An address on this machine where nothing listens. */
    public static String closedAddress() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "http://127.0.0.1:" + socket.getLocalPort();
    }
}
