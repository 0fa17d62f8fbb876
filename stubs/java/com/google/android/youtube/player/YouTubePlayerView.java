// Stand-in for the YouTube Player API: an empty view that sets up a stand-in player. initialize
// always succeeds: the listener gets onInitializationSuccess on the main thread; nothing is drawn.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Any context is accepted here, while the YouTube API requires the hosting activity to be a
 * YouTubeBaseActivity and throws otherwise.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private StandInPlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final boolean restored = player != null;
        if (player == null) {
            player = new StandInPlayer();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, restored);
            }
        });
    }
}
