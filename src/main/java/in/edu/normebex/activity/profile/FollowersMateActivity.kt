/*
 * Shows a list of channels for a set of channel ids passed in the launching Intent. onCreate reads
 * the ids and starts a single authenticated GET that joins them into one query parameter. The
 * response handler parses the "data" array into DChannel objects, writes the count label and
 * attaches a new StudyMateAdapter to the RecyclerView. Tapping a row's image or name opens
 * StudentProfileActivity with that row's channel id. removeStudyMate sends a separate removal
 * request and relabels the tapped TextView when it succeeds.
 */
package `in`.edu.normebex.activity.profile

import android.content.Context
import android.content.Intent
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
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.modal.DChannel
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import `in`.edu.normebex.util.CircularNetworkImageView

import org.json.JSONObject

class FollowersMateActivity : AppCompatActivity() {

    /**
     * Starts as an empty list in onCreate and is replaced only when parseUserList succeeds, so it
     * stays empty if the response cannot be parsed.
     */
    lateinit var userList: List<DChannel>
    /**
     * Filled from the "channelIds" Intent extra and used once to build the request URL.
     */
    lateinit var channelIds: List<String>
    private var studyMateAdapter: StudyMateAdapter? = null
    private var studyMateRecycler: RecyclerView? = null
    private var studyMateCount: TextView? = null
    /**
     * Used as the queue tag for removal requests; fetch requests use the class name as their tag.
     */
    private val TAG = "StudyMateActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_mate)

        userList = ArrayList()
        studyMateRecycler = findViewById(R.id.studeyMateRecycler)
        studyMateCount = findViewById(R.id.studyMateCount)

        intent.getStringExtra("userList")
        channelIds = intent.getStringArrayListExtra("channelIds")
        // The views are looked up before the request is queued, so the response callback can use
        // studyMateRecycler and studyMateCount.
        getFollowersInformation(channelIds)
    }

    /**
     * Expects a JSON object with a "data" array. On any exception the stack trace is printed and
     * userList and the count label keep their earlier values.
     */
    private fun parseUserList(userStr: String) {
        try {
            val jObj = JSONObject(userStr)
            val responceArray = jObj.getJSONArray("data")
            // The anonymous TypeToken subclass keeps the generic List<DChannel> type at runtime,
            // so Gson can build DChannel elements instead of raw maps.
            val profileImageUrl = object : TypeToken<List<DChannel>>() {

            }.type
            userList = Gson().fromJson(responceArray.toString(), profileImageUrl)
            // For example, three parsed entries give the label "3 Channels".
            studyMateCount!!.text = userList.size.toString() + " Channels"


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Joins the ids with commas and adds no trailing comma: ["a","b","c"] becomes
     * "channelIds=a,b,c". An empty list leaves the URL ending in "channelIds=".
     */
    private fun getFollowersInformation(userIds: List<String>) {

        var url =
            "https://api.example/df/channel/get?" + "channelIds="
        for (i in 0 until userIds.size) {
            if (i == userIds.size - 1) {
                url += userIds[i].toString()
            } else {
                url += userIds[i].toString() + ","
            }
        }

        val objRequest = object : CustomRequest(
            Request.Method.GET, url, null,
            Response.Listener { response ->
                try {
                    // Parsing has to run first because the adapter stores the list reference it is
                    // given. A later reassignment of userList would not reach an adapter that
                    // already exists.
                    parseUserList(response.toString())
                    // Each successful response builds a new adapter and layout manager, replacing
                    // whatever the RecyclerView had before.
                    studyMateAdapter = StudyMateAdapter(this, userList)
                    val mLayoutManager = LinearLayoutManager(
                        this, LinearLayoutManager.VERTICAL, false
                    )
                    studyMateRecycler!!.layoutManager = mLayoutManager
                    studyMateRecycler!!.itemAnimator = DefaultItemAnimator()
                    studyMateRecycler!!.adapter = studyMateAdapter
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(
                    this,
                    "Error connecting server, Please try again.",
                    Toast.LENGTH_SHORT
                ).show()
            }) {
            // Volley calls this for the request's headers, so the auth parameters are read from
            // GenericService when the request is sent.
            override fun getHeaders(): Map<String, String> {
                return GenericService.getAuthHeaderParams(this@FollowersMateActivity)
            }
        }
        AppController.getInstance().addToRequestQueue(objRequest, "FollowersMateActivity")
    }

    /**
     * Delete study mate
     * @param userId
     */
    fun removeStudyMate(userId: String, txtView: TextView) {
        // userId is placed into the query string without encoding.
        val url = "https://api.example/studymate/remove?removeUserId=$userId"

        val strReq = object : CustomRequest(
            Request.Method.GET, url, null,
            Response.Listener { response ->
                try {
                    Log.v("Data", response.toString())
                    // On success only the passed TextView is relabelled. The list and the adapter
                    // stay unchanged.
                    txtView.text = "Removed"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(
                    this,
                    "Error connecting server, Please try again.",
                    Toast.LENGTH_SHORT
                ).show()
            }) {
            override fun getHeaders(): Map<String, String> {
                return GenericService.getAuthHeaderParams(this@FollowersMateActivity)
            }
        }
        AppController.getInstance().addToRequestQueue(strReq, TAG)
    }

    /**
     * Declared inner so the row click handlers can call the activity's startActivity and
     * removeStudyMate.
     */
    inner class StudyMateAdapter(private val mContext: Context, val userList: List<DChannel>) :
        RecyclerView.Adapter<StudyMateAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_studmate, parent, false)

            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // mUser is captured per bind and used by the remove listener. The profile listeners
            // read userList at the bound position.
            val mUser = userList[position]
            holder.studyMateName.text = mUser.channelName
            Glide.with(mContext).load(mUser.profilePic).into(holder.image)
            holder.image.setOnClickListener {
                val intent = Intent(this@FollowersMateActivity, StudentProfileActivity::class.java)
                intent.putExtra("channelId", userList[position].id)
                startActivity(intent)
            }
            holder.studyMateName.setOnClickListener {
                val intent = Intent(this@FollowersMateActivity, StudentProfileActivity::class.java)
                intent.putExtra("channelId", userList[position].id)
                startActivity(intent)
            }
            // The remove label is hidden on every bind, so its click listener cannot be triggered
            // from this screen as written.
            holder.removeStudyMate.visibility = View.GONE
            holder.removeStudyMate.setOnClickListener {
                removeStudyMate(mUser.id, holder.removeStudyMate)
            }

        }

        override fun getItemCount(): Int {
            return userList.size
        }

        /**
         * Each child view is looked up once when the holder is created and reused when the holder
         * is bound to other rows.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var image: CircularNetworkImageView
            var studyMateName: TextView
            var studyMateClass: TextView
            var removeStudyMate: TextView

            init {
                image = view.findViewById(R.id.imgStudyMate)
                studyMateName = view.findViewById(R.id.txtStudyMateName)
                studyMateClass = view.findViewById(R.id.txtStudyMateClass)
                removeStudyMate = view.findViewById(R.id.txtRemoveStudyMate)
            }
        }
    }
}
