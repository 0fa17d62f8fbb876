/*
 * Plays the video at "videoUrl" in a VideoView with the standard play, pause and seek controller.
 * The screen title comes from "title", and playback starts as soon as the view is created.
 */
package in.edu.normebex.activity.profile;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import in.edu.normebex.R;

/**
 * Plays one video full width. The launching intent gives its "videoUrl" and "title".
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setTitle(getIntent().getStringExtra("title"));
        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // Anchoring places the controller bar over the video view rather than at the window's
        // default position.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("videoUrl"));
        videoView.start();
    }
}
