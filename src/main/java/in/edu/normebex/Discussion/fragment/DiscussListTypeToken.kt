/*
 * Keeps List<Discuss> as a runtime type so Gson can parse a JSON array into Discuss items.
 */
package `in`.edu.normebex.Discussion.fragment

import com.google.gson.reflect.TypeToken

import `in`.edu.normebex.Discussion.model.Discuss

class DiscussListTypeToken: TypeToken<List<Discuss>>()
