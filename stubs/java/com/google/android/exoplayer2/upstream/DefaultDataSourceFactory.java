// Stand-in for ExoPlayer 2: keeps its settings; nothing is read.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Has no createDataSource, unlike ExoPlayer's factory, which builds sources that read files,
 * assets and network URIs.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;
    private final DefaultBandwidthMeter bandwidthMeter;
    private final DataSource.Factory baseFactory;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.context = context;
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
        this.baseFactory = null;
    }

    public DefaultDataSourceFactory(Context context, String userAgent, DataSource.Factory baseFactory) {
        this.context = context;
        this.userAgent = userAgent;
        this.bandwidthMeter = null;
        this.baseFactory = baseFactory;
    }
}
