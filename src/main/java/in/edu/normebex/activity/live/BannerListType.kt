/*
 * Captures the generic type List<Banner?>? so Gson can deserialize banner lists.
 */
package `in`.edu.normebex.activity.live

import com.google.gson.reflect.TypeToken
import `in`.edu.normebex.modal.Banner

class BannerListType : TypeToken<List<Banner?>?>() {
}
