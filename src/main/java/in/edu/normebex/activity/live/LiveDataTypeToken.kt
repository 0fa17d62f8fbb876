package `in`.edu.normebex.activity.live

import com.google.gson.reflect.TypeToken
import `in`.edu.normebex.modal.CalenderEvent

/**
 * Lets Gson deserialize a JSON array into List<CalenderEvent> despite type erasure.
 */
class LiveDataTypeToken : TypeToken<List<CalenderEvent>>()
