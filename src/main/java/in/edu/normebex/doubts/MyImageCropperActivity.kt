/*
 * Lets the user crop an image passed in by URI and tag it with a subject, and optionally a chapter
 * and topic, before handing the result back to the calling activity. Course data comes either from
 * the JSON cached in AppController or from a network load, and it feeds a full-screen popup whose
 * three lists drill down from subject to chapter to topic. Each pick sets one of selSubject,
 * selChap or selTopic, and updateFinalTags then rebuilds tagEmbs and the removable chips from
 * those three fields. Tapping next crops asynchronously, and the completion listener returns the
 * saved PNG and the tags only when at least one tag exists.
 */
package `in`.edu.normebex.doubts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImageView

import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.model.TagEmb
import `in`.edu.normebex.R
import `in`.edu.normebex.fragment.sp.selfstudy.Course
import `in`.edu.normebex.modal.Chapter
import `in`.edu.normebex.modal.Subject
import `in`.edu.normebex.modal.Topic
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import `in`.edu.normebex.util.ContextUtil
import `in`.edu.normebex.util.VolleyErrorHelper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.json.JSONObject

class MyImageCropperActivity : AppCompatActivity() {

    var tagName: String = ""

    /**
     * Ordered result tags, rebuilt from scratch by updateFinalTags as subject, then chapter, then
     * topic. Its size decides whether the crop result may be returned.
     */
    var tagEmbs = ArrayList<TagEmb>()
    /**
     * Set only when the tag popup opens. The adapters' click handlers and the chip handlers toggle
     * these three sections so that one list is visible at a time.
     */
    lateinit var subjectLayout: LinearLayout
    lateinit var chapterLayout: LinearLayout
    lateinit var topicLayout: LinearLayout

    /**
     * Both load paths reassign this field rather than mutate the list, so an adapter created
     * earlier keeps the list it was given.
     */
    var subjects: List<Subject> = ArrayList()

    /**
     * Filled by addSubjectTitles, which appends without clearing.
     */
    var subjectTitle = ArrayList<String>()
    var chapterTitle = ArrayList<String>()

    lateinit var cropImageView: CropImageView
    lateinit var txtTag: TextView
    lateinit var next_btn: TextView
    lateinit var rotate_btn: TextView
    /**
     * Backing list read directly by ChapterTagAdapter at bind time. Subject clicks and
     * filterChapterTags replace its contents in place, so the existing adapter shows them after a
     * notify.
     */
    var chapterTagEmb: ArrayList<Chapter>? = null
    /**
     * Plays the same role for TopicTagAdapter and is filled from the chosen chapter's topics.
     */
    var topicTagEmb: ArrayList<Topic>? = null
    /**
     * Chip container inside the popup. It stays null until the popup first opens, and
     * updateFinalTags dereferences it, so updateFinalTags must not run before that.
     */
    var selectedTag: FlexboxLayout? = null

    /**
     * These three picks survive popup dismissal, so reopening the popup draws the earlier chips
     * again through updateFinalTags.
     */
    var selSubject: Subject? = null
    var selChap: Chapter? = null
    var selTopic: Topic? = null

    var popupWindow: PopupWindow? = null
    var TagName: ArrayList<String>? = null
    var TagId: ArrayList<String>? = null

    lateinit var chapterTagLayout: RecyclerView
    var topicTagLayout: RecyclerView? = null

    var index: Int = 0

    var chapterTagName: String = ""

