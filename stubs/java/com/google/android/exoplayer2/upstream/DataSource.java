// Stand-in for ExoPlayer 2: only the factory type the app names; nothing is read.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
