// Stand-in for the YouTube Player API: the player interface with only the members the app calls.
// The stand-in player (StandInPlayer) keeps the video id and position; nothing is drawn.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Lets the player turn the screen when it goes fullscreen. */
    int FULLSCREEN_FLAG_CONTROL_ORIENTATION = 1;
    /** Lets the player hide the system bars when it goes fullscreen. */
    int FULLSCREEN_FLAG_CONTROL_SYSTEM_UI = 2;

    void loadVideo(String videoId);

    void cueVideo(String videoId);

    void seekToMillis(int millis);

    int getCurrentTimeMillis();

    int getDurationMillis();

    void setFullscreenControlFlags(int flags);

    void addFullscreenControlFlag(int flag);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStyle(PlayerStyle style);

    /** Something that can set up a player: a YouTubePlayerView or a YouTubePlayerSupportFragment. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    enum PlayerStyle {
        /**
         * Only DEFAULT exists here; the YouTube API also offers MINIMAL and CHROMELESS.
         */
        DEFAULT
    }
}
