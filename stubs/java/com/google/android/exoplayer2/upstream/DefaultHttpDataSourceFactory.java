// Stand-in for ExoPlayer 2: keeps its HTTP settings; nothing is fetched.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;
    private final DefaultBandwidthMeter listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    /**
     * Only stores its settings, unlike ExoPlayer's factory, which makes HTTP sources that fetch
     * with these timeouts and redirect rules.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener,
            int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }
}
