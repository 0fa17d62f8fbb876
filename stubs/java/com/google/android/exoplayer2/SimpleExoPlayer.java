// Stand-in for ExoPlayer 2: a player that decodes nothing and draws nothing. prepare keeps the
// media source's uri and reports BUFFERING then READY (success) to the listeners on the main
// thread. It keeps the position (advancing with the clock while playing), the window index and
// playWhenReady. The duration is read with MediaMetadataRetriever when that can tell it, otherwise
// it is unknown (-1).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    /**
     * ExoPlayer reports an unknown duration as C.TIME_UNSET; this stub uses -1 instead, and
     * getDuration returns that value.
     */
    private static final long UNKNOWN_DURATION = -1;

    private final Context context;
    private final TrackSelector trackSelector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();

    private Uri mediaUri;
    private int preparations;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private int windowIndex;
    private long positionMs;
    private long clockAtPosition;
    private long durationMs = UNKNOWN_DURATION;

    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        this.context = context;
        this.trackSelector = trackSelector;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * resetState is ignored here, and no media is ever played to its end, so unlike ExoPlayer this
     * player never reaches STATE_ENDED.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        positionMs = getCurrentPosition();
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        clockAtPosition = SystemClock.elapsedRealtime();
        mediaUri = mediaSource.getUri();
        durationMs = readDuration(mediaUri);
        changeState(STATE_BUFFERING);
        final int preparation = ++preparations;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A later prepare or release wins over this one.
                if (!released && preparation == preparations) {
                    clockAtPosition = SystemClock.elapsedRealtime();
                    changeState(STATE_READY);
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        clockAtPosition = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        if (state != STATE_IDLE) {
            notifyListeners();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = Math.max(0, positionMs);
        clockAtPosition = SystemClock.elapsedRealtime();
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (state == STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - clockAtPosition;
        }
        if (durationMs > 0 && position > durationMs) {
            position = durationMs;
        }
        return position;
    }

    public long getDuration() {
        return durationMs;
    }

    public void release() {
        positionMs = getCurrentPosition();
        released = true;
        state = STATE_IDLE;
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void changeState(int newState) {
        state = newState;
        notifyListeners();
    }

    private void notifyListeners() {
        final boolean ready = playWhenReady;
        final int current = state;
        for (final Player.EventListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A listener removed in the meantime hears nothing more.
                    if (!released && listeners.contains(listener)) {
                        listener.onPlayerStateChanged(ready, current);
                    }
                }
            });
        }
    }

    /**
     * ExoPlayer learns the duration from the loaded media without blocking the caller; here it is
     * read inside prepare on the calling thread through MediaMetadataRetriever, which for http and
     * https means a network read.
     */
    private long readDuration(Uri uri) {
        if (uri == null) {
            return UNKNOWN_DURATION;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? UNKNOWN_DURATION : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return UNKNOWN_DURATION;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
