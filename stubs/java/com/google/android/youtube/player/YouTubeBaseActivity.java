package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API's base activity (a video player is not rebuilt
 * here): a plain Activity that hosts YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {
}
