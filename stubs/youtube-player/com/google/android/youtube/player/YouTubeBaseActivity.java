// Stand-in for the video player library's YouTubeBaseActivity (the library is served by no
// registry): a plain Activity that hosts YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty here; the library's version drives hosted players' lifecycle.
 */
public class YouTubeBaseActivity extends Activity {
}
