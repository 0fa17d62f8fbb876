/*
 * Captures the generic type List<CalenderEvent?>? so Gson can deserialize event lists.
 */
package `in`.edu.normebex.activity.live

import com.google.gson.reflect.TypeToken
import `in`.edu.normebex.modal.CalenderEvent

class LiveDataEventListType : TypeToken<List<CalenderEvent?>?>() {
}
