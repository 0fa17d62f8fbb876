/*
 * Starts playback on the given CustomVideoView as soon as the MediaPlayer it is registered with
 * reports that it is prepared, so the video plays without a separate start call.
 */
package in.edu.normebex.Discussion.activity;

import android.media.MediaPlayer;

import in.edu.normebex.util.CustomVideoView;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final DiscussionAnswerV2 activity;
    final CustomVideoView videoView;

    VideoPreparedListener(DiscussionAnswerV2 activity, CustomVideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        videoView.start();
    }
}
