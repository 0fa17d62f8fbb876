/*
 * Runs the photo-doubt flow: pick an image, crop it, upload it, post it as a question and open the
 * answer screen. onCreate asks for a gallery image, and onActivityResult hands the chosen URI to
 * MyImageCropperActivity. When the cropped file comes back, onActivityResult decodes it, encodes
 * it as base64 JPEG, reads any tags and calls uploadImage. uploadImage posts base64Image and
 * stores the returned URL in imageUrl; only its success calls submitQuestion, which sends imageUrl
 * with the tags and opens DiscussionAnswer. The steps pass state through base64Image, imageUrl,
 * TagName, TagId and tagEmbs, so they must run in the order pick, crop, upload, submit.
 */
package `in`.edu.normebex.doubts

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImage

import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.activity.DiscussionAnswer
import `in`.edu.normebex.Discussion.model.Discuss
import `in`.edu.normebex.Discussion.model.TagEmb
import `in`.edu.normebex.R
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import `in`.edu.normebex.util.MyBase64
import `in`.edu.normebex.util.VolleyErrorHelper

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * These are the action and extra key of the local broadcast for volume-down; onKeyDown uses string
 * literals with the same values.
 */
const val KEY_EVENT_ACTION = "key_event_action"
const val KEY_EVENT_EXTRA = "key_event_extra"
/**
 * Half a second, the same delay that onResume waits before applying the immersive flags.
 */
private const val IMMERSIVE_FLAG_TIMEOUT = 500L

class MainCameraActivity : AppCompatActivity() {

    internal var bitmap: Bitmap? = null

    lateinit var tagName: String
    lateinit var chapTagName: String
    /**
     * These are parallel lists from a crop result: TagId[i] is the id of the tag named TagName[i],
     * and submitQuestion reads them in pairs by index.
     */
    var TagName: ArrayList<String>? = null
    var TagId: ArrayList<String>? = null
    /**
     * Set only when the cropper returns a tags extra; submitQuestion checks isInitialized before
     * reading it.
     */
    lateinit var tagEmbs: ArrayList<TagEmb>

    /**
     * onActivityResult fills this from the cropped bitmap and uploadImage consumes it; imageUrl
     * then holds the URL returned by that upload.
     */
    private var base64Image: String? = null
    private var type: String? = null
    private var imageUrl: String? = null

    val TAG = "MainCameraActivity"

