// Stand-in for ExoPlayer 2: the base type of track selectors.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
