// Stand-in for the video player library's YouTubePlayerView: no video is decoded; the view shows
// the loaded video id as text, and its player reports playing from loadVideo until pause.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here, whereas the library's view is a ViewGroup wrapping a real player.
 */
public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    private String videoId;
    private boolean playing;

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void loadVideo(String id) {
            videoId = id;
            playing = true;
            setText(id);
        }

        @Override
        public void pause() {
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }
    };

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setTextSize(48);
        setGravity(Gravity.CENTER);
    }

    /** Hands the view's player to the listener at once; the key is not checked. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Always succeeds at once with wasRestored false; the library's initialization is
        // asynchronous and can fail.
        listener.onInitializationSuccess(this, player, false);
    }

    /** The id last loaded, or null. */
    public String getVideoId() {
        return videoId;
    }
}
