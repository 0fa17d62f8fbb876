/*
 * Starts the CustomVideoView it was built with as soon as the MediaPlayer it listens to finishes
 * preparing, so nothing else has to call start. It also stores the activity it was given.
 */
package in.edu.normebex.Discussion.activity;

import android.media.MediaPlayer;

import in.edu.normebex.util.CustomVideoView;

 class VideoPreparedListenerV2 implements MediaPlayer.OnPreparedListener {
    final UserPostsActivityV2 activity;
     final CustomVideoView videoView;

    VideoPreparedListenerV2(UserPostsActivityV2 activity, CustomVideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts as soon as the player reports the video is prepared.
        videoView.start();
    }
}
