/*
 * A Gson type token for List<Banner>, which lets a JSON array deserialize into typed banners.
 */
package `in`.edu.normebex.activity.live

import com.google.gson.reflect.TypeToken

import `in`.edu.normebex.modal.Banner

internal class InitImageSliderTypeToken : TypeToken<List<Banner>>()
