/*
 * VideoView whose start, pause and seekTo first do the normal work and then notify the optional
 * listener; with no listener set they behave like a plain VideoView.
 */
package in.edu.normebex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener when it plays, pauses or seeks.
 */
public class CustomVideoView extends VideoView {

    private PlayPauseListener listener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Fires for every start call, including calls made by code, not only for user taps.
        super.start();
        if (listener != null) {
            listener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        if (listener != null) {
            // Passes on the requested target position in milliseconds exactly as given.
            listener.onTimeBarSeekChanged(msec);
        }
    }

    public interface PlayPauseListener {
        void onPlay();

        void onPause();

        void onTimeBarSeekChanged(int progress);
    }
}
