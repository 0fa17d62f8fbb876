// Stand-in for ExoPlayer 2: a media source is just the uri of the media to play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    /** The stand-in's own accessor: the uri the player prepares. */
    Uri getUri();
}
