package com.callevia.torrentsearch;

import android.support.v4.app.Fragment;

import com.callevia.torrentsearch.activity.MainActivityPager1;
import com.hitanshudhawan.popcorn.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: starts MainActivityPager1 under Robolectric against the stand-in
 * sites for the title and value given as -Dname and -Dvalue, and prints what each page shows.
 */
public class StartScreen extends ScreenTest {

    @Test
    public void run() throws Exception {
        MainActivityPager1 activity = start(System.getProperty("name", "Big Buck Bunny"), System.getProperty("value", "movie"));
        waitForSearches();
        int number = 1;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("Page " + number++ + ": " + page.getClass().getSimpleName());
            System.out.println("  header: " + text(page.getView(), R.id.download_text));
            for (String row : rows(page))
                System.out.println("  " + row);
            if (shown(page, R.id.noData))
                System.out.println("  " + text(page.getView(), R.id.noData));
        }
        if (ShadowToast.shownToastCount() > 0)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast() + " (shown " + ShadowToast.shownToastCount() + " times)");
    }
}
