/*
 * Starts the stored video view as soon as its media player reports it is prepared, so playback
 * begins without a separate start call.
 */
package in.edu.normebex.fragment.sp;

import android.media.MediaPlayer;

import in.edu.normebex.util.CustomVideoView;

class WallFragmentVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    CustomVideoView videoView;

    WallFragmentVideoPreparedListener( WallFragment wallFragment , CustomVideoView videoView ){
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoView.start();
    }
}
