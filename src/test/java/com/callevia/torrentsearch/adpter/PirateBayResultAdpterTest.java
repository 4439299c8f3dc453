/*
 * Checks how PirateBayResultAdpter.generateTorrentIntent narrows the apps that can open a magnet
 * link. By the assertions, the first package whose name holds lower-case "torrent" becomes the
 * chooser's target and the rest go in as initial intents. The browser and "org.example.Torrent"
 * are left out. The result is null when no such app is found.
 */
package com.callevia.torrentsearch.adpter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.callevia.torrentsearch.ScreenTest;
import com.callevia.torrentsearch.activity.MainActivityPager1;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PirateBayResultAdpterTest extends ScreenTest {

    private static final String MAGNET = "magnet:?xt=urn:btih:6c1f0c5bd1f3a0e3c2d4b5a697887766554433aa";

    /**
     * Registers a default activity for the intent with Robolectric's package manager, so queries
     * for that intent return this package.
     */
    private static void install(MainActivityPager1 activity, Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.isDefault = true;
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void generateTorrentIntentOffersOnlyTorrentApps() throws Exception {
        MainActivityPager1 activity = start("Big Buck Bunny", "movie");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(MAGNET));
        install(activity, view, "com.example.browser");
        install(activity, view, "com.example.torrentclient");
        install(activity, view, "org.example.Torrent");
        install(activity, view, "org.example.torrent.lite");

        Intent chooser = new PirateBayResultAdpter(activity).generateTorrentIntent(activity, MAGNET, view);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.example.torrentclient", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertEquals("org.example.torrent.lite", ((Intent) others[0]).getPackage());
        // The chooser's targets are separate intents, and the one passed in is left without a
        // package.
        assertNull(view.getPackage());
    }

    @Test
    public void generateTorrentIntentIsNullWithoutATorrentApp() throws Exception {
        MainActivityPager1 activity = start("Big Buck Bunny", "movie");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(MAGNET));
        // The result is null both with no app at all and with only a browser.
        assertNull(new PirateBayResultAdpter(activity).generateTorrentIntent(activity, MAGNET, view));
        install(activity, view, "com.example.browser");
        assertNull(new PirateBayResultAdpter(activity).generateTorrentIntent(activity, MAGNET, view));
    }
}
