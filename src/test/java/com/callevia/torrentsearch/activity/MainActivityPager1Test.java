package com.callevia.torrentsearch.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.callevia.torrentsearch.ScreenTest;
import com.callevia.torrentsearch.fragment.LimeTorrentFragment;
import com.callevia.torrentsearch.fragment.Lime_TorrentFragment;
import com.callevia.torrentsearch.fragment.OneThreeFragment;
import com.callevia.torrentsearch.fragment.PirateBayFragment;
import com.callevia.torrentsearch.fragment.Pirate_BayFragment;
import com.hitanshudhawan.popcorn.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityPager1Test extends ScreenTest {

    @Test
    public void startShowsFivePagesWithTheTitleAndTheTvHint() throws Exception {
        MainActivityPager1 activity = start("Orbit Street", "tv");
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // The manager's order is the order of the pages array, and each entry is the same instance
        // as its class's static resultFragment.
        assertEquals(Arrays.<Fragment>asList(PirateBayFragment.resultFragment, OneThreeFragment.resultFragment,
                LimeTorrentFragment.resultFragment, Pirate_BayFragment.resultFragment,
                Lime_TorrentFragment.resultFragment), pages);
        // Only positions 0 to 2 carry the search box and example line, so the two list-only pages
        // are skipped.
        for (Fragment page : pages.subList(0, 3)) {
            assertEquals("Orbit Street", text(page.getView(), R.id.download_text));
            assertEquals("Season or Episode number",
                    ((EditText) page.getView().findViewById(R.id.et_search)).getHint().toString());
            assertEquals("i.e. If you want season 1 episode 2 type \"s01e02\"", text(page.getView(), R.id.example));
        }
    }

    @Test
    public void listOnlyPirateBayPageShowsRowsAndOpensAChooser() throws Exception {
        takeFromListOnlyPage(Pirate_BayFragment.class);
    }

    @Test
    public void listOnlyLimeTorrentPageShowsRowsAndOpensAChooser() throws Exception {
        takeFromListOnlyPage(Lime_TorrentFragment.class);
    }

    private void takeFromListOnlyPage(Class<? extends Fragment> type) throws Exception {
        final MainActivityPager1 activity = start("Big Buck Bunny", "movie");
        final Fragment page = type == Pirate_BayFragment.class ? Pirate_BayFragment.resultFragment
                : Lime_TorrentFragment.resultFragment;
        assertEquals(BUNNY, titleSearch(page));
        // The second titleSearch proves that the rebuilt view binds the rows again rather than
        // starting from an empty list.
        rebuildView(page);
        assertEquals(BUNNY, titleSearch(page));

        ((RecyclerView) page.getView().findViewById(R.id.rcResult)).getChildAt(0).performClick();
        // Nothing is recorded as started during performClick itself, so the main looper is run
        // until a start appears; peek leaves it in place for the read below.
        waitFor(new Check() {
            @Override
            public boolean done() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        // Reading it removes it, so the assertNull inside tapWithNoDownloadLink sees only starts
        // made after this point.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(BUNNY_MAGNET, view.getDataString());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(BUNNY_MAGNET, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tapWithNoDownloadLink(activity, page);
    }

    @Test
    public void nothingFoundShowsNoDataOnEveryPage() throws Exception {
        final MainActivityPager1 activity = start("Zebra Quartet", "movie");
        final List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        waitFor(new Check() {
            @Override
            public boolean done() {
                // Only the three search pages' no-data views are awaited, together with exactly
                // two toasts; this test does not check the list-only pages.
                return shown(pages.get(0), R.id.noData) && shown(pages.get(1), R.id.noData)
                        && shown(pages.get(2), R.id.noData) && ShadowToast.shownToastCount() == 2;
            }
        });
        for (Fragment page : pages.subList(0, 3))
            assertFalse(shown(page, R.id.progress_bar));
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableSitesShowNoDataOnEveryPage() throws Exception {
        String closed = closedAddress();
        // One closed port serves for all three sites. The returned addresses are put back in the
        // finally block because Constants' fields are static and later tests in the same JVM read
        // them.
        String[] addresses = sites(closed, closed, closed);
        try {
            MainActivityPager1 activity = start("Big Buck Bunny", "movie");
            final List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
            waitFor(new Check() {
                @Override
                public boolean done() {
                    for (Fragment page : pages) {
                        if (!shown(page, R.id.noData))
                            return false;
                    }
                    // With every site unreachable the screen shows one toast, against two in the
                    // test above.
                    return ShadowToast.shownToastCount() == 1;
                }
            });
            // Unlike the test above, all five pages are checked here, the list-only ones included.
            for (Fragment page : pages)
                assertFalse(shown(page, R.id.progress_bar));
            assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
        } finally {
            sites(addresses[0], addresses[1], addresses[2]);
        }
    }
}