    lateinit var animation: Animation
    private var bar: View? = null
    lateinit var ll_image: RelativeLayout
    private lateinit var container: FrameLayout
    lateinit var loading: ImageView
    lateinit var loading_text: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_camera)
        // The !! makes a missing view fail here during setup instead of at first use.
        container = findViewById(R.id.fragment_container)!!
        ll_image = findViewById(R.id.ll_image)!!
        bar = findViewById(R.id.bar)
        loading = findViewById(R.id.loading)!!
        loading_text = findViewById(R.id.loading_text)!!
        animation = AnimationUtils.loadAnimation(this, R.anim.scan)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            // The scan bar stays visible only while the animation runs.
            override fun onAnimationEnd(animation: Animation) {
                bar!!.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        // The loading GIF plays in a view that stays hidden until an upload starts.
        Glide.with(this)
            .asGif()
            .load(R.raw.load_result)
            .into(loading)
        // The doubt starts with a picked image, which comes back under request 1234.
        if (savedInstanceState == null) startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1234)
    }

    override fun onResume() {
        super.onResume()

        // Runs 500 ms after every resume, including the return from the picker or the cropper, to
        // go back to fullscreen with the navigation bar hidden; IMMERSIVE_STICKY lets a swipe show
        // the bars briefly without clearing these flags.
        container.postDelayed({
            container.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN or // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }, 500)
    }

    /**
     * Volume-down becomes a local broadcast carrying the key code, and returning true keeps the
     * system from changing the volume; only receivers registered with LocalBroadcastManager in
     * this process get it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when(keyCode){
            KeyEvent.KEYCODE_VOLUME_DOWN->{
                val intent = Intent("key_event_action")
                intent.putExtra("key_event_extra",keyCode)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                return true;
            }
            else-> return super.onKeyDown(keyCode, event);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result path for the CropImage library's cropper: it shows the crop, encodes it, reads
        // the parallel tag lists and uploads, without reading tagEmbs.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                val resultUri = result.uri
                val newUri = findViewById<ImageView>(R.id.quick_start_cropped_image)!!
                newUri.setImageURI(resultUri)
                newUri.visibility = View.VISIBLE
                ll_image.setBackgroundColor(Color.BLACK)
                System.out.println("The path in string is.............. " +
                        resultUri.path!!)
                bitmap = BitmapFactory.decodeFile(resultUri.path)
                if (bitmap != null) {
                    val stream = ByteArrayOutputStream()
                    // Quality 50 gives a smaller upload at the cost of detail; the JPEG bytes are
                    // then base64-encoded for the request body.
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                    base64Image = MyBase64.encode(stream.toByteArray())
                }
                if (data != null && data.hasExtra("tag")) {
                    TagName = data.getStringArrayListExtra("tag")
                    TagId = data.getStringArrayListExtra("tagId")
                }
                uploadImage()
            }
        }

        // A picked image goes to MyImageCropperActivity under request 888; a cancelled pick has
        // another result code and matches none of these blocks.
        if (resultCode == RESULT_OK && requestCode == 1234) {
            if (data != null) {
                val uri = data.data
                val intent = Intent(this, MyImageCropperActivity::class.java)
                intent.putExtra("uri", uri)
                startActivityForResult(intent, 888)
            } else {
                Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show()
            }
        }

        // The cropper returns the cropped file's URI, optional tag and tagId lists and optional
        // TagEmb objects under tags; result code 204 instead carries an error message to show.
        if (requestCode == 888) {
            if (resultCode == RESULT_OK) {
                // The !! on data and on uri throws if the cropper reports success without them.
                val uri = data!!.getParcelableExtra<Uri>("uri")!!

                val newUri = findViewById<ImageView>(R.id.quick_start_cropped_image)!!
                newUri.setImageURI(uri)
                newUri.visibility = View.VISIBLE
                ll_image.setBackgroundColor(Color.BLACK)
                System.out.println("The path in string is.............. " +
                        uri.path!!)
                // decodeFile reads a filesystem path, so the URI's path must name a readable file;
                // if no bitmap comes back, base64Image keeps its earlier value and the !! in
                // uploadImage throws when that value is null.
                bitmap = BitmapFactory.decodeFile(uri.path)
                if (bitmap != null) {
                    val stream = ByteArrayOutputStream()
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, stream)
                    base64Image = MyBase64.encode(stream.toByteArray())
                }
                if (data.hasExtra("tag")) {
                    TagName = data.getStringArrayListExtra("tag")
                    TagId = data.getStringArrayListExtra("tagId")
                }
                if (data.hasExtra("tags")) {
                    tagEmbs = data.getSerializableExtra("tags") as ArrayList<TagEmb>
                }

                uploadImage()
            } else if (resultCode == 204) {
                val message = data!!.getStringExtra("error")
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            }
        }

    }

    /** Image Upload   */

    private fun uploadImage() {
        // Shows the scan bar and loading text, then posts base64Image as the imageFile form field
        // with the auth headers from GenericService.
        Log.e("Upload Start", ".......")
        bar!!.animation = animation
        bar!!.visibility = View.VISIBLE
        loading.visibility = View.VISIBLE
        loading_text.visibility = View.VISIBLE
        loading_text.text = "Uploading Image..."
        val params = HashMap<String, String>()
        params["imageFile"] = base64Image!!
        val myReq = object : CustomRequest(Request.Method.POST, "https://app-server.example/m/addImage/upload", params,
                Response.Listener { response ->
                    try {
                        loading_text.text = "Uploading Finished..."
                        Log.e("Upload Done", ".......")
                        // The response's data field is the uploaded image's URL; if it is missing,
                        // getString throws, the catch only logs it, and submitQuestion is never
                        // reached.
                        imageUrl = response.getString("data")
                        submitQuestion()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }, Response.ErrorListener { error ->
            error.printStackTrace()
            Log.e("Upload Error", ".......")
            // Errors are checked in order: a network problem shows a toast; a 400 whose body
            // yields a message shows that message; otherwise a server problem opens the retry
            // dialog; any other error is only logged.
            if (VolleyErrorHelper.isNetworkProblem(error)) {
                Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show()
                return@ErrorListener
            }

            val networkResponse = error.networkResponse
            if (networkResponse != null && networkResponse.statusCode == 400) {
                // String(ByteArray) decodes the error body with the platform default charset,
                // which is UTF-8 on Android.
                val errorString = String(networkResponse.data)
                val errorDetail = VolleyErrorHelper.errorMessageFromData(errorString)
                if (errorDetail != null) {
                    Toast.makeText(this, errorDetail, Toast.LENGTH_LONG).show()
                    return@ErrorListener
                }
            }

            // other handling for other errors
            if (VolleyErrorHelper.isServerProblem(error)) {
                retryImageUploadDialog()
            }
        }) {


            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                return GenericService.getAuthHeaderParams(this@MainCameraActivity)
            }
        }
        // Timeout 30 s, one retry, backoff 1: Volley adds timeout × multiplier before retrying, so
        // the retry waits 60 s, about 90 s in all before the error listener runs.
        myReq.retryPolicy = DefaultRetryPolicy(30000, 1, 1f)
        AppController.getInstance().addToRequestQueue(myReq, TAG)
    }

    /** Search for Cropped Question*/
    private fun uploadCroppedImage() {
        // Queries the search endpoint with imageUrl in the query string, then opens
        // ActivitySearchResult with the whole response as text, the IMAGE type, the queryId and
        // the image URL.
        Log.e("Search Start", ".......")
        loading_text.text = "Fetching answers..."
        val url = "https://test-server.example/m/searchqtn?type=IMAGE&imageUrl=$imageUrl"

        val myReq = object : CustomRequest(com.android.volley.Request.Method.GET, url, null,
                Response.Listener { response ->
                    try {
                        loading_text.text = "Loading Results..."
                        bar!!.visibility = View.GONE
                        bar!!.clearAnimation()
                        Log.e("Search End", response.toString())
                        val intent = Intent(this@MainCameraActivity, ActivitySearchResult::class.java)
                        intent.putExtra("questionList", response.toString())
                        intent.putExtra("type", "IMAGE")
                        // If queryId is absent, getString throws JSONException, the catch logs it,
                        // and no screen opens.
                        intent.putExtra("queryId", response.getString("queryId"))
                        intent.putExtra("imageUrl", imageUrl)
                        startActivity(intent)
                        // finish removes this screen, so Back from the results skips the camera
                        // flow.
                        finish()

                    } catch (e: JSONException) {

                        e.printStackTrace()

                    }
                }, Response.ErrorListener {
            Log.e("Search Error", ".......")
            Toast.makeText(this@MainCameraActivity, "Make sure you are searching answer properly", Toast.LENGTH_LONG).show()
        }) {


            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                return GenericService.getAuthHeaderParams(this@MainCameraActivity)
            }
        }
        AppController.getInstance().addToRequestQueue(myReq, TAG)
    }

    fun submitQuestion() {
        // Builds a body with tags, a one-element images array holding imageUrl and type DOUBT,
        // then posts it with the auth headers; any exception while building is caught and logged,
        // and then no request is sent.
        loading_text.text = "Submitting Question..."
        try {
            val imageContainer = JSONObject()


            val tagArray = JSONArray()

            if (null != TagName) {
                // TagId must hold at least as many entries as TagName, because both are read at
                // index i; names [Algebra, Trig] with ids [a1, t2] give
                // [{id:a1,name:Algebra},{id:t2,name:Trig}].
                for (i in 0 until TagName!!.size) {

                    val single = JSONObject()

                    single.put("id", TagId!![i])
                    single.put("name", TagName!![i])

                    tagArray.put(i, single)
                }
                imageContainer.putOpt("tags", tagArray)
            }



            // tags are only present when the cropper returned them
            if (this::tagEmbs.isInitialized) {
                // Each TagEmb is turned into JSON through Gson and appended after any name/id
                // pairs in the same array, so two pairs plus one TagEmb give three entries under
                // tags.
                for (embs in tagEmbs) {
                    val jsonObject = JSONObject(Gson().toJson(embs))
                    tagArray.put(jsonObject)
                }

                imageContainer.putOpt("tags", tagArray)

            }

            Log.v("Object", imageContainer.toString())

            val imageArray = JSONArray()
            imageArray.put(0, imageUrl)

            imageContainer.put("images", imageArray)

            imageContainer.put("type", "DOUBT")

            Log.v("Object", imageContainer.toString())

            val jsonObjectRequest = object : JsonObjectRequest(Request.Method.POST, "https://test-server.example/df/question/ask/v2", imageContainer, Response.Listener { response ->
                try {
                    Log.v("Response", response.toString())
                    loading_text.text = "Loading Results..."
                    bar!!.visibility = View.GONE
                    bar!!.clearAnimation()
                    // The created question is read from the data object and mapped to Discuss; if
                    // data is missing, the call throws, the catch below logs it, and this screen
                    // stays open.
                    val t = response.getJSONObject("data").toString()



                    val discussQuestion = Gson().fromJson(t, Discuss::class.java)

                    val intent = Intent(this@MainCameraActivity, DiscussionAnswer::class.java)
                    intent.putExtra("question", discussQuestion as Serializable)
                    intent.putExtra("freshQuestion", true)
                    // time is a relative label such as "5 seconds ago", built by timeDifference.
                    intent.putExtra("time", timeDifference(discussQuestion.getLastUpdated()))
                    startActivity(intent)
                    // finish removes this screen, so Back from the answer screen does not return
                    // to the upload flow.
                    finish()
                } catch (e: Exception) {

                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->

                Log.e("Question Submit", error.toString())
                VolleyErrorHelper.handleVolleyError(this@MainCameraActivity, error)

            }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    return GenericService.getAuthHeaderParams(this@MainCameraActivity)
                }
            }
            // Timeout 20 s, one retry, backoff 1: the retry waits 40 s.
            jsonObjectRequest.retryPolicy = DefaultRetryPolicy(20000, 1, 1f)
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Turns an epoch-millisecond timestamp into a label, picking the first unit whose count is
     * under its limit. For example, a diff of 150000 ms is 150 seconds, which fails the seconds
     * test, so minutes = 2 gives "2 minutes ago". A diff of 90000000 ms is 25 hours, so days = 1
     * gives "1 days ago". Any exception yields an empty string.
     */
    private fun timeDifference(lastUpdated: Long): String {
        var result: String

        try {
            val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")

            // Formatting to this pattern and parsing it back truncates the milliseconds, so
            // oldDate is lastUpdated cut to the whole second; both steps use the same default time
            // zone, so the zone cancels out.
            val oldDate = sdf.parse(sdf.format(lastUpdated))
            var currentDate = Date()

            val diff = currentDate.time - oldDate.time
            val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
            val hours = TimeUnit.MILLISECONDS.toHours(diff)
            val days = TimeUnit.MILLISECONDS.toDays(diff)

            if (seconds < 60) {
                result = seconds.toString() + " seconds ago"
            } else if (minutes < 60) {
                result = minutes.toString() + " minutes ago"
            } else if (hours < 24) {
                result = hours.toString() + " hours ago"
            } else {
                result = days.toString() + " days ago"
            }

        } catch (e: Exception) {
            e.printStackTrace()
            result = ""
        }

        return result
    }

    fun retryImageUploadDialog() {
        // Retry starts a new MainCameraActivity, which has no saved state and so opens the image
        // picker again; the dialog is dismissed after the launch.
        val dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.custom_retry_dialog)

        val retry = dialog.findViewById<View>(R.id.retry_upload) as TextView

        retry.setOnClickListener {
            val i = Intent(this@MainCameraActivity, MainCameraActivity::class.java)
            startActivity(i)
            dialog.dismiss()
        }
        dialog.show()
    }

    companion object {
        /**
         * Get the app's external media directory, or its files directory if that is unavailable.
         */
        fun getOutputDirectory(context: Context): File {
            // The first external media directory, if there is one, gets a subfolder named after
            // the app_name string, created on demand; if there is no such directory or the
            // subfolder does not exist afterwards, the app's internal files directory is returned,
            // so the result is never null.
            val appContext = context.applicationContext
            val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
                File(it, appContext.resources.getString(R.string.app_name)).apply {
                    mkdirs()
                }
            }
            return if (mediaDir != null && mediaDir.exists())
                mediaDir else appContext.filesDir
        }
    }
}
