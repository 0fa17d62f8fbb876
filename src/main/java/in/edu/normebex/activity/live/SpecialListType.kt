/*
 * Captures the generic List<Tuition?> type so Gson can fill it.
 */
package `in`.edu.normebex.activity.live

import com.google.gson.reflect.TypeToken
import `in`.edu.normebex.modal.Tuition

class SpecialListType : TypeToken<List<Tuition?>?>()
