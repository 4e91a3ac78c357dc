package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's player (a video player is not rebuilt here).
 * YouTubePlayerView is the one implementation: it "plays" a video by showing its id.
 */
public interface YouTubePlayer {
    void loadVideo(String videoId);

    void setOnFullscreenListener(OnFullscreenListener listener);

    /**
     * Enters or leaves fullscreen, telling the listener, as a tap on the player's own button does.
     */
    void setFullscreen(boolean fullscreen);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }
}
