/*
 * Shows a paged list of recent discussion questions, optionally filtered by tags, and lets the
 * user bookmark, follow, share and answer them with attached photos. getQuestions fetches one page
 * over Volley. Its response handler fills discussList, which ScrollGenericAdapter binds. The
 * adapter's scroll listener calls back through OnLoadMoreListener to request the next page, and a
 * null list entry serves as the loading footer. Picking a photo runs from checkRunTimePermission
 * through startDialog to onActivityResult, which shrinks the image with decodeFile, Base64-encodes
 * it and uploads it, keeping the returned URL for submitReply. The fragment's fields are shared by
 * all these callbacks, so each assumes the views and lists set up earlier are present.
 */
package `in`.edu.normebex.Discussion.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.model.Discuss
import `in`.edu.normebex.R
import `in`.edu.normebex.listener.OnLoadMoreListener
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.util.CircularNetworkImageView
import `in`.edu.normebex.util.MyBase64
import `in`.edu.normebex.util.TopCropImage
import `in`.edu.normebex.util.VolleyErrorHelper

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Most fields are plain mutable properties read and written by the network callbacks, the adapter
 * and the image flow. The list views are looked up in onCreateView and used with !!, so calling
 * the other methods before the view exists throws.
 */
class RecentQueFragment : Fragment() {
    var discuss: Discuss? = null
    var linearLayout: SwipeRefreshLayout? = null
    /**
     * Next page index to request. It is set from the list size after each full page of 10 items,
     * so 20 loaded items give pageNo 2.
     */
    var pageNo = 0
    var seeMore: CardView? = null
    var response: String? = null
    var user: User? = null
    var imageUrl: String? = null
    /**
     * JPEG bytes of the last chosen photo in Base64, sent as the upload body by uploadImage.
     */
    var base64Image: String? = null
    var bitmap: Bitmap? = null
    private var mProgressDialog: ProgressDialog? = null
    /**
     * URLs returned by successful uploads. submitReply sends all of them once imageUrl is
     * non-null.
     */
    var imageList: MutableList<String>? = null
    var progressBar: ProgressBar? = null
    var recyclerView: RecyclerView? = null
    var tagList: MutableList<String>? = null
    var discussList: MutableList<Discuss?>? = null
    /**
     * Set only from the CAMERA entry of a permission result. When true, the picker dialog opens.
     */
    var isPermitted = false
    /**
     * Absolute path of the file the camera was asked to write to. setImageUri sets it before the
     * capture starts, and onActivityResult reads it when the result returns.
     */
    var imagePath: String? = null
    var imageProgressBar: ProgressBar? = null
    var selectedImagePath: String? = null
    var imageLayout: LinearLayout? = null
    var selectedImage: AppCompatImageView? = null
    var TypeAnswer: EditText? = null
    var txtPost: TextView? = null
    var postProgressBar: ProgressBar? = null
    var popupWindow: PopupWindow? = null
    var noQuestion: TextView? = null
    var adapter: ScrollGenericAdapter? = null
    /**
     * Looks up the views, builds the list, loads page 0 and makes pull-to-refresh reload page 0.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recent, null)
        recyclerView = view.findViewById(R.id.trendingRecycler)
        progressBar = view.findViewById(R.id.progressBar)
        linearLayout = view.findViewById(R.id.linearLayout)
        seeMore = view.findViewById(R.id.txtSeeMore)
        // discussList must exist before setupRecyclerView, which hands this same list object to
        // the adapter.
        discussList = ArrayList()
        tagList = ArrayList()
        noQuestion = view.findViewById(R.id.txtNoBookmark)
        // An absent tagList argument leaves the list empty, which makes getQuestions use the
        // untagged URL. The arguments bundle itself must be non-null, or !! throws.
        if (arguments!!.getSerializable("tagList") != null) {
            tagList = arguments!!.getSerializable("tagList") as MutableList<String>?
        }
        requireActivity().getSharedPreferences(
                getString(R.string.preference_file_key), 0)
        val gson = Gson()
        // The signed-in user, parsed from JSON held by AppController. Its id is compared with the
        // bookmark and follower ids when rows are bound.
        user = gson.fromJson(AppController.getInstance().user_2, User::class.java)
        recyclerView!!.computeVerticalScrollOffset()
        setupRecyclerView()
        getQuestions(0)
        // A refresh requests page 0, whose response clears the list before adding the new items.
        linearLayout!!.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { getQuestions(0) })
        return view
    }

    /**
     * Builds the adapter over discussList and registers the load-more callback. The scroll
     * listener that fires that callback is attached only after a page 0 response arrives.
     */
    private fun setupRecyclerView() {
        adapter = ScrollGenericAdapter(recyclerView!!, discussList)
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.adapter = adapter
        adapter!!.notifyDataSetChanged()
        addOnLoadMoreListener()
    }

