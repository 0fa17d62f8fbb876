/*
 * Captures the generic type List<Tuition?>? so Gson can deserialize tuition lists.
 */
package `in`.edu.normebex.activity.live

import com.google.gson.reflect.TypeToken
import `in`.edu.normebex.modal.Tuition

class SpecialTuitionListType : TypeToken<List<Tuition?>?>() {
}
