/*
 * Starts the stored video view as soon as its media player reports it is prepared, so playback
 * begins without a separate start call.
 */
package in.edu.normebex.fragment.sp;

import android.media.MediaPlayer;

import in.edu.normebex.util.CustomVideoView;

class WallFragmentv2VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    CustomVideoView videoView;

    WallFragmentv2VideoPreparedListener( WallFragmentv2 wallFragment , CustomVideoView videoView ){
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoView.start();
    }
}
