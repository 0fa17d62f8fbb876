/*
 * Captures the generic List<CalenderEvent?> type so Gson can fill it.
 */
package `in`.edu.normebex.activity.live

import com.google.gson.reflect.TypeToken
import `in`.edu.normebex.modal.CalenderEvent

class EventListType : TypeToken<List<CalenderEvent?>?>()
