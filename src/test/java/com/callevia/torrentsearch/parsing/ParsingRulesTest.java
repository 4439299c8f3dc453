/*
 * Reads the parsed Torrent objects straight from the adapters' static lists after the title
 * searches finish, checking fields that the list rows don't show.
 */
package com.callevia.torrentsearch.parsing;

import com.callevia.torrentsearch.ScreenTest;
import com.callevia.torrentsearch.adpter.OneThreeResultAdpter;
import com.callevia.torrentsearch.adpter.PirateBayResultAdpter;
import com.callevia.torrentsearch.fragment.OneThreeFragment;
import com.callevia.torrentsearch.fragment.PirateBayFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ParsingRulesTest extends ScreenTest {

    @Test
    public void flagsDescriptionAndSpansAreReadAsTheSitesWriteThem() throws Exception {
        start("Big Buck Bunny", "movie");
        titleSearch(PirateBayFragment.resultFragment);
        titleSearch(OneThreeFragment.resultFragment);
        Torrent vip = PirateBayResultAdpter.modelArrayList.get(0);
        Torrent trusted = PirateBayResultAdpter.modelArrayList.get(1);
        assertTrue(vip.VIP);
        assertFalse(vip.Trusted);
        assertTrue(trusted.Trusted);
        assertFalse(trusted.VIP);

        // "Uploaded 03-14 2008, Size 1.1 GiB, ULed by peach"
        assertEquals("03-14 2008", vip.Uploaded);
        assertEquals("1.1 GiB", vip.Size);
        assertEquals("peach", vip.Uled);
        assertEquals("Video", vip.CategoryParent);
        // Parent and category come from the two links in the first cell.
        assertEquals("Movies", vip.Category);

        // 1337x's size cell ends in a span that the parser drops.
        assertEquals("1.1 GiB", OneThreeResultAdpter.modelArrayList.get(0).Size);
        assertEquals("412", OneThreeResultAdpter.modelArrayList.get(0).Seeds);
    }
}
