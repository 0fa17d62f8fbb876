/*
 * Supplies Gson with the List<CalenderEvent> type, which erasure would otherwise hide.
 */
package `in`.edu.normebex.activity.live

import com.google.gson.reflect.TypeToken
import `in`.edu.normebex.modal.CalenderEvent

class WeeklyTypeToken : TypeToken<List<CalenderEvent>> () {
}