    private fun addOnLoadMoreListener() {
        val listener: OnLoadMoreListener = object : OnLoadMoreListener {
            // Appends a null entry, which getItemViewType maps to the loading row, then requests
            // pageNo. The response or error handler removes that entry again.
            override fun onLoadMore() {
                Log.i("scroll stated", "s")
                discussList!!.add(null)
                adapter!!.notifyItemInserted(discussList!!.size - 1)
                getQuestions(pageNo)
            }
        }
        adapter!!.setOnLoadMoreListener1(listener)
    }

    /**
     * Applies a question edited elsewhere. AppController.discussQtn is matched by id against the
     * list, the first match is replaced and redrawn, and the field is cleared so the change is
     * applied only once. With no match the list is unchanged, but the field is still cleared.
     */
    override fun onResume() {
        super.onResume()
        if (AppController.getInstance().discussQtn != null) {
            Log.i("called", "Resume")
            val discuss = AppController.getInstance().discussQtn
            Log.i("dis", Gson().toJson(discuss))
            for (i in discussList!!.indices) {
                if (discussList!![i]!!.getId() == discuss!!.getId()) {
                    discussList!!.set(i, discuss)
                    Log.i("Changed", "changed")
                    Log.i("s", Gson().toJson(this.discuss))
                    adapter!!.notifyDataSetChanged()
                    break
                }
            }
            AppController.getInstance().discussQtn = null
        }
    }

