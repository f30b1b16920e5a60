// Stand-in for the video player library's YouTubeInitializationResult: why a player could not start.
package com.google.android.youtube.player;

/**
 * Only two of the library's many results.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR
}
