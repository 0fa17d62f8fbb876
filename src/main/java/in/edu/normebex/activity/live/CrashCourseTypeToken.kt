/*
 * Gives Gson the full List<Tuition> type, which erasure would otherwise drop.
 */
package `in`.edu.normebex.activity.live

import com.google.gson.reflect.TypeToken
import `in`.edu.normebex.modal.Tuition

class CrashCourseTypeToken : TypeToken<List<Tuition>>()
