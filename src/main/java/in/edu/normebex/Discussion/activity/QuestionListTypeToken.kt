/*
 * Carries the generic type List<Discuss> so Gson can deserialize a JSON array into question
 * objects.
 */
package `in`.edu.normebex.Discussion.activity

import com.google.gson.reflect.TypeToken
import `in`.edu.normebex.Discussion.model.Discuss

class QuestionListTypeToken : TypeToken<List<Discuss>>()
