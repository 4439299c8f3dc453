package org.proninyaroslav.libretorrent;

import android.app.Activity;

/**
 * Stand-in for the separate torrent client program's main screen, which the search pages open
 * with the chosen magnet link. It is an empty Activity and nothing more.
 */
public class MainActivity extends Activity {
}
