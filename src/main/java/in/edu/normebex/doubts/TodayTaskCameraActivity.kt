package `in`.edu.normebex.doubts

/**
 * Half a second, expressed in milliseconds as a Long.
 */
private const val IMMERSIVE_FLAG_TIMEOUT = 500L
