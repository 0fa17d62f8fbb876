/*
 * Lets Gson parse a JSON array as List<CalenderEvent> despite type erasure.
 */
package `in`.edu.normebex.activity.live

import com.google.gson.reflect.TypeToken
import `in`.edu.normebex.modal.CalenderEvent

class MissedTypeToken : TypeToken<List<CalenderEvent>>() {
}
