// Stand-in for the YouTube Player API: the plain Activity that hosts a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Unlike the YouTube API's class, this activity passes no lifecycle events to any player view.
 */
public class YouTubeBaseActivity extends Activity {
}
