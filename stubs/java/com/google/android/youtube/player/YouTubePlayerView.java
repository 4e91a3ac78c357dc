package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the YouTube Android Player API's player view (a video player is not rebuilt here).
 * It inflates from a layout, starts after the call to initialize, as the real one does, failing
 * with NETWORK_ERROR when the device has no network, and then "plays" a video by showing its id.
 */
public class YouTubePlayerView extends TextView implements YouTubePlayer, YouTubePlayer.Provider {
    private OnFullscreenListener onFullscreenListener;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
    }

    public void initialize(String developerKey, final OnInitializedListener listener) {
        final NetworkInfo network = ((ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        post(new Runnable() {
            @Override
            public void run() {
                if (network != null && network.isConnected()) {
                    listener.onInitializationSuccess(YouTubePlayerView.this, YouTubePlayerView.this, false);
                } else {
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.NETWORK_ERROR);
                }
            }
        });
    }

    @Override
    public void loadVideo(String videoId) {
        setText(videoId);
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        onFullscreenListener = listener;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (onFullscreenListener != null) {
            onFullscreenListener.onFullscreen(fullscreen);
        }
    }
}