    /**
     * Loads one page and merges it into discussList. Page 0 replaces the whole list. Later pages
     * are appended after removing the loading footer that onLoadMore added. A page of 10 or more
     * items keeps loading enabled, and a shorter page ends it.
     */
    private fun getQuestions(page: Int) {
        Log.v("Page", "" + page)
        progressBar!!.visibility = View.VISIBLE
        seeMore!!.visibility = View.GONE
        // With no tags, the URL still carries an empty tagNames parameter.
        val url: String = if (tagList!!.size != 0) {
            getUrl(page)
        } else {
            "http://api.example/df/questionbytype/RECENT/" + page + "?tagNames="
        }
        val req = GetQuestionsRequest(this, url, page, Request.Method.GET, url, null, Response.Listener<JSONObject> { response ->
            linearLayout!!.isRefreshing = false
            try {
                // For later pages the footer is the last element. notifyItemRemoved is given the
                // old last index, which after the removal equals the new size.
                if (page > 0) {
                    discussList!!.removeAt(discussList!!.size - 1)
                    adapter!!.notifyItemRemoved(discussList!!.size)
                }
                progressBar!!.visibility = View.GONE
                Log.v("Question details", response.toString())
                // The page's questions are read from the data array and parsed into Discuss
                // objects with Gson.
                val jarray = response.getJSONArray("data")
                val dis: MutableList<Discuss?> = Gson().fromJson(jarray.toString(),
                        object : TypeToken<MutableList<Discuss?>>() {}.getType())
                // The list is cleared only after the parse above, so a parse failure on refresh
                // keeps the old items.
                if (page == 0) discussList!!.clear()
                discussList!!.addAll(dis)
                adapter!!.setLoaded()
                // Worked example: a first page of 10 gives size 10 and pageNo 1, and a second page
                // of 10 gives size 20 and pageNo 2. A page of 7 removes the listener, so scrolling
                // stops requesting.
                if (dis.size >= 10) {
                    pageNo = discussList!!.size / 10
                    // Restores loading after a refresh, because an earlier short page may have
                    // cleared the listener.
                    if (adapter!!.onLoadMoreListener == null) addOnLoadMoreListener()
                } else {
                    adapter!!.onLoadMoreListener = null
                }
                // Shows the empty message or the list, depending on the merged list rather than on
                // this page alone.
                if (discussList!!.isEmpty()) {
                    noQuestion!!.visibility = View.VISIBLE
                    recyclerView!!.visibility = View.GONE
                } else {
                    noQuestion!!.visibility = View.GONE
                    recyclerView!!.visibility = View.VISIBLE
                }
                // Raw JSON text of this page's data array, read back in onBindViewHolder.
                AppController.getInstance().discuss = response.getString("data")
                adapter!!.notifyDataSetChanged()
                // Load-more detection is attached only when a page 0 response is handled, so
                // scrolling before the first page arrives cannot request further pages.
                if (page == 0) {
                    adapter!!.setOnScrollListener()
                }
            } catch (e: Exception) {
                progressBar!!.visibility = View.GONE
                Toast.makeText(activity, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show()
            }
        }, Response.ErrorListener { error ->
            progressBar!!.visibility = View.GONE
            linearLayout!!.isRefreshing = false
            // On failure the loading footer is removed, and setLoaded re-enables paging so a later
            // scroll can retry the same pageNo.
            if (page > 0) {
                discussList!!.removeAt(discussList!!.size - 1)
                adapter!!.notifyItemRemoved(discussList!!.size)
            }
            adapter!!.setLoaded()
            Toast.makeText(activity, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show()
            VolleyErrorHelper.handleVolleyError(activity, error)
        })
        AppController.getInstance().addToRequestQueue(req, "DiscussionActivity")
    }

    /**
     * Appends each tag as a repeated tagNames parameter, the first after ? and the rest after &.
     * Example: page 2 with tags java and kt gives RECENT/2?tagNames=java&tagNames=kt. Tag values
     * are appended as they are, without URL encoding.
     */
    private fun getUrl(pageNo: Int): String {
        val sBuilder = java.lang.StringBuilder("http://api.example/df/questionbytype/RECENT/$pageNo")
        if (tagList != null) for (i in tagList!!.indices) {
            if (i == 0) {
                sBuilder.append("?tagNames=")
                sBuilder.append(tagList!![i])
            } else {
                sBuilder.append("&tagNames=")
                sBuilder.append(tagList!![i])
            }
        }
        return sBuilder.toString()
    }

    /**
     * Turns the question's last update time into a relative label. Formatting and then parsing
     * drops the milliseconds. Example: 90 seconds elapsed is 1 whole minute, giving "1 minutes
     * ago", and 30 hours gives "1 days ago". An elapsed time of zero or less gives "Just Now", and
     * any exception gives an empty string.
     */
    private fun timeDifference(discuss: Discuss?): String {
        try {
            var time = ""
            val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
            val str_date = sdf.format(discuss!!.getLastUpdated())
            val date = sdf.parse(str_date)
            val today = Date()
            // Each unit is truncated from the same millisecond difference. The chain below
            // therefore shows seconds below a minute, minutes below an hour, hours below a day,
            // and days beyond that.
            val elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(today.time - date.time)
            val elapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(today.time - date.time)
            val elapsedHours = TimeUnit.MILLISECONDS.toHours(today.time - date.time)
            val elapsedDays = TimeUnit.MILLISECONDS.toDays(today.time - date.time)
            time = if (elapsedSeconds < 60) {
                if (elapsedSeconds <= 0) {
                    "Just Now"
                } else {
                    "$elapsedSeconds seconds ago"
                }
            } else if (elapsedMinutes < 60) {
                "$elapsedMinutes minutes ago"
            } else if (elapsedHours < 24) {
                "$elapsedHours hours ago"
            } else {
                "$elapsedDays days ago"
            }
            return time
        } catch (j: Exception) {
            j.printStackTrace()
        }
        return ""
    }

    /**
     * Opens the picker dialog directly when camera and storage write are both granted, or when the
     * platform predates runtime permissions. Otherwise it requests both under REQUEST_CAMERA, and
     * onRequestPermissionsResult continues the flow.
     */
    private fun checkRunTimePermission() {
        val permissionArrays = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (!hasPermissions(activity, *permissionArrays)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionArrays, REQUEST_CAMERA)
            } else {
                startDialog()
            }
        } else {
            startDialog()
        }
    }

    /**
     * Only the CAMERA result decides whether the picker opens, so a denied storage permission
     * alone does not block it. Each denied permission whose rationale should be shown opens
     * alertView, so two denials can show two dialogs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (i in grantResults.indices) {
            val permission = permissions[i]
            if (permission == Manifest.permission.CAMERA) isPermitted = grantResults[i] == PackageManager.PERMISSION_GRANTED
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val showRationale = shouldShowRequestPermissionRationale(permission)
                    if (showRationale) {
                        alertView()
                    }
                }
            }
        }
        if (isPermitted) {
            startDialog()
        }
    }

    /**
     * RE-TRY runs the permission check again, and I'M SURE just closes the dialog.
     */
    private fun alertView() {
        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                .setTitle("Permission Denied")
                .setInverseBackgroundForced(true)
                .setMessage("Without this permission the app is unable to take and store picture to send as a doubt.Are you sure you want to deny this permission?")
                .setNegativeButton("I'M SURE") { _: DialogInterface?, _: Int -> }
                .setPositiveButton("RE-TRY") { dialog1: DialogInterface, which: Int ->
                    dialog1.dismiss()
                    checkRunTimePermission()
                }
        dialog.show()
    }

