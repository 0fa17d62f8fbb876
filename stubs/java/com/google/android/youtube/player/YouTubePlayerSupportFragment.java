// Stand-in for the YouTube Player API: an androidx Fragment holding a stand-in player. initialize
// always succeeds: once the fragment has started, the listener gets onInitializationSuccess on the
// main thread. Its view is an empty frame; nothing is drawn.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener pending;
    private StandInPlayer player;

    public YouTubePlayerSupportFragment() {
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pending = listener;
        if (isAdded() && getView() != null) {
            deliver();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        deliver();
    }

    private void deliver() {
        final YouTubePlayer.OnInitializedListener listener = pending;
        if (listener == null) {
            return;
        }
        pending = null;
        // wasRestored here only means this fragment already built a player, whereas the YouTube
        // API sets it when the player comes back from saved state.
        final boolean restored = player != null;
        if (player == null) {
            player = new StandInPlayer();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, restored);
            }
        });
    }
}
