package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's result of a failed start: the stand-in player
 * fails only when the device has no network.
 */
public enum YouTubeInitializationResult {
    NETWORK_ERROR
}
