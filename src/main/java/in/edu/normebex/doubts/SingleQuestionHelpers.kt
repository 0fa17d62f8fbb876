/*
 * Helpers for SingleQuestionActivity. One Runnable fetches and rewrites the question page, and
 * another swaps the activity's current question. Two factories build Volley requests that attach
 * the auth headers at send time. The page Runnable blocks on network I/O, so it must run off the
 * UI thread. It posts its result back with runOnUiThread, where the activity continues with
 * getQuestion.
 */
package `in`.edu.normebex.doubts

import android.app.Activity

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import `in`.edu.normebex.modal.Question
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService

import java.io.IOException

import org.json.JSONObject
import org.jsoup.Jsoup

/**
 * Helpers of SingleQuestionActivity, written from its calls.
 */

/**
 * Background work of setwebview: downloads the question page template with the auth headers,
 * swaps in the local style and scripts and MathJax, then hands the html to the activity on the UI
 * thread, which loads it into the web view.
 */
internal fun webviewRunnable(activity: SingleQuestionActivity): Runnable = Runnable {
    // Stays null if the download fails, and in that case null is what the activity receives.
    var myhtmlData: String? = null
    try {
        val connection = Jsoup.connect("http://api.backend.example/m/getquestionjsp")
        val headerParams = GenericService.getAuthHeaderParams(activity)
        // Every auth header is copied onto the Jsoup connection, since Jsoup does not use the
        // Volley header hooks.
        for (key in headerParams.keys) {
            connection.header(key, headerParams[key])
        }
        // 20 * 1000 ms is a 20-second limit. A timeout throws a SocketTimeoutException, which is
        // an IOException and is caught below.
        connection.timeout(20 * 1000)
        val doc = connection.get()
        // All link tags in the head are removed first, so the local stylesheet appended next is
        // the only one the page loads.
        doc.head().getElementsByTag("link").remove()
        doc.head().appendElement("link").attr("rel", "stylesheet").attr("type", "text/css").attr("href", "mspnew.css")
        doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "customlibrary.js")
        // Scripts are appended to the end of the body in this order. The config object must come
        // before the MathJax loader, which reads window.MathJax when it starts, and practise.js
        // comes last. The config turns on inline math between single dollars or between \( and \),
        // and processEscapes lets an escaped dollar stay literal.
        doc.body().appendElement("script").attr("type", "text/javascript").append("window.MathJax = {" +
                " showProcessingMessages: false, messageStyle: \"none\"," +
                " tex2jax: { preview: \"none\", inlineMath: [['$', '$'], [\"\\\\(\", \"\\\\)\"]], processEscapes: true }" +
                " }")
        doc.body().appendElement("script").attr("type", "text/javascript")
                .attr("src", "https://cdnjs.cloudflare.com/ajax/libs/mathjax/2.7.1/MathJax.js?config=TeX-MML-AM_CHTML-full")
        doc.body().appendElement("script").attr("type", "text/javascript").attr("src", "practise.js")
        // outerHtml serialises the whole edited document, head included.
        myhtmlData = doc.outerHtml()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    val finalMyhtmlData = myhtmlData
    // The field write and then getQuestion both run on the UI thread, in that order.
    activity.runOnUiThread {
        activity.htmlData = finalMyhtmlData
        activity.getQuestion()
    }
}

/**
 * JSON request for the related videos, sending the auth headers from GenericService.
 */
internal fun randomVideosRequest(activity: Activity, url: String, method: Int, requestUrl: String, body: JSONObject?,
                                 listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener): JsonObjectRequest {
    // This anonymous subclass changes only the headers, which GenericService builds each time
    // Volley asks for them.
    return object : JsonObjectRequest(method, requestUrl, body, listener, errorListener) {
        override fun getHeaders(): Map<String, String> {
            return GenericService.getAuthHeaderParams(activity)
        }
    }
}

/**
 * CustomRequest (form params, here none) sending the auth headers from GenericService.
 */
internal fun customRequest(activity: Activity, url: String, method: Int, requestUrl: String, params: Map<String, String>?,
                           listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener): CustomRequest {
    // CustomRequest takes form params instead of a JSON body, and the headers come from the same
    // GenericService call.
    return object : CustomRequest(method, requestUrl, params, listener, errorListener) {
        override fun getHeaders(): Map<String, String> {
            return GenericService.getAuthHeaderParams(activity)
        }
    }
}

/**
 * UI-thread step after the page reports an attempt: the screen's question becomes the attempted
 * copy.
 */
internal fun SingleQuestionActivity.attemptQuestionUpdate(question: Question): Runnable = Runnable {
    // Only the field is swapped and nothing is redrawn. The returned Runnable has to be run, for
    // example through runOnUiThread, before the change takes effect.
    mQuestion = question
}
