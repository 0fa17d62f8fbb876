/*
 * Lets the user crop and rotate an image passed in the "uri" extra, then hands the cropped image
 * back to the caller as a cached PNG, together with the text typed into et_todaysTask. The course
 * subject list comes from JSON cached in AppController or, if none is cached, from a network
 * request. Either way it becomes a list of titles in a horizontal RecyclerView, where tapping a
 * tag writes tagName. Pressing next starts an asynchronous crop, and the completion listener
 * checks the text, saves the bitmap and finishes with RESULT_OK. Pressing back finishes with
 * RESULT_CANCELED instead.
 */
package `in`.edu.normebex.doubts

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImageView

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.fragment.sp.selfstudy.Course
import `in`.edu.normebex.modal.Subject
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import `in`.edu.normebex.util.ContextUtil
import `in`.edu.normebex.util.VolleyErrorHelper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

import org.json.JSONObject

class MyImageCropperActivityV2 : AppCompatActivity() {
    lateinit var cropImageView: CropImageView
    lateinit var uri: Uri
    lateinit var next_btn: TextView
    lateinit var rotate_btn: TextView
    lateinit var adapter: SubjectAdapter
    /**
     * Filled from the "data" array of the course JSON, either in onCreate or in the loadDashboard
     * listener.
     */
    var subjects: List<Subject> = ArrayList()
    /**
     * Only ever appended to by addSubjectTitles and never cleared.
     */
    var subjectTitle = ArrayList<String>()
    var task: Boolean = false
    /**
     * Shared by the adapter, which highlights the tag equal to it, and by the crop listener, which
     * overwrites it with the typed text before checking it, so a tapped tag does not reach the
     * result.
     */
    var tagName: String = ""
    /**
     * The getter runs findViewById on every access rather than caching the view.
     */
    private val subjectTags: RecyclerView get() = findViewById(R.id.subjectTags)!!
    private val et_todaysTask: android.widget.EditText get() = findViewById(R.id.et_todaysTask)!!
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_image_cropper)
        cropImageView = findViewById(R.id.cropImageView) as CropImageView
        rotate_btn = findViewById(R.id.rotate_btn)
        next_btn = findViewById(R.id.next_btn)
        // Cached JSON lets the tag list be built at once. Without it the list is built later, when
        // loadDashboard's response arrives.
        if (AppController.getInstance().courseJson != null ) {
            val obj = JSONObject(AppController.getInstance().courseJson)
            // getJSONArray throws JSONException if the cached object has no "data" key.
            subjects = Subject.getSubjectListFromJson(obj.getJSONArray("data"))
            addSubjectTitles()
            adapter = SubjectAdapter(subjectTitle)
            val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            subjectTags.setLayoutManager(mLayoutManager)
            subjectTags.setItemAnimator(DefaultItemAnimator())
            subjectTags.setAdapter(adapter)
            adapter.notifyDataSetChanged()
        } else {
            loadDashboard(ContextUtil.getCourseUrl(this))
        }
        // On both paths the tag list is hidden and the text field shown, whatever isDailyUpdate
        // holds.
        subjectTags.visibility = View.GONE
        et_todaysTask.visibility = View.VISIBLE
        uri = intent.getParcelableExtra("uri")
        cropImageView.setImageUriAsync(uri)
        Log.e("rotation", " " + intent.getIntExtra("rotation", 0))
        // Runs once getCroppedImageAsync finishes, with the cropped bitmap in result.bitmap.
        cropImageView.setOnCropImageCompleteListener { view, result ->
            tagName = et_todaysTask.text.toString()
            // Empty text keeps the activity open and shows a toast, so the user can type and press
            // next again.
            if (tagName != "") {
                val re = Intent(this@MyImageCropperActivityV2, TodayTaskCameraActivity::class.java)
                // saveImageExternal returns null when the write fails, in which case the caller
                // gets a null "uri" extra.
                re.putExtra("uri", saveImageExternal(result.bitmap))
                re.putExtra("text", tagName)
                setResult(Activity.RESULT_OK, re)
                finish()
            } else {
                Toast.makeText(this@MyImageCropperActivityV2, "Please write something about your day.", Toast.LENGTH_LONG).show()
            }
        }
        // Only starts the crop; the result is handled in the listener above.
        next_btn.setOnClickListener { cropImageView.getCroppedImageAsync() }
        // Each tap turns the image by 90 degrees, so four taps bring it back to where it started.
        rotate_btn.setOnClickListener { cropImageView.rotateImage(90) }
        task = AppController.getInstance().isDailyUpdate
        if (task) {
            subjectTags.visibility = View.GONE
            et_todaysTask.visibility = View.VISIBLE
        }
    }

    /**
     * Appends one title per subject in list order. Calling it twice with 3 subjects leaves 6
     * entries, with each title repeated.
     */
    fun addSubjectTitles() {
        for (mSubject in subjects) {
            subjectTitle.add(mSubject.title)
        }
    }

    /**
     * Always writes to the same cacheDir/temp.png, so each call replaces the previous image.
     * Because PNG is lossless, the quality argument 90 has no effect.
     */
    private fun saveImageExternal(image: Bitmap): Uri? {
        var uri: Uri? = null
        try {
            val file = File(this.cacheDir, "temp.png")
            val stream = FileOutputStream(file)
            image.compress(Bitmap.CompressFormat.PNG, 90, stream)
            stream.close()
            uri = Uri.fromFile(file)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return uri
    }

    /**
     * setResult runs before super.onBackPressed so the caller receives the cancel code and the
     * "error" extra.
     */
    override fun onBackPressed() {
        val returnIntent = Intent()
        returnIntent.putExtra("error", "Search failed please try again!")
        setResult(Activity.RESULT_CANCELED, returnIntent)
        super.onBackPressed()
        finish()
    }

    private fun loadDashboard(url: String) {

        // The url segment from ContextUtil is placed between the fixed base path and the ".json"
        // suffix.
        val request = object : CustomRequest(Request.Method.GET, "https://api.example/sp/$url.json", null,
                Response.Listener { response ->
                    try {

                        // getting subject list; a response without "data" throws here, before
                        // anything is cached
                        subjects = Subject.getSubjectListFromJson(response.getJSONArray("data"))
                        // Caching the raw response lets a later onCreate take the cached-JSON path
                        // and skip this request.
                        AppController.getInstance().courseJson = "" + response
                        val course = Gson().fromJson<Course>(response.toString(), Course::class.java)
                        AppController.getInstance().course = course
                        // Sets the shared isFirst flag on AppController, alongside the cached
                        // course JSON and the Gson-parsed Course.
                        AppController.getInstance().isFirst = true

                        // Builds the same adapter and layout as the cached branch of onCreate. Any
                        // parsing exception skips this setup and is only printed.
                        addSubjectTitles()
                        adapter = SubjectAdapter(subjectTitle)
                        val mLayoutManager = LinearLayoutManager(this@MyImageCropperActivityV2, LinearLayoutManager.HORIZONTAL, false)
                        subjectTags.setLayoutManager(mLayoutManager)
                        subjectTags.setItemAnimator(DefaultItemAnimator())
                        subjectTags.setAdapter(adapter)
                        adapter.notifyDataSetChanged()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                Response.ErrorListener { error ->
                    error.printStackTrace()
                    // Network problems only print the stack trace, with no message shown to the
                    // user.
                    if (!VolleyErrorHelper.isNetworkProblem(error)) {
                        val response = error.networkResponse

                        // A 400 response whose body yields an error message shows that message and
                        // stops, so no server-problem toast follows.
                        if (response != null && response.statusCode == 400) {
                            val apolloError = VolleyErrorHelper.errorMessageFromData(String(response.data))

                            if (apolloError != null) {
                                Toast.makeText(this@MyImageCropperActivityV2, apolloError, android.widget.Toast.LENGTH_LONG).show()
                                return@ErrorListener
                            }
                        }

                        // Any other non-network error shows the generic toast only when
                        // VolleyErrorHelper classes it as a server problem.
                        if (VolleyErrorHelper.isServerProblem(error)) {
                            Toast.makeText(this@MyImageCropperActivityV2, "Error Connecting to server, please try again later", android.widget.Toast.LENGTH_SHORT).show()
                        }
                    }
                }) {

            // Sends the auth headers from GenericService with every request made for this
            // activity.
            override fun getHeaders(): Map<String, String> {
                // below line we have defined header method which we are using to define header
                // as we are passing our auth header from generic service class.
                return GenericService.getAuthHeaderParams(this@MyImageCropperActivityV2 as Activity)
            }
        }

        // The tag string is passed along with the request when it is queued on the shared
        // AppController queue.
        AppController.getInstance().addToRequestQueue(request, "SelfStudyDashboardActivity")
    }

    /**
     * Shows subject titles as tags and marks the one equal to tagName as selected.
     */
    inner class SubjectAdapter(private val subjectList: List<String>) : RecyclerView.Adapter<SubjectAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_tag1, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val title = subjectList[position]
            holder.title.text = title
            // The selected tag gets the textview2 background and every other tag gets
            // round_edittext; the text colour is white in both cases.
            if (tagName == title) {
                holder.title.setTextColor(resources.getColor(R.color.color_white))
                holder.layout.background = resources.getDrawable(R.drawable.textview2)
            } else {
                holder.title.setTextColor(resources.getColor(R.color.color_white))
                holder.layout.background = resources.getDrawable(R.drawable.round_edittext)
            }
            // Tapping a tag sets tagName and refreshes the whole list, so binding runs again and
            // the previously highlighted tag loses its highlight.
            holder.title.setOnClickListener {
                tagName = title
                holder.title.setTextColor(resources.getColor(R.color.color_white))
                holder.layout.background = resources.getDrawable(R.drawable.textview2)
                adapter.notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int = subjectList.size

        /**
         * Holds the tags TextView and the FlexboxLayout whose background marks the selection.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var title: TextView = view.findViewById<View>(R.id.tags) as TextView
            var layout: FlexboxLayout = view.findViewById<View>(R.id.layout) as FlexboxLayout

        }
    }

}
