package com.callevia.torrentsearch.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.callevia.torrentsearch.ScreenTest;
import com.callevia.torrentsearch.activity.MainActivityPager1;
import com.callevia.torrentsearch.parsing.Constants;
import com.hitanshudhawan.popcorn.R;

import org.junit.Test;
import org.proninyaroslav.libretorrent.MainActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchPagesTest extends ScreenTest {

    @Test
    public void pirateBayPageListsTheTitleMatches() throws Exception {
        start("Big Buck Bunny", "movie");
        assertEquals(BUNNY, titleSearch(PirateBayFragment.resultFragment));
        // Detaching and attaching builds a new view, and the rows must come back without a new
        // activity.
        rebuildView(PirateBayFragment.resultFragment);
        assertEquals(BUNNY, titleSearch(PirateBayFragment.resultFragment));
    }

    @Test
    public void oneThreePageListsTheTitleMatches() throws Exception {
        start("Big Buck Bunny", "movie");
        assertEquals(BUNNY, titleSearch(OneThreeFragment.resultFragment));
        rebuildView(OneThreeFragment.resultFragment);
        assertEquals(BUNNY, titleSearch(OneThreeFragment.resultFragment));
    }

    @Test
    public void limeTorrentPageListsTheTitleMatches() throws Exception {
        start("Big Buck Bunny", "movie");
        assertEquals(BUNNY, titleSearch(LimeTorrentFragment.resultFragment));
        rebuildView(LimeTorrentFragment.resultFragment);
        assertEquals(BUNNY, titleSearch(LimeTorrentFragment.resultFragment));
    }

    @Test
    public void suffixNarrowsTheSearchEmptyBoxRepeatsItAndClearEmptiesTheBox() throws Exception {
        MainActivityPager1 activity = start("Orbit Street", "tv");
        for (final Fragment page : activity.getSupportFragmentManager().getFragments().subList(0, 3)) {
            List<String> title = titleSearch(page);
            // Registered before the suffix search, so any insertion reported past the adapter's
            // item count during it is kept; the list must stay empty.
            List<Integer> past = insertionsPastTheEnd(page);
            EditText box = page.getView().findViewById(R.id.et_search);
            box.setText("s01e02");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // One pass of the looper is enough for the progress bar to show; the two-second
            // idleFor then moves the looper's clock on so delayed work can run.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(page, R.id.progress_bar));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitFor(new Check() {
                @Override
                public boolean done() {
                    return rows(page).size() == 1;
                }
            });
            // Of the title's rows, only the S01E02 entry is left.
            assertEquals(Collections.singletonList("Orbit Street S01E02 1080p | 720 MiB | 64 | 7"), rows(page));

            box.setText("");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // An empty box gives a toast, and the page goes back to the same two title rows it
            // showed before the suffix search.
            assertEquals("Please fill search input", ShadowToast.getTextOfLatestToast());
            assertEquals(title, titleSearch(page));
            waitForSearches();
            assertEquals(Collections.emptyList(), past);

            box.setText("1080p");
            page.getView().findViewById(R.id.bt_clear).performClick();
            assertEquals("", box.getText().toString());
        }
    }

    @Test
    public void tapCopiesTheMagnetAndOpensTheTorrentClient() throws Exception {
        final MainActivityPager1 activity = start("Big Buck Bunny", "movie");
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // These names are expected in the "pagerSite" extra, indexed like the pages.
        String[] sites = {"PirateBay", "1337x", "Lime Torrent"};
        for (int i = 0; i < 3; i++) {
            titleSearch(pages.get(i));
            ((RecyclerView) pages.get(i).getView().findViewById(R.id.rcResult)).getChildAt(0).performClick();
            waitFor(new Check() {
                @Override
                public boolean done() {
                    return shadowOf(activity).peekNextStartedActivity() != null;
                }
            });
            Intent client = shadowOf(activity).getNextStartedActivity();
            // Search pages start the client's MainActivity by class with magnet, site and name
            // extras, where the list-only pages open a chooser.
            assertEquals(MainActivity.class.getName(), client.getComponent().getClassName());
            assertEquals(BUNNY_MAGNET, client.getStringExtra("magnet"));
            assertEquals(sites[i], client.getStringExtra("pagerSite"));
            assertEquals("Big Buck Bunny 2008 1080p", client.getStringExtra("downloadItem"));
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(BUNNY_MAGNET, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            tapWithNoDownloadLink(activity, pages.get(i));
        }
    }

    @Test
    public void failedOneThreeSearchLeavesThePirateBayPageAlone() throws Exception {
        String address = Constants.UrlOne;
        // Only 1337x points at a closed port. The address is restored in finally because the field
        // is static and later tests share it.
        Constants.UrlOne = closedAddress();
        try {
            start("Big Buck Bunny", "movie");
            waitFor(new Check() {
                @Override
                public boolean done() {
                    return shown(OneThreeFragment.resultFragment, R.id.noData);
                }
            });
            // PirateBay still lists both rows and hides its no-data view while 1337x shows its
            // own.
            assertEquals(BUNNY, titleSearch(PirateBayFragment.resultFragment));
            assertFalse(shown(PirateBayFragment.resultFragment, R.id.noData));
        } finally {
            Constants.UrlOne = address;
        }
    }
}
