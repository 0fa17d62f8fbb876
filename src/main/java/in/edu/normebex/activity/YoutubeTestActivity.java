/*
 * Plays one YouTube video whose address arrives as the "videoUrl" extra. onCreate starts
 * initialising the player view with the API key string resource. On success the video id is cut
 * from the URL and loaded. On a user-recoverable failure the library's error dialog is shown, and
 * its result starts a fresh initialisation. Any other failure shows a toast with the error.
 */
package in.edu.normebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import in.edu.normebex.R;

public class YoutubeTestActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code that links the recovery dialog to onActivityResult.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private YouTubePlayerView youTubeView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtube_test);
        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);


        Bundle extras = getIntent().getExtras();
        url = extras.getString("videoUrl");

        youTubeView.initialize(getString(R.string.youtubeKey), this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format("Error youtube: %s", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its current video instead of reloading it.
        if (!wasRestored) {

            String[] parts1 = null;

            // the video id is the last path segment of the url
            parts1 = url.split("/");
            player.loadVideo(parts1[parts1.length - 1]);

            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_DIALOG_REQUEST) {

            // Initialisation is retried whenever the recovery dialog returns, whatever its result
            // code.
            getYouTubePlayerProvider().initialize(getString(R.string.youtubeKey), this);
        }
    }

    private YouTubePlayer.Provider getYouTubePlayerProvider() {
        // The player view itself serves as the provider.
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }


}
