// Stand-in for the YouTube Player API: the player handed to onInitializationSuccess. It keeps the
// loaded video id, whether it plays, and the position (which advances with the clock while
// playing); nothing is fetched or drawn, so the duration stays unknown (0).
package com.google.android.youtube.player;

import android.os.SystemClock;

final class StandInPlayer implements YouTubePlayer {

    private String videoId;
    private boolean playing;
    private int positionMillis;
    private long playingSince;
    private int fullscreenFlags;
    private OnFullscreenListener fullscreenListener;
    private PlayerStyle style = PlayerStyle.DEFAULT;

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        positionMillis = 0;
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        positionMillis = 0;
        playing = false;
    }

    @Override
    public void seekToMillis(int millis) {
        positionMillis = Math.max(0, millis);
        playingSince = SystemClock.elapsedRealtime();
    }

    @Override
    public int getCurrentTimeMillis() {
        if (!playing) {
            return positionMillis;
        }
        return positionMillis + (int) (SystemClock.elapsedRealtime() - playingSince);
    }

    @Override
    public int getDurationMillis() {
        return 0;
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
        // The flags are only recorded and shown by toString; they change no orientation or system
        // UI here.
        fullscreenFlags = flags;
    }

    @Override
    public void addFullscreenControlFlag(int flag) {
        fullscreenFlags |= flag;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        // The listener is kept but never called, because this player never enters or leaves
        // fullscreen; the YouTube player calls it on each change.
        fullscreenListener = listener;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        this.style = style;
    }

    @Override
    public String toString() {
        return "YouTubePlayer[video=" + videoId + ", playing=" + playing + ", at="
                + getCurrentTimeMillis() + "ms, style=" + style + ", flags=" + fullscreenFlags + "]";
    }
}
