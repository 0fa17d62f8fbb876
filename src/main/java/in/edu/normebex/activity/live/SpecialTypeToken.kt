/*
 * Keeps the generic List<Tuition> type so Gson can deserialize arrays into it.
 */
package `in`.edu.normebex.activity.live

import com.google.gson.reflect.TypeToken
import `in`.edu.normebex.modal.Tuition

class SpecialTypeToken : TypeToken<List<Tuition>>()
