/*
 * Shows the study mates whose ids arrive in the launching intent under "userIds". onCreate binds
 * the views and then calls getStudentInformation. That method joins the ids into one GET request
 * that carries auth headers. On success it parses the response's "data" array into User objects,
 * updates the count label and installs StudyMateAdapter. Tapping a row's image or name opens
 * StudentProfileActivity for that user, and the adapter's remove label would call removeStudyMate,
 * but binding hides it.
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
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.service.CustomRequest
import `in`.edu.normebex.service.GenericService
import `in`.edu.normebex.util.CircularNetworkImageView
import org.json.JSONObject

class StudyMateActivity : AppCompatActivity() {

    private val TAG = "StudyMateActivity"
    private var studyMateAdapter: StudyMateAdapter? = null
    private var studyMateRecycler: RecyclerView? = null
    private var studyMateCount: TextView? = null
    /**
     * Starts empty and is replaced by parseUserList; the adapter keeps the list it was built with,
     * so a later reassignment does not reach an existing adapter.
     */
    lateinit var userList: List<User>
    /**
     * Filled from the intent in onCreate before getStudentInformation reads its size.
     */
    lateinit var userIds:List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_mate)
        userList = ArrayList<User>()
        studyMateRecycler = findViewById<RecyclerView>(R.id.studeyMateRecycler)
        studyMateCount = findViewById<TextView>(R.id.studyMateCount)
        userIds = intent.getStringArrayListExtra("userIds")

        getStudentInformation()
    }

    /**
     * Expects a JSON object whose "data" array Gson maps into User objects. Any exception is
     * printed, and userList and the count label then keep their previous values.
     */
    private fun parseUserList(userStr: String) {
        try {
            val dataObj = JSONObject(userStr)
            val userArray = dataObj.getJSONArray("data")
            // The anonymous TypeToken subclass keeps the List<User> type argument that erasure
            // would otherwise drop.
            val type = object : TypeToken<List<User>>() {}.type
            userList = Gson().fromJson(userArray.toString(), type)
            studyMateCount!!.text = userList.size.toString() + " Study mates"
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the query from userIds; for example, ids a, b and c give userIds=a,b,c, and an empty
     * list leaves the parameter empty.
     */
    fun getStudentInformation() {
        var url = "https://learning-portal.example/users/byids?userIds="

        // Append the ids as a comma-separated list
        var i = 0
        val size = userIds.size
        while (i < size) {
            // Only the last id is appended without a trailing comma.
            if (i == userIds.size - 1) {
                url += userIds.get(i)
            } else {
                url += userIds.get(i) + ","
            }
            i++
        }
        // Volley delivers this listener on the main thread, so it can touch views directly.
        // Parsing comes first so userList holds the new users before the adapter is built.
        val request = object : CustomRequest(Request.Method.GET, url, null, Response.Listener { response ->
            try {
                parseUserList(response.toString())
                // If parsing failed, the adapter gets whatever userList held before, which is the
                // empty list on the first load.
                studyMateAdapter = StudyMateAdapter(this, userList)
                val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                studyMateRecycler!!.layoutManager = mLayoutManager
                studyMateRecycler!!.itemAnimator = DefaultItemAnimator()
                studyMateRecycler!!.adapter = studyMateAdapter

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, Response.ErrorListener {
            Toast.makeText(this, "Error connecting server, Please try again.", Toast.LENGTH_SHORT).show()
        }) {
            // Each request sends the auth headers that GenericService builds for this activity.
            override fun getHeaders(): Map<String, String> {
                return GenericService.getAuthHeaderParams(this@StudyMateActivity)
            }
        }
        AppController.getInstance().addToRequestQueue(request, TAG)
    }

    /**
     * Appends the id to the URL as is and sends a GET request. On success it logs the response and
     * sets the given label to "Removed", without otherwise inspecting the body.
     */
    fun removeStudyMate(userId: String, txtView: TextView) {
        var url = "https://learning-portal.example/studymate/remove?removeUserId="
        url += userId
        val request = object : CustomRequest(Request.Method.GET, url, null, Response.Listener { response ->
            try {
                Log.v("Data", response.toString())
                txtView.text = "Removed"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, Response.ErrorListener {
            Toast.makeText(this, "Error connecting server, Please try again.", Toast.LENGTH_SHORT).show()
        }) {
            override fun getHeaders(): Map<String, String> {
                return GenericService.getAuthHeaderParams(this@StudyMateActivity)
            }
        }
        AppController.getInstance().addToRequestQueue(request, TAG)
    }

    /**
     * Declared inner so its click handlers can start activities and call removeStudyMate on the
     * enclosing activity. It holds its own reference to the list it was given.
     */
    inner class StudyMateAdapter(private val mContext: Context, private val userList: List<User>) : RecyclerView.Adapter<StudyMateAdapter.MyViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            // create a new view
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_studmate, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val user = userList[position]
            holder.studyMateName.text = user.firstName
            holder.studyMateClass.text = user.currAcademicStudent.userClass

            Glide.with(mContext)
                    .load(user.profileIcon)
                    .into(holder.image)

            holder.image.setOnClickListener {
                val intent = Intent(this@StudyMateActivity, StudentProfileActivity::class.java)
                // Reads the position captured when this row was bound.
                intent.putExtra("userId", userList[position].id)
                startActivity(intent)
            }

            holder.studyMateName.setOnClickListener {
                val intent = Intent(this@StudyMateActivity, StudentProfileActivity::class.java)
                intent.putExtra("userId", userList[position].id)
                startActivity(intent)
            }

            // Hidden on every bind, so the listener below can fire only if the view is made
            // visible elsewhere.
            holder.removeStudyMate.visibility = View.GONE
            holder.removeStudyMate.setOnClickListener {
                removeStudyMate(user.id, holder.removeStudyMate)
            }
        }

        /**
         * Counts the adapter's own list, not the activity's current userList.
         */
        override fun getItemCount(): Int {
            return userList.size
        }

        /**
         * Looks up the four child views once per inflated row, so rebinding reuses them without
         * searching the layout again.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var image: CircularNetworkImageView
            var studyMateName: TextView
            var studyMateClass: TextView
            var removeStudyMate: TextView

            init {
                image = view.findViewById<CircularNetworkImageView>(R.id.imgStudyMate)
                studyMateName = view.findViewById<TextView>(R.id.txtStudyMateName)
                studyMateClass = view.findViewById<TextView>(R.id.txtStudyMateClass)
                removeStudyMate = view.findViewById<TextView>(R.id.txtRemoveStudyMate)
            }
        }
    }
}
