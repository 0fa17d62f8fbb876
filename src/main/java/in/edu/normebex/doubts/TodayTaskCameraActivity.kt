/*
 * Turns a gallery image into a posted question through a chain of activity results and network
 * calls. onCreate opens the picker (1234), and the picked image goes to MyImageCropperActivityV2
 * (888). The cropper returns a uri and "text", and onActivityResult decodes the file, stores it as
 * base64 JPEG and calls uploadImage. A successful upload stores the image URL and calls
 * submitQuestion, which posts it with the text and the launching intent's type and first tag, then
 * opens DiscussionAnswerV2. base64Image, imageUrl and todaysTaskString carry data between steps,
 * so each must be set before the step that reads it.
 */
package `in`.edu.normebex.doubts

import android.annotation.TargetApi
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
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

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImage

import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.activity.DiscussionAnswerV2
import `in`.edu.normebex.Discussion.model.Discuss
import `in`.edu.normebex.Discussion.model.TagEmb
import `in`.edu.normebex.R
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

private const val IMMERSIVE_FLAG_TIMEOUT = 500L

class TodayTaskCameraActivity : AppCompatActivity() {

    /**
     * Holds the last decoded image; it stays null when BitmapFactory cannot decode the file.
     */
    internal var bitmap: Bitmap? = null
    val TAG ="TodayTaskCameraActivity"
    /**
     * Holds the JPEG bytes as base64; it must be set before uploadImage, which reads it with !!.
     */
    private var base64Image: String? = null
    /**
     * Holds the address returned by the upload, which is sent as the only entry of "images".
     */
    private var imageUrl: String? = null
    private lateinit var container: FrameLayout
    lateinit var ll_image:RelativeLayout
    private var bar: View? = null
    lateinit var animation: Animation
    lateinit var loading_text: TextView
    lateinit var loading: ImageView
    private var type: String? = null
    /**
     * Set from the cropper's "text" extra and read by submitQuestion. If it was never set, the
     * access throws inside that method's try and no question is posted.
     */
    private lateinit var todaysTaskString:String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_camera)
        // The !! makes a view missing from the layout fail at once in onCreate.
        container = findViewById(R.id.fragment_container)!!
        ll_image = findViewById(R.id.ll_image)!!
        bar=findViewById(R.id.bar)
        loading=findViewById(R.id.loading)!!
        loading_text=findViewById(R.id.loading_text)!!
        animation = AnimationUtils.loadAnimation(this, R.anim.scan)
        // The scan animation hides the bar when it ends.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // animation ended
                bar!!.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationStart(animation: Animation) {

            }
        })
        // The loading GIF is bound here; uploadImage makes it visible.
        val requestBuilder: RequestBuilder<GifDrawable> = Glide.with(this).asGif().load(R.raw.load_result)
        requestBuilder.into(loading)
        // The post starts with a picked image, which comes back under request 1234.
        if (savedInstanceState == null) startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1234)
    }

    /**
     * On each resume, full-screen immersive flags are posted on the container to apply 500 ms
     * later, hiding the status and navigation bars.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    override fun onResume() {
        super.onResume()

        container.postDelayed(Runnable {
            container.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }, 500)
    }

    companion object {
        /**
         * Returns a folder named after the app in the first external media directory, creating it
         * if needed. If there is no such directory, or it could not be created, the app's internal
         * files directory is used instead.
         */
        fun getOutputDirectory(context: Context): File {
            val appContext = context.applicationContext
            val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
                File(it, appContext.resources.getString(R.string.app_name)).apply { mkdirs() }
            }
            return if (mediaDir != null && mediaDir.exists())
                mediaDir else appContext.filesDir
        }
    }

    /**
     * Volume-down is rebroadcast locally as "key_event_action" with the key code and consumed, so
     * it does not change the volume. Other keys behave as usual.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            val intent = Intent("key_event_action")
            intent.putExtra("key_event_extra", keyCode)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Three separate checks route results: the library cropper's request code, 1234 from the
     * gallery picker and 888 from MyImageCropperActivityV2.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == AppCompatActivity.RESULT_OK) {
                val imageView = findViewById<ImageView>(R.id.quick_start_cropped_image)!!
                imageView.setImageURI(result.uri)
                imageView.visibility = View.VISIBLE
                ll_image.setBackgroundColor(Color.BLACK)
                val uri = result.uri
                System.out.println("The path in string is.............. " + uri.path!!)
                // decodeFile reads a filesystem path, so this works for file URIs; it returns null
                // when the file cannot be decoded.
                bitmap = BitmapFactory.decodeFile(uri.path)
                if (bitmap != null) {
                    val baos = ByteArrayOutputStream()
                    // Quality 50 trades image detail for a smaller upload.
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    base64Image = MyBase64.encode(baos.toByteArray())
                }

                // On this path the text extra is optional.
                if (data != null && data.hasExtra("text")) {
                    todaysTaskString = data.getStringExtra("text")!!
                }
                uploadImage()
            }
        }


        // A cancelled pick matches none of these checks, leaving the screen without an image.
        if (resultCode == AppCompatActivity.RESULT_OK && requestCode == 1234) {
            var activity = this

            if (data != null) {
                val imageUri = data.data
                val intent = Intent(activity, MyImageCropperActivityV2::class.java)
                // The picked content URI goes to the cropper, which answers under request 888.
                intent.putExtra("uri", imageUri)
                activity.startActivityForResult(intent, 888)
            } else {
                Toast.makeText(activity,"Please try again",Toast.LENGTH_SHORT).show()
            }
        }

        if (requestCode == 888) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                // The cropper must return both "uri" and "text"; if either is missing, the call
                // throws here.
                val imageUri = data!!.getParcelableExtra<Uri>("uri")!!

                val imageView = findViewById<ImageView>(R.id.quick_start_cropped_image)!!
                imageView.setImageURI(imageUri)
                imageView.visibility = View.VISIBLE
                ll_image.setBackgroundColor(Color.BLACK)
                System.out.println("The path in string is.............. " + imageUri.path!!)
                bitmap = BitmapFactory.decodeFile(imageUri.path)
                if (bitmap != null) {
                    val baos = ByteArrayOutputStream()
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, baos)
                    base64Image = MyBase64.encode(baos.toByteArray())
                }
                todaysTaskString = data.getStringExtra("text")!!
                // Uploads only when decoding worked, since uploadImage needs base64Image.
                if (bitmap != null) {
                    uploadImage()
                } else {
                    Toast.makeText(this, "Please try again", Toast.LENGTH_SHORT).show()
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = data!!.getStringExtra("error")
                Toast.makeText(this, error, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun uploadImage() {
        Log.e("Upload Start", ".......")
        // The bar is given the scan animation but hidden; during the upload the user sees the GIF
        // and the status text.
        bar!!.animation = animation
        bar!!.visibility = View.GONE
        loading.visibility = View.VISIBLE
        loading_text.visibility = View.VISIBLE
        loading_text.text = "Uploading Post..."
        // The image goes as a single "imageFile" field; the same map is passed both as stored
        // params and as the request body.
        val params = java.util.HashMap<String, String>()
        params["imageFile"] = base64Image!!

        val jsonObjReq = UploadImageRequest(
                this,
                "https://uploads.example/m/addImage/upload",
                params,
                Request.Method.POST, "https://uploads.example/m/addImage/upload",
                params,
                Response.Listener<JSONObject> { response ->

                    try {
                        loading_text.text = "Uploading Finished..."
                        Log.e("Upload Done", ".......")
                        // The "data" string becomes imageUrl. submitQuestion runs only after it is
                        // set, because the question body includes it.
                        imageUrl = response.getString("data")
                        submitQuestion()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }


                },
                Response.ErrorListener { error ->

                    error.printStackTrace()
                    Log.e("Upload Error", ".......")

                    // Errors are checked in order. A network problem shows a toast and stops. A
                    // 400 whose body yields a message shows that message. A server problem then
                    // offers the retry dialog, and anything else is only logged.
                    if (VolleyErrorHelper.isNetworkProblem(error)) {
                        Toast.makeText(
                                this@TodayTaskCameraActivity,
                                "Please check your internet connection",
                                Toast.LENGTH_SHORT
                        ).show()
                        return@ErrorListener
                    }
                    var networkResponse = error.networkResponse
                    if(networkResponse!=null) {
                        val statusCode = networkResponse.statusCode
                        if (statusCode == 400) {
                            // The body bytes are decoded with the platform default charset, which
                            // is UTF-8 on Android.
                            val body = String(networkResponse.data)
                            val msg = VolleyErrorHelper.errorMessageFromData(body)
                            if (msg != null) {
                                Toast.makeText(this@TodayTaskCameraActivity, msg, Toast.LENGTH_LONG).show()
                                return@ErrorListener
                            }
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        //show dialog to ask the action
                        retryImageUploadDialog()
                    }


                }
        )

        // 30 s timeout and one retry, which Volley lets run up to 60 s with multiplier 1.0.
        jsonObjReq.retryPolicy = DefaultRetryPolicy(
                30000,
                1,
                1.0f
        )

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG)
    }


    /**
     * Builds {"tags":[{"name": first tag}],"images":[imageUrl],"question":text,"type":type} from
     * the launching intent and earlier steps, then posts it. Any exception while building, such as
     * missing extras or an empty tag list, is caught below and printed, so no request is queued.
     */
    fun submitQuestion() {
        loading_text.text = "Uploading Post"

        try {
            var questionBody = JSONObject()
            val images = JSONArray()
            var intent:Intent = intent
            var extras: Bundle = intent.extras!!
            val type = extras.get("type")
            // The cast is unchecked, and only index 0 is read, so any further tags are not sent.
            val tagA = intent.getSerializableExtra("tags") as List<TagEmb>

            val tempA: JSONArray = JSONArray()
            val tag = JSONObject()
            tag.put("name", tagA[0].name)
            tempA.put(0, tag)
            questionBody.putOpt("tags", tempA)

            val temp: JSONArray = JSONArray()
            temp.put(0, imageUrl)
            questionBody.put("images", temp)
            questionBody.put("question", todaysTaskString)
            questionBody.put("type", type)

            val jsonObjReq = SubmitQuestionRequestV2(
                    this@TodayTaskCameraActivity,
                    "https://questions.example/df/question/ask/v2",
                    questionBody,
                    Request.Method.POST,"https://questions.example/df/question/ask/v2",
                questionBody,
                    Response.Listener { response ->
                        try {
                            var appController: AppController = AppController.getInstance()
                            // Clears the daily-update flag in AppController once the post
                            // succeeds.
                            appController.setDailyUpdate(false)
                            Log.v("Response", response.toString())
                            loading_text.text = "Loading Results..."
                            bar!!.visibility=View.GONE
                            bar!!.clearAnimation()
                            val questionObject = response.getJSONObject("data")
                            val question = Gson().fromJson(
                                    questionObject.toString(),
                                    Discuss::class.java
                            )
                            var intent: Intent = Intent(
                                    this@TodayTaskCameraActivity,
                                    DiscussionAnswerV2::class.java
                            )
                            intent.putExtra("question", question as Serializable)
                            // DiscussionAnswerV2 receives the parsed question, freshQuestion set
                            // to true and the relative time text.
                            intent.putExtra("freshQuestion",true)
                            intent.putExtra("time",question.lastUpdated.let { timeDifference(it) })
                            startActivity(intent)
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    },
                    Response.ErrorListener { error ->
                        Log.e("Question Submit", error.toString())
                        VolleyErrorHelper.handleVolleyError(this@TodayTaskCameraActivity, error)
                    }
            )
            // 20 s timeout and one retry of up to 40 s.
            jsonObjReq.retryPolicy = DefaultRetryPolicy(
                    20000,
                    1, 1.0f
            )
            AppController.getInstance().addToRequestQueue(jsonObjReq, TAG)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }

    /**
     * Uses the same bucketing as the text-search screen. The format-and-parse round trip drops
     * milliseconds, then the first of seconds < 60, minutes < 60 and hours < 24 wins, otherwise
     * days. For example, 90,000,000 ms is 25 hours, so the result is "1 days ago". On failure an
     * empty string is returned.
     */
    private fun timeDifference(lastUpdated: Long): String {
        var time=""
        try {
            val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
            val date1: Date = simpleDateFormat.parse(simpleDateFormat.format(lastUpdated))
            val date2 = Date()

            val seconds = TimeUnit.MILLISECONDS.toSeconds(date2.getTime() - date1.getTime())
            val minutes = TimeUnit.MILLISECONDS.toMinutes(date2.getTime() - date1.getTime())
            val hours = TimeUnit.MILLISECONDS.toHours(date2.getTime() - date1.getTime())
            val days = TimeUnit.MILLISECONDS.toDays(date2.getTime() - date1.getTime())
            time = if ((seconds < 60)) {
                "$seconds seconds ago"
            } else if ((minutes < 60)) {
                "$minutes minutes ago"
            } else if ((hours < 24)) {
                "$hours hours ago"
            } else {
                "$days days ago"
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
        return time
    }

    /**
     * Retry starts a new copy of this activity with the same extras, so "type" and "tags" carry
     * over. The picker opens again because the new copy has no saved state. This instance is not
     * finished and stays beneath it.
     */
    fun retryImageUploadDialog(){
        var dialog:Dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_retry_dialog)
        val retry_upload: TextView = dialog.findViewById<View>(R.id.retry_upload) as TextView
        retry_upload.setOnClickListener {
            var intent = Intent(this@TodayTaskCameraActivity,TodayTaskCameraActivity::class.java)
            this@TodayTaskCameraActivity.intent.extras?.let { intent.putExtras(it) }
            startActivity(intent)
            dialog.dismiss()
        }
        dialog.show()
    }
}
