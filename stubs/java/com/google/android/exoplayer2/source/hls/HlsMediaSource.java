// Stand-in for ExoPlayer 2: an HLS stream at a uri; nothing is read.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends MediaSource {

    private HlsMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        /**
         * The data source factory is ignored here, whereas ExoPlayer loads the stream through it.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
