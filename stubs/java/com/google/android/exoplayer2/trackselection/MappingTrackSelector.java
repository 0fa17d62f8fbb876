// Stand-in for ExoPlayer 2: the stand-in player decodes nothing, so no tracks are ever mapped and
// getCurrentMappedTrackInfo stays null.
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector extends TrackSelector {

    private MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public static final class MappedTrackInfo {
        private MappedTrackInfo() {
        }
    }
}
