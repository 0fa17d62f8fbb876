// Stand-in for ExoPlayer 2: a media source is just the uri of the media to play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class MediaSource {

    private final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }

    /** The stand-in's own accessor: the uri the player prepares. */
    public Uri getUri() {
        return uri;
    }
}
