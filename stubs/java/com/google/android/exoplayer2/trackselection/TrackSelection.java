// Stand-in for ExoPlayer 2: only the factory type the app names.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