    var linearLayout: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_image_cropper)

        linearLayout = findViewById(R.id.linearLayout)
        cropImageView = findViewById(R.id.cropImageView)
        txtTag = findViewById(R.id.txtTags)
        rotate_btn = findViewById(R.id.rotate_btn)
        next_btn = findViewById(R.id.next_btn)

        // These lists are reset on each create; the adapters and filters later mutate them in
        // place.
        TagId = ArrayList()
        tagEmbs = ArrayList()
        TagName = ArrayList()
        chapterTagEmb = ArrayList()
        topicTagEmb = ArrayList()


        // A cached course JSON is parsed synchronously here. Otherwise subjects stays empty until
        // loadDashboard's response arrives.
        if (AppController.getInstance().courseJson != null) {
            JSONObject.NULL
            val jsonArray = JSONObject(AppController.getInstance().courseJson).getJSONArray("data")
            subjects = Subject.getSubjectListFromJson(jsonArray)
            addSubjectTitles()
        } else {
            loadDashboard(ContextUtil.getCourseUrl(this))
        }

        // Loading is asynchronous, and the rotation set up below is applied only when this load
        // completes.
        cropImageView.setImageUriAsync(intent.getParcelableExtra("uri"))

        // Each tap inflates a fresh popup view and rebinds the lateinit layout fields,
        // chapterTagLayout and topicTagLayout to it. Handlers therefore always act on the popup
        // currently shown.
        txtTag.setOnClickListener {
            val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val customView = layoutInflater.inflate(R.layout.item_tagsv2, null)
            val chapterTags = customView.findViewById<EditText>(R.id.chapterTag)
            val closeTags = customView.findViewById<AppCompatImageView>(R.id.closeTags)
            selectedTag = customView.findViewById(R.id.selectedTag)

            val tagLayout = customView.findViewById<RecyclerView>(R.id.tagLayout)
            chapterTagLayout = customView.findViewById(R.id.chapterTagLayout)
            topicTagLayout = customView.findViewById(R.id.topicTagLayout)

            subjectLayout = customView.findViewById(R.id.subjectlayout)
            chapterLayout = customView.findViewById(R.id.chapterlayout)
            topicLayout = customView.findViewById(R.id.topiclayout)

            val flexboxLayoutManager = FlexboxLayoutManager(this@MyImageCropperActivity)
            flexboxLayoutManager.flexDirection = FlexDirection.ROW
            flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
            tagLayout.layoutManager = flexboxLayoutManager
            // The adapter receives the subjects list as it stands at this moment. If loadDashboard
            // finishes later, only a popup opened after that shows the loaded subjects.
            val adapter = SubjectTagAdapter(subjects, chapterTagLayout)
            tagLayout.adapter = adapter
            adapter.notifyDataSetChanged()

            // Draws chips for any subject, chapter or topic picked in an earlier opening of the
            // popup.
            updateFinalTags()

            // Typing filters the chapter list of the selected subject. Nothing happens while no
            // subject is selected, because filterChapterTags returns early.
            chapterTags.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // Do nothing
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s != "") {
                        filterChapterTags(s.toString())
                    }
                }

                override fun afterTextChanged(s: Editable) {
                    // Do nothing
                }
            })

            // Dismissing keeps the selections and tagEmbs, so they still count when next is
            // tapped.
            closeTags.setOnClickListener {
                popupWindow!!.dismiss()
                // Hides the isTagged view of the activity layout when TagName holds no entries.
                if (TagName!!.isEmpty()) {
                    findViewById<View>(R.id.isTagged).visibility = View.GONE
                }


            }

            // The popup is full-screen and focusable so that the EditText inside it can receive
            // keyboard input.
            popupWindow = PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow!!.animationStyle = R.style.PopupAnimation
            popupWindow!!.isFocusable = true
            popupWindow!!.update()
            popupWindow!!.showAtLocation(linearLayout, Gravity.CENTER, 0, 0)

        }

        Log.e("rotation", " " + intent.getIntExtra("rotation", 0))
        // The rotation extra, 0 degrees by default, is applied after each completed image load,
        // whether or not the load reported an error.
        cropImageView.setOnSetImageUriCompleteListener { view, uri, error -> cropImageView.rotateImage(intent.getIntExtra("rotation", 0)) }
        // Runs after getCroppedImageAsync finishes, and at least one tag (that is, at least a
        // subject) is required. For example, a subject alone gives tagEmbs.size 1 and the result
        // is returned, while no pick shows the toast and keeps the activity open.
        cropImageView.setOnCropImageCompleteListener { view, result ->
            if (tagEmbs.size > 0) {
                val intent = Intent()
                // This may be null if writing the PNG failed, because saveImageExternal catches
                // the IOException and returns null.
                intent.putExtra("uri", saveImageExternal(result.bitmap))
                // Ordered subject, chapter, topic as built by updateFinalTags.
                intent.putExtra("tags", tagEmbs)
                intent.putExtra("tag", TagName)
                intent.putExtra("tagId", TagId)
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                Toast.makeText(this@MyImageCropperActivity, "Please select Subject/Chapter tag.", Toast.LENGTH_LONG).show()
            }
        }

        // Rotations accumulate on top of the initial one. For example, a rotation extra of 90 plus
        // one tap gives 180 degrees.
        rotate_btn.setOnClickListener { cropImageView.rotateImage(90) }

        // The cropped bitmap is delivered to the crop-complete listener set above, not returned
        // here.
        next_btn.setOnClickListener { cropImageView.getCroppedImageAsync() }
    }


    fun addTag() {


    }

    /**
     * Replaces chapterTagEmb with the chapters of selSubject whose title contains the query,
     * ignoring case. For example, query "ALG" keeps "Linear Algebra" because "linear algebra"
     * contains "alg"; no match leaves the list empty. It needs an adapter already on
     * chapterTagLayout, which a subject click installs.
     */
    fun filterChapterTags(query: String) {
        if (selSubject == null) return
        chapterTagEmb!!.clear()

        for (chapter in selSubject!!.chapters) {
            val txt = chapter.title
            val tq = txt.lowercase()
            val sq = query.lowercase()

            if (tq.contains(sq)) {
                chapterTagEmb!!.add(chapter)

            }
        }
        chapterTagLayout.adapter!!.notifyDataSetChanged()
    }

    /**
     * Topic counterpart of filterChapterTags. Unlike it, this has no null guard, so it needs
     * selChap set and an adapter on topicTagLayout.
     */
    fun filterTopicTags(query: String) {
        topicTagEmb!!.clear()

        for (topic in selChap!!.topics) {
            val txt = topic.title
            val tq = txt.lowercase()
            val sq = query.lowercase()

            if (tq.contains(sq)) {
                topicTagEmb!!.add(topic)

            }
        }
        topicTagLayout!!.adapter!!.notifyDataSetChanged()
    }

    /**
     * Derives tagEmbs solely from the three sel fields, then redraws one chip per tag. For
     * example, picking Physics, Optics and Lenses gives three chips in that order. Tapping the
     * Optics chip then clears chapter and topic, shows the chapter list and leaves only the
     * Physics chip.
     */
    fun updateFinalTags() {
        tagEmbs.clear()

        if (selSubject != null) {
            val tmp = TagEmb()
            tmp.id = selSubject!!.id
            tmp.name = selSubject!!.title
            tmp.tagType = TagEmb.TagType.SUBJECT

            tagEmbs.add(tmp)
        }

        if (selChap != null) {
            val tmp = TagEmb()
            tmp.id = selChap!!.id
            tmp.name = selChap!!.title
            tmp.tagType = TagEmb.TagType.CHAPTER
            tagEmbs.add(tmp)
        }

        if (selTopic != null) {
            val tmp = TagEmb()
            tmp.id = selTopic!!.id
            tmp.name = selTopic!!.title
            tmp.tagType = TagEmb.TagType.TOPIC
            tagEmbs.add(tmp)
        }

        // Clearing before adding keeps exactly one chip per current tag, however often this runs.
        selectedTag!!.removeAllViews() // Remove all tags and then Add

        for (tag in tagEmbs) {
            val tagLayout = layoutInflater.inflate(R.layout.item_tag1, null)
            val tags = tagLayout.findViewById<TextView>(R.id.tags)
            val tagLayouts = tagLayout.findViewById<FlexboxLayout>(R.id.layout)
            tags.text = tag.name

            tagLayouts.background = resources.getDrawable(R.drawable.textview2)
            // Tapping a chip removes that level and every level below it. It then shows the list
            // for the removed level so the user can pick again.
            tagLayouts.setOnClickListener {
                if (tag.tagType === TagEmb.TagType.TOPIC) {
                    selTopic = null

                    chapterLayout.visibility = View.GONE
                    topicLayout.visibility = View.VISIBLE
                    subjectLayout.visibility = View.GONE
                }

                if (tag.tagType === TagEmb.TagType.CHAPTER) {
                    selTopic = null
                    selChap = null

                    chapterLayout.visibility = View.VISIBLE
                    topicLayout.visibility = View.GONE
                    subjectLayout.visibility = View.GONE
                }

                if (tag.tagType === TagEmb.TagType.SUBJECT) {
                    selTopic = null
                    selSubject = null
                    selChap = null

                    chapterLayout.visibility = View.GONE
                    topicLayout.visibility = View.GONE
                    subjectLayout.visibility = View.VISIBLE
                }

                // The rebuild removes the tapped chip itself from selectedTag and inflates new
                // chips for what remains.
                updateFinalTags()
            }

            selectedTag!!.addView(tagLayout)
        }

    }

    /**
     * Appends each subject title to subjectTitle. A second call would add the titles again, since
     * the list is never cleared.
     */
    fun addSubjectTitles() {
        for (subjectem in subjects) {
            subjectTitle.add(subjectem.title)
        }
    }

    /**
     * Compresses the bitmap to temp.png in the cache directory and returns a file URI to it, or
     * null on IOException. Each crop overwrites the previous file, so the caller must read it
     * before the next crop. The quality value 90 has no effect for PNG, which is lossless.
     */
    private fun saveImageExternal(image: Bitmap): Uri? {
        var uri: Uri? = null
        try {
            val file = File(cacheDir, "temp.png")
            val stream = FileOutputStream(file) // overwrites this image every time
            image.compress(Bitmap.CompressFormat.PNG, 90, stream)
            stream.close()
            uri = Uri.fromFile(file)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return uri
    }

    /**
     * The caller gets RESULT_CANCELED with the "error" message.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("error", "Search failed please try again!")
        // setResult has to come before the activity finishes for the caller to receive this
        // result.
        setResult(Activity.RESULT_CANCELED, intent)
        super.onBackPressed()
        finish()
    }

    /**
     * Issues an authenticated GET. On success, and only for tagType "CHAPTER", it puts a flexbox
     * ChapterTagAdapter on the given RecyclerView. That adapter shows chapterTagEmb, not the
     * response data. Parsing failures show a toast, and Volley errors go to VolleyErrorHelper.
     */
    private fun getTags(url: String, tagLayout: RecyclerView, tagType: String) {
        val jsonRequest = object : JsonObjectRequest(Request.Method.GET, url, null, Response.Listener { response ->
            try {
                Log.v("Response", response.toString())
                // Throws if the response has no "data" array, which lands in the catch below.
                val jsonArray = response.getJSONArray("data")

                val tagsem = object : TypeToken<List<TagEmb>>() {

                }.type

                if (tagType == "CHAPTER") {
                    val flexboxLayoutManager = FlexboxLayoutManager(this@MyImageCropperActivity)
                    flexboxLayoutManager.flexDirection = FlexDirection.ROW
                    flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
                    tagLayout.layoutManager = flexboxLayoutManager
                    val tagadapter = ChapterTagAdapter(this@MyImageCropperActivity)
                    tagLayout.adapter = tagadapter

                }


            } catch (e: Exception) {
                e.printStackTrace()

                Toast.makeText(this@MyImageCropperActivity, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show()
            }

        }, Response.ErrorListener { error -> VolleyErrorHelper.handleVolleyError(this@MyImageCropperActivity, error) }) {
            override fun getHeaders(): Map<String, String> {
                return GenericService.getAuthHeaderParams(this@MyImageCropperActivity)
            }
        }
        // Allows 20000 ms per attempt, with Volley's default retry count and backoff multiplier.
        jsonRequest.retryPolicy = DefaultRetryPolicy(
                20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonRequest, "MyImageCropperActivity")
    }

    /**
     * Shows one chip per subject. The chapterTagLayout parameter shadows the activity field and is
     * the view that receives the chapter adapter on click.
     */
    inner class SubjectTagAdapter(private val subject: List<Subject>, val chapterTagLayout: RecyclerView) : RecyclerView.Adapter<SubjectTagAdapter.MyViewHolder>() {

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tags: TextView
            var layout: FlexboxLayout

            init {
                tags = view.findViewById(R.id.tags)
                layout = view.findViewById(R.id.layout)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tag1, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            val subject = this.subject[position]
            holder.tags.text = subject.title

            // Choosing a subject copies its chapters into chapterTagEmb and switches to the
            // chapter list. It also installs a new ChapterTagAdapter before refreshing the chips.
            holder.layout.setOnClickListener {
                chapterTagEmb!!.clear()
                chapterTagEmb!!.addAll(subject.chapters)
                selSubject = subject

                subjectLayout.visibility = View.GONE
                topicLayout.visibility = View.GONE
                chapterLayout.visibility = View.VISIBLE

                gettingChapterFromSelectedSubject(chapterTagLayout)
                updateFinalTags()
            }
        }

        override fun getItemCount(): Int {
            return subject.size
        }
    }

    /**
     * Installs a left-aligned, row-wrapping flexbox layout and a fresh ChapterTagAdapter that
     * reads chapterTagEmb, which must already be filled.
     */
    internal fun gettingChapterFromSelectedSubject(chapterTagLayout: RecyclerView) {
        val flexboxLayoutManager = FlexboxLayoutManager(this@MyImageCropperActivity)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        chapterTagLayout.layoutManager = flexboxLayoutManager
        val adapter = ChapterTagAdapter(this@MyImageCropperActivity)
        chapterTagLayout.adapter = adapter

    }

    /**
     * Reads chapterTagEmb at each bind and count, so in-place changes to that list plus
     * notifyDataSetChanged update the view without a new adapter.
     */
    inner class ChapterTagAdapter(private val mContext: Context) : RecyclerView.Adapter<ChapterTagAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tag1, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val chapter = chapterTagEmb!![position]

            holder.tags.text = chapter.title
            // Picking a chapter loads its topics into topicTagEmb, shows the topic list through a
            // new TopicTagAdapter and refreshes the chips.
            holder.layout.setOnClickListener {
                topicTagEmb!!.clear()
                topicTagEmb!!.addAll(chapter.topics)

                selChap = chapter
                chapterLayout.visibility = View.GONE
                subjectLayout.visibility = View.GONE
                topicLayout.visibility = View.VISIBLE

                gettingTopicFromSelectedSubject()
                updateFinalTags()
            }
        }

        override fun getItemCount(): Int {
            return chapterTagEmb!!.size
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tags: TextView
            var layout: FlexboxLayout

            init {
                tags = view.findViewById(R.id.tags)
                layout = view.findViewById(R.id.layout)
            }
        }
    }


    /**
     * Topic counterpart of gettingChapterFromSelectedSubject. topicTagLayout must already have
     * been set by opening the popup.
     */
    internal fun gettingTopicFromSelectedSubject() {
        val flexboxLayoutManager = FlexboxLayoutManager(this@MyImageCropperActivity)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        topicTagLayout!!.layoutManager = flexboxLayoutManager
        val adapter = TopicTagAdapter(this@MyImageCropperActivity)
        topicTagLayout!!.adapter = adapter

    }

    /**
     * Topic chips read from topicTagEmb. A tap sets selTopic and refreshes the chips without
     * changing which list is visible, so tapping another topic replaces the previous one.
     */
    inner class TopicTagAdapter(private val mContext: Context) : RecyclerView.Adapter<TopicTagAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_tag1, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            val topic = topicTagEmb!![position]

            holder.tags.text = topic.title
            holder.layout.setOnClickListener {

                selTopic = topic
                updateFinalTags()
            }
        }

        override fun getItemCount(): Int {
            return topicTagEmb!!.size
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var tags: TextView
            var layout: FlexboxLayout

            init {
                tags = view.findViewById(R.id.tags)
                layout = view.findViewById(R.id.layout)
            }
        }
    }

    // Loads the course JSON from the server and fills the subject list
    private fun loadDashboard(courseUrl: String) {
        // The request goes to a fixed host followed by courseUrl and ".json", and it carries the
        // auth headers from GenericService.
        val request = object : CustomRequest(Request.Method.GET, "https://courses.example/sp/" + courseUrl + ".json", null, Response.Listener { response ->
            try {
                // The raw response is cached only after parsing succeeds, so a response that
                // cannot be parsed is not kept.
                val gson = Gson()
                val course = gson.fromJson(response.toString(), Course::class.java)
                // Stores the Gson-parsed Course and sets the first flag on AppController before
                // the subject list for this screen is built.
                AppController.getInstance().setCourse(course)
                AppController.getInstance().setFirst(true)

                val jsonArray = response.getJSONArray("data")

                subjects = Subject.getSubjectListFromJson(jsonArray)
                // Once courseJson is set here, a later onCreate parses it directly instead of
                // loading again.
                AppController.getInstance().courseJson = response.toString()

                addSubjectTitles()
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this@MyImageCropperActivity, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show()
            }

        }, Response.ErrorListener { error ->
            error.printStackTrace()
            // Network problems end here without any message to the user.
            if (VolleyErrorHelper.isNetworkProblem(error)) {
                return@ErrorListener
            }

            val response = error.networkResponse
            // A 400 whose body yields a message shows that message. Other 400s fall through to the
            // server-problem check.
            if (response != null && response.statusCode == 400) {
                val json = String(response.data)
                val errorMessage = VolleyErrorHelper.errorMessageFromData(json)
                if (errorMessage != null) {
                    Toast.makeText(this@MyImageCropperActivity, errorMessage, Toast.LENGTH_LONG).show()
                    return@ErrorListener
                }
            }

            // Errors that are neither network nor server problems, including 400s without a
            // message, end silently.
            if (VolleyErrorHelper.isServerProblem(error)) {
                Toast.makeText(this@MyImageCropperActivity, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show()
            }
        }) {
            override fun getHeaders(): Map<String, String> {
                return GenericService.getAuthHeaderParams(this@MyImageCropperActivity)
            }
        }

        AppController.getInstance().addToRequestQueue(request, "SelfStudyDashboardActivity")

    }
}
