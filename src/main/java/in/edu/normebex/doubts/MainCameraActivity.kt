package `in`.edu.normebex.doubts

/**
 * Package-wide keys, so senders and readers of key events must use these same strings.
 */
const val KEY_EVENT_ACTION = "key_event_action"
const val KEY_EVENT_EXTRA = "key_event_extra"
private const val IMMERSIVE_FLAG_TIMEOUT = 500L