    /**
     * Gallery starts a pick from external images under SELECT_FILE. Camera asks for a full-size
     * capture into the file from setImageUri under REQUEST_CAMERA. Both results arrive in
     * onActivityResult.
     */
    private fun startDialog() {
        val myAlertDialog = AlertDialog.Builder(activity, R.style.AlertDialogCustom)
        myAlertDialog.setTitle("Upload Pictures Option")
        myAlertDialog.setMessage("How do you want to set your picture?")
        myAlertDialog.setPositiveButton("Gallery") { arg0: DialogInterface?, arg1: Int ->
            val pictureActionIntent: Intent? = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(
                    pictureActionIntent,
                    SELECT_FILE)
        }
        myAlertDialog.setNegativeButton("Camera") { arg0: DialogInterface?, arg1: Int ->
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri())
            startActivityForResult(intent, REQUEST_CAMERA)
        }
        myAlertDialog.show()
    }

    /**
     * Handles both picker results. A preview view is inflated and added to imageLayout on every
     * call, before the result code is checked, so imageLayout must already be set. For either
     * source the file is decoded with decodeFile, compressed to JPEG at quality 50, Base64-encoded
     * into base64Image, shown in the preview and uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Clears the previous selection before reading the new one.
        bitmap = null
        selectedImagePath = null
        val floater = requireActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val imageLayout = floater.inflate(R.layout.image_preview, null)
        selectedImage = imageLayout.findViewById(R.id.selectedImage)
        this.imageLayout!!.addView(imageLayout)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                selectedImage!!.visibility = View.VISIBLE
                // The camera wrote to the file chosen in setImageUri, so the path comes from
                // imagePath rather than from the returned intent.
                selectedImagePath = imagePath
                try {
                    val bitmap = decodeFile(selectedImagePath)
                    if (bitmap != null) {
                        val byteArrayOutputStream = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)
                        base64Image = MyBase64.encode(byteArrayOutputStream.toByteArray())
                    }
                    selectedImage!!.setImageBitmap(bitmap)
                    uploadImage()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestCode == SELECT_FILE) {
                if (data != null) {
                    val selectedImageUri = data.data
                    // Resolves the content URI to a file path through the DATA column, because
                    // decodeFile needs a path. The query result is asserted non-null and only its
                    // first row is read.
                    val projection = arrayOf(MediaStore.MediaColumns.DATA)
                    val cursor = requireActivity().contentResolver.query(selectedImageUri!!, projection,
                            null, null, null)!!
                    cursor.moveToFirst()
                    val columnIndex = cursor.getColumnIndex(projection[0])
                    selectedImagePath = cursor.getString(columnIndex)
                    cursor.close()
                    try {
                        val bitmap = decodeFile(selectedImagePath)
                        if (bitmap != null) {
                            val byteArrayOutputStream = ByteArrayOutputStream()
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)
                            base64Image = MyBase64.encode(byteArrayOutputStream.toByteArray())
                        }
                        selectedImage!!.setImageBitmap(bitmap)
                        uploadImage()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A gallery result that returns no intent only shows a message.
                    Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Creates a timestamped JPEG name under DCIM in external storage, records its absolute path in
     * imagePath and returns a FileProvider URI for the camera app. The authority is the package
     * name plus .provider, which FileProvider requires to match a declared provider.
     */
    fun setImageUri(): Uri {
        val outputFile = File(Environment.getExternalStorageDirectory().toString() + "/DCIM/", "image" + Date().time + ".jpg")
        val myImageUri = FileProvider.getUriForFile(requireActivity(), requireContext().packageName + ".provider", outputFile)
        imagePath = outputFile.absolutePath
        return myImageUri
    }

    /**
     * Decodes a file at reduced size. The first pass reads only the dimensions. scale then doubles
     * while one more halving keeps both sides at 900 or more. Example: 4000 by 3000 stops at scale
     * 2, because 3000/2/2 is 750, giving a 2000 by 1500 bitmap. Any throwable, including running
     * out of memory, is caught and yields null.
     */
    fun decodeFile(path: String?): Bitmap? {
        var b: Bitmap? = null
        try {
            //Decode image size
            val o = BitmapFactory.Options()
            o.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, o)
            val requiredSize = 900
            var width_tmp = o.outWidth
            var height_tmp = o.outHeight
            var scale = 1
            while (width_tmp / scale / 2 >= requiredSize && height_tmp / scale / 2 >= requiredSize) {
                scale *= 2
            }
            val o2 = BitmapFactory.Options()
            o2.inSampleSize = scale
            b = BitmapFactory.decodeFile(path, o2)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return b
    }

    /**
     * Posts base64Image as the imageFile field. The post button stays disabled until the request
     * ends either way, so a reply cannot be sent while an upload is pending. On success the
     * returned data string becomes imageUrl and is appended to imageList.
     */
    private fun uploadImage() {
        imageProgressBar!!.visibility = View.VISIBLE
        txtPost!!.isEnabled = false
        txtPost!!.isClickable = false
        val params: MutableMap<String?, String?> = HashMap()
        params["imageFile"] = base64Image
        val postReq = CustomRequest(Request.Method.POST, "https://www.example/m/addImage/upload",
                params, Response.Listener<JSONObject> { response ->
            imageProgressBar!!.visibility = View.GONE
            txtPost!!.isEnabled = true
            txtPost!!.isClickable = true
            try {
                imageUrl = response.getString("data")
                imageList!!.add(imageUrl!!)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }, Response.ErrorListener { error ->
            error.printStackTrace()
            txtPost!!.isEnabled = true
            txtPost!!.isClickable = true
            imageProgressBar!!.visibility = View.GONE
            VolleyErrorHelper.handleVolleyError(activity, error)
        })
        AppController.getInstance().addToRequestQueue(postReq, "DiscussionActivity")
    }

    /**
     * Sends an answer for the given question. Nothing is sent when the answer text is empty.
     * Images are attached only after at least one upload has succeeded, since only that sets
     * imageUrl, and then every URL in imageList goes into the images array.
     */
    fun submitReply(qtnID: String) {
        try {
            postProgressBar!!.visibility = View.VISIBLE
            txtPost!!.visibility = View.GONE
            val jsonObject = JSONObject()
            val jsonArray = JSONArray()
            jsonObject.putOpt("questionId", qtnID)
            if (TypeAnswer!!.text.toString().length != 0) {
                jsonObject.putOpt("answer", TypeAnswer!!.text.toString())
                if (imageUrl != null) {
                    for (i in imageList!!.indices) {
                        jsonArray.put(i, imageList!![i])
                    }
                    jsonObject.put("images", jsonArray)
                }
                Log.v("Object", jsonObject.toString())
                progressBar!!.visibility = View.VISIBLE
                val req: JsonObjectRequest = JsonObjectRequest(Request.Method.POST, "http://api.example/df/answer/do",
                        jsonObject, Response.Listener<JSONObject> { response: JSONObject ->
                    Log.v("Response", response.toString())
                    progressBar!!.visibility = View.GONE
                    TypeAnswer!!.setText("")
                    postProgressBar!!.visibility = View.GONE
                    txtPost!!.visibility = View.VISIBLE
                    // Success clears the answer box, shows the post button again and closes the
                    // popup.
                    popupWindow!!.dismiss()
                }, Response.ErrorListener { e: VolleyError -> progressBar!!.visibility = View.GONE
                    VolleyErrorHelper.handleVolleyError(activity, e) })
                val socketTimeout = 20000
                // Volley adds the current timeout times the multiplier on each retry. A multiplier
                // of 1 therefore doubles the 20-second timeout on each retry, for the default
                // retry count.
                req.setRetryPolicy(DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f))
                AppController.getInstance().addToRequestQueue(req, "DiscussionActivity")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Bookmark, unbookmark, follow and unfollow each POST to the question's id path with no body.
     * Success is ignored, and a failure only hides the progress bar and reports the error.
     */
    fun bookmarkQuestion(qtnID: String){
        try {
            val url = "http://api.example/df/question/bookmark/" + qtnID
            val req = BookmarkQuestionRequest(this, url, Request.Method.POST, url, null,
                    Response.Listener<JSONObject> { },
                    Response.ErrorListener { error ->
                        Log.e("Bookmark", error.toString())
                        progressBar!!.visibility = View.GONE
                        VolleyErrorHelper.handleVolleyError(activity, error)
                    })
            AppController.getInstance().addToRequestQueue(req, "DiscussionActivity")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same request shape as bookmarkQuestion, on the unbookmark path.
     */
    fun unBookmarkQuestion(qtnID: String){
        try {
            val url = "http://api.example/df/question/unbookmark/" + qtnID
            val req = UnBookmarkQuestionRequest(this, url, Request.Method.POST, url, null,
                    Response.Listener<JSONObject> { },
                    Response.ErrorListener { error ->
                        Log.e("Bookmark", error.toString())
                        progressBar!!.visibility = View.GONE
                        VolleyErrorHelper.handleVolleyError(activity, error)
                    })
            AppController.getInstance().addToRequestQueue(req, "DiscussionActivity")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same request shape as bookmarkQuestion, on the follow path.
     */
    fun FollowQuestion(qtnID: String){
        try {
            val url = "http://api.example/df/question/follow/" + qtnID
            val req = FollowQuestionRequest(this, url, Request.Method.POST, url, null,
                    Response.Listener<JSONObject?> { },
                    Response.ErrorListener { error ->
                        Log.e("Bookmark", error.toString())
                        progressBar!!.visibility = View.GONE
                        VolleyErrorHelper.handleVolleyError(activity, error)
                    })
            AppController.getInstance().addToRequestQueue(req, "DiscussionActivity")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same request shape as bookmarkQuestion, on the unfollow path.
     */
    fun UnFollowQuestion(qtnID: String){
        try {
            val url = "http://api.example/df/question/unfollow/" + qtnID
            val req = UnFollowQuestionRequest(this, url, Request.Method.POST, url, null,
                    Response.Listener<JSONObject?> { },
                    Response.ErrorListener { error ->
                        Log.e("Bookmark", error.toString())
                        progressBar!!.visibility = View.GONE
                        VolleyErrorHelper.handleVolleyError(activity, error)
                    })
            AppController.getInstance().addToRequestQueue(req, "DiscussionActivity")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds discussList rows and detects when the user scrolls near the end. contacts is the same
     * list object as discussList, so counts and bound items agree. A null entry marks the loading
     * row.
     */
    inner class ScrollGenericAdapter(
        recyclerView: RecyclerView,
        contacts: MutableList<Discuss?>?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var onScrollListener: RecyclerView.OnScrollListener? = null
        var onLoadMoreListener: OnLoadMoreListener? = null
        private val VIEW_TYPE_LOADING = 1
        private val VIEW_TYPE_ITEM = 0
        /**
         * How many rows from the end a downward scroll may reach before more are requested.
         */
        val visibleThreshold = 5
        var lastVisibleItem = 0
        var totalItemCount = 0
        val contacts: MutableList<Discuss?>?
        var isLoading = false
        /**
         * Set to true once any row's bookmark list holds the user's id. Nothing here clears it, so
         * it is shared by all rows.
         */
        var isBookMarked = false
        val fragment get() = this@RecentQueFragment
        private val recyclerView: RecyclerView

        /**
         * Reacts only to downward scrolls. Example: with 10 rows and the last visible at position
         * 5, 10 <= 5 + 5 requests more. isLoading then blocks further calls until setLoaded runs
         * from the page response or error.
         */
        fun setOnScrollListener() {
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
            onScrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dy > 0) {
                        totalItemCount = linearLayoutManager!!.itemCount
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                        if (!isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener!!.onLoadMore()
                            }
                            // Set even when no listener is registered, so after a short last page
                            // scrolling stays blocked until the next setLoaded.
                            isLoading = true
                        }
                    }
                }
            }
            recyclerView.addOnScrollListener(onScrollListener!!)
        }

        /**
         * Requires setOnScrollListener to have run first, or the !! throws.
         */
        fun removeOnScrollListener() {
            recyclerView.removeOnScrollListener(onScrollListener!!)
        }

        fun setOnLoadMoreListener1(mOnLoadMoreListener: OnLoadMoreListener?) {
            onLoadMoreListener = mOnLoadMoreListener
        }

        /**
         * Null entries, added by onLoadMore, render as the loading row.
         */
        override fun getItemViewType(position: Int): Int {
            return if (contacts!![position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM
        }

        /**
         * Unknown view types fall back to the discussion row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val vh: RecyclerView.ViewHolder
            if (viewType == VIEW_TYPE_ITEM) {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_discussion, parent, false)
                vh = MyViewHolder(view)
            } else if (viewType == VIEW_TYPE_LOADING) {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_loading, parent, false)
                vh = LoadingViewHolder(view)
            } else {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_discussion, parent, false)
                vh = MyViewHolder(view)
            }
            return vh
        }

        /**
         * A null list counts as empty.
         */
        override fun getItemCount(): Int {
            return contacts?.size ?: 0
        }

        /**
         * Called after each page response or error to let the scroll listener request again.
         */
        fun setLoaded() {
            isLoading = false
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is MyViewHolder -> {
                    val disc = discussList!![position]
                    Log.i("upadted", Gson().toJson(disc))
                    // Marking the holder non-recyclable keeps it from being reused for another
                    // row. The one-way changes below, such as the Unfollow styling, therefore stay
                    // with their own question.
                    holder.setIsRecyclable(false)
                    disc!!.getUrl()
                    response = AppController.getInstance().discuss
                    holder.userImage.setImageUrl(disc.getAskedByUserProfileIcon(), AppController.getInstance().imageLoader)
                    holder.txtQuestion.text = disc.getQuestion()
                    holder.txtUserName.text = disc.getAskedByUserFirstName()
                    // Only the first image is shown. An empty or null list hides the image view.
                    if (!disc.getImages().isNullOrEmpty()) {
                        holder.shimmer.visibility = View.VISIBLE
                        holder.imgQuestion.visibility = View.VISIBLE
                        holder.imgQuestion.setScaleType(ImageView.ScaleType.CENTER_CROP)
                        holder.imgQuestion.setImageUrl(disc.getImages()!!.get(0), AppController.getInstance().imageLoader)
                    } else {
                        holder.imgQuestion.visibility = View.GONE
                    }

                    if (disc.getFollwoersCount() != null) {
                        holder.txtFollowersCount.text = disc.getFollwoersCount()!!.toLong().toString() + " Followers"
                    }

                    holder.txtAnswerCount.visibility = View.VISIBLE
                    holder.txtAnswerCount.text = disc.getAnswersCount().toLong().toString() + " Answers"

                    // Tags are joined with no separator, so tags a and b show as #a#b.
                    if (disc.getTags() != null) {
                        holder.txtHashTag.visibility = View.VISIBLE
                        val sBuilder = StringBuilder()
                        for (embs in disc.getTags()!!) {
                            sBuilder.append("#")
                            sBuilder.append(embs!!.getName())
                        }
                        holder.txtHashTag.text = sBuilder.toString()
                    }

                    // Each id that does not match before a match sets the border icon, and a match
                    // sets the filled icon and stops. A null list leaves the icon as inflated.
                    if(disc.getBookmarkByUserIds()!=null){
                        for(s in disc.getBookmarkByUserIds()!!){
                            if(s==user!!.getId()){
                                isBookMarked = true
                                holder.imgBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_bookmark_black_24dp))
                                break
                            }else{
                                holder.imgBookmark.setImageDrawable(resources.getDrawable(R.drawable.ic_bookmark_border_black_24dp))
                            }
                        }
                    }

                    // Switches to the Unfollow styling only when the user's id is present. Nothing
                    // here sets the Follow state back.
                    if(disc.getFollowedByUserIds()!=null){
                        for(s in disc.getFollowedByUserIds()!!){
                            if(s==user!!.getId()){
                                holder.txtFollow.text = "Unfollow"
                                holder.txtFollow.setTextColor(resources.getColor(R.color.analysis_blue))
                                holder.imgFollow.setColorFilter(resources.getColor(R.color.analysis_blue))
                            }
                        }
                    }

                    val time: String = timeDifference(disc)
                    holder.txtTime.text = time
                    // Each control gets its own listener object carrying this adapter, the
                    // question and, where needed, the holder.
                    holder.cardView.setOnClickListener(OpenDiscussionClickListener(this, disc, holder))
                    holder.share.setOnClickListener(ShareOrDownloadClickListener(this, disc))
                    holder.imgBookmark.setOnClickListener(BookmarkClickListener(this, holder, disc))
                    holder.follow.setOnClickListener(FollowClickListener(this, holder, disc))
                    holder.typeAnswer.setOnClickListener(OpenDiscussionItemClickListener(this, disc, holder))
                    holder.imgQuestion.setOnClickListener(ShowImageDialogClickListener(this, disc))
                }
                is LoadingViewHolder -> {
                    // The loading row only needs its progress bar spinning without a fixed amount.
                    holder.progressBar.isIndeterminate = true
                }
            }
        }

        private inner class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var progressBar: ProgressBar

            init {
                progressBar = view.findViewById(R.id.progressBar1)
            }
        }

        /**
         * Caches the row's views once per holder. The more button is always hidden.
         */
        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var userImage: CircularNetworkImageView
            var imgMore: AppCompatImageView
            var imgBookmark : AppCompatImageView
            var imgFollow : AppCompatImageView
            var imgQuestion: TopCropImage
            var cardView: LinearLayout
            var txtUserName: TextView
            var txtTime: TextView
            var txtQuestion: TextView
            var txtFollowersCount: TextView
            var txtAnswerCount: TextView
            var txtHashTag: TextView
            var share : LinearLayout
            var follow: LinearLayout
            var typeAnswer: LinearLayout
            var txtFollow: TextView
            var shimmer : RelativeLayout

            init {
                cardView = itemView.findViewById(R.id.cardDiscuss)
                userImage = itemView.findViewById(R.id.userImage)
                imgMore = itemView.findViewById(R.id.imgMore)
                imgBookmark = itemView.findViewById(R.id.imgBookmark)
                imgFollow = itemView.findViewById(R.id.imgFollow)
                imgQuestion = itemView.findViewById(R.id.imgQuestion)
                txtUserName = itemView.findViewById(R.id.txtUserName)
                txtTime = itemView.findViewById(R.id.txtTime)
                txtQuestion = itemView.findViewById(R.id.txtQuestion)
                txtFollowersCount = itemView.findViewById(R.id.txtFollowersCount)
                txtAnswerCount = itemView.findViewById(R.id.txtAnswerCount)
                txtHashTag = itemView.findViewById(R.id.txtHashTag)
                share = itemView.findViewById(R.id.share)
                follow = itemView.findViewById(R.id.follow)
                typeAnswer = itemView.findViewById(R.id.typeAnswer)
                txtFollow = itemView.findViewById(R.id.txtFollow)
                shimmer = itemView.findViewById(R.id.shimmer)

                imgMore.visibility = View.GONE
            }
        }

        init {
            this.recyclerView = recyclerView
            this.contacts = contacts
        }
    }

    /**
     * Fetches an image URL off the main thread, saves it to the media store and offers it through
     * a share chooser. The progress dialog shown in onPreExecute is kept in mProgressDialog and
     * dismissed on both the failure and success paths.
     */
    inner class DownloadImage(var context: Context) : AsyncTask<String?, Bitmap?, Bitmap?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            mProgressDialog = ProgressDialog(requireContext())
            mProgressDialog!!.setTitle("Sharing Image")
            mProgressDialog!!.setMessage("Loading...")
            mProgressDialog!!.isIndeterminate = false
            mProgressDialog!!.show()
        }

        /**
         * Only the first argument is used. Any network or decode failure returns null.
         */
        override fun doInBackground(vararg strings: String?): Bitmap? {
            val urlStr = strings[0]
            var img: Bitmap? = null
            try {
                val url = URL(urlStr.toString())
                img = BitmapFactory.decodeStream(url.openStream())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return img
        }

        override fun onPostExecute(result: Bitmap?) {
            // A null download or a failed insert gives no path, which ends with a message instead
            // of sharing.
            val path = if (result == null) null else MediaStore.Images.Media.insertImage(context.getApplicationContext().contentResolver, result, "Best Yaar", "Maje Maar")
            if (path == null) {
                mProgressDialog!!.dismiss()
                Toast.makeText(context, "Unable to share image, please try again", Toast.LENGTH_SHORT).show()
                return
            }
            val share = Intent()
            share.action = Intent.ACTION_SEND
            // The send intent is limited to one package, and read permission on the stream URI is
            // granted to the receiving app.
            share.setPackage("com.whatsapp")
            share.putExtra(Intent.EXTRA_TEXT, "Check this doubt!!  Download now https://play.google.com/store/apps/details?id=YOUR_APP_ID")
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path))
            share.type = "image/*"
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            requireContext().startActivity(
                    Intent.createChooser(share, "Share " + getString(R.string.app_name)))
            mProgressDialog!!.dismiss()
        }
    }

    /**
     * The request codes are used both for permission requests and for activity results.
     * REQUEST_CAMERA serves both the permission request and the capture.
     */
    companion object {
        private const val REQUEST_CAMERA = 1
        private const val SELECT_FILE = 2

        /**
         * Returns true below Android M, where permissions are granted at install, and also when
         * context is null. Otherwise it returns false at the first permission not granted.
         */
        fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
                for (permission in permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                }
            }
            return true
        }
    }
}
