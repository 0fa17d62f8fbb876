/*
 * Shows a live-class screen with the user's remaining free live minutes, an upgrade link and
 * course tabs in a pager. The stored user JSON from AppController is parsed in onCreate. If no
 * target year is saved, a non-cancelable dialog collects one and POSTs it, and the returned user
 * replaces the stored one before the tabs are built. Tabs and pages are chosen by the user's
 * signedUpFor value and target year, and listeners keep the pager and tab strip in step in both
 * directions. Pending requests share one tag so they can be cancelled when the screen is
 * destroyed.
 */
package `in`.edu.normebex.activity.sp

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.live.LiveClassDashboardActivity
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.service.GenericService
import `in`.edu.normebex.util.VolleyErrorHelper

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the parsed user and the chosen year across the dialog, the network callback and tab
 * building; viewPager lives in the companion, so all instances share it.
 */
class LiveClassDashboard : AppCompatActivity() {
    /**
     * Set in onCreate and replaced after a successful year submit; every later read uses !!, so it
     * must stay non-null once onCreate has run.
     */
    private var user: User? = null
    var tabLayout: TabLayout? = null

    /**
     * Empty until a year option in the dialog is tapped; the dialog's confirm button treats an
     * empty value as no choice.
     */
    var targetYear=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_class_dashboard2)
        tabLayout = findViewById(R.id.tabLayout)
        user = Gson().fromJson(AppController.getInstance().user_2, User::class.java)
        val firstTime = intent.getStringExtra("FIRST_TIME")
        if (firstTime != null) {
            if (firstTime == "YES") {
            }
        }

        val timeRemaining = findViewById<TextView>(R.id.time_remaining)

        // The difference is divided by 60*1000 with integer division, so a difference of 150000
        // gives 2 and 59999 gives 0; a negative result is clamped to 0 below.
        var time = (user!!.freeLiveMinutesLeft-user!!.freeLiveMinutesUsed)/(60*1000)
        if(time<0){
            time=0
        }
        time.also { timeRemaining.text = "$it  min" }

        findViewById<TextView>(R.id.upgrade).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@LiveClassDashboard, MembershipActivity::class.java)
                startActivity(intent)
            }
        })

        // A target year of 0 means none is saved yet, so tabs are only built after the dialog's
        // request succeeds; otherwise they are built at once.
        if(user!!.targetYear==0){
            showYearDialog()
        }else{
            loadTabs()
        }
    }

    private fun showYearDialog() {
        // Back presses and outside taps cannot dismiss the dialog, so the only way out is a
        // successful submit.
        val dialog = Dialog(this, R.style.CustomDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_year_dialog)
        val enjoy = dialog.findViewById<Button>(R.id.enjoy)
        val v20 = dialog.findViewById<TextView>(R.id.v_20)
        val v21 = dialog.findViewById<TextView>(R.id.v_21)
        val v22 = dialog.findViewById<TextView>(R.id.v_22)
        val progress = dialog.findViewById<ProgressBar>(R.id.progressBar)

        // Each option stores its year, marks itself with the orange outline and white text, greys
        // the other two, and fills the confirm button's background to show it is ready.
        v20.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                targetYear="2020"
                v20.setBackgroundResource(R.drawable.orange_round)
                v20.setTextColor(Color.WHITE)
                v21.setTextColor(Color.GRAY)
                v22.setTextColor(Color.GRAY)
                v21.setBackgroundResource(R.drawable.grey_round)
                v22.setBackgroundResource(R.drawable.grey_round)
                enjoy.setBackgroundResource(R.drawable.orange_round_fill)

            }
        })

        v21.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                targetYear="2021"

                v21.setBackgroundResource(R.drawable.orange_round)
                v21.setTextColor(Color.WHITE)
                v22.setTextColor(Color.GRAY)
                v20.setTextColor(Color.GRAY)
                v20.setBackgroundResource(R.drawable.grey_round)
                v22.setBackgroundResource(R.drawable.grey_round)
                enjoy.setBackgroundResource(R.drawable.orange_round_fill)

            }
        })
        v22.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                targetYear="2022"

                v22.setBackgroundResource(R.drawable.orange_round)
                v22.setTextColor(Color.WHITE)
                v20.setTextColor(Color.GRAY)
                v21.setTextColor(Color.GRAY)
                v21.setBackgroundResource(R.drawable.grey_round)
                v20.setBackgroundResource(R.drawable.grey_round)
                enjoy.setBackgroundResource(R.drawable.orange_round_fill)

            }
        })
        enjoy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Submits only once a year has been picked; otherwise a toast asks for one and the
                // dialog stays open.
                if(targetYear!=""){
                    submitDetails(dialog,progress,enjoy)
                }else{
                    Toast.makeText(this@LiveClassDashboard, "Please select a target year",
                        Toast.LENGTH_LONG).show()
                }
            }
        })

        dialog.show()
    }


    /**
     * POSTs targetYear as a query parameter. The button is hidden while the request runs so it
     * cannot be tapped twice, and on error it is shown again so the user can retry.
     */
    fun submitDetails(dialog: Dialog, progressBar: ProgressBar, button: Button){

        progressBar.visibility = View.VISIBLE
        button.visibility = View.GONE
        val URL: String =
            "https://backend.example/savetargetyear?"

        val jsonRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST, URL+"targetYear="+targetYear,
            null,
            Response.Listener { response ->
                progressBar.visibility = View.GONE
                try {
                    Log.e("resp detail", "" + response.toString())

                    // The "data" field holds the updated user as a JSON string. It is saved to
                    // AppController first and then parsed into the user field, so loadTabs sees
                    // the new target year before the dialog closes.
                    val data = response.getString("data")
                    val user = JSONObject(data)

                    AppController.getInstance().setUser(data)
                    this@LiveClassDashboard.user = Gson().fromJson(data.toString(), User::class.java)

                    loadTabs()

                    dialog.dismiss()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                progressBar.visibility = View.GONE
                button.visibility = View.VISIBLE
                Toast.makeText(
                    this@LiveClassDashboard,
                    "Something went wrong",
                    Toast.LENGTH_LONG
                ).show()
                error.printStackTrace()
                VolleyErrorHelper.handleVolleyError(this@LiveClassDashboard, error)
            }) {
            /**
             * Passing some request headers
             */
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                // Starts from the shared auth headers and adds an ApiClient entry, so every
                // attempt, including the retry, carries both.
                val headerParams =
                    GenericService.getAuthHeaderParams(this@LiveClassDashboard)
                headerParams["ApiClient"] = "ANDROID"
                return headerParams
            }
        }
        // Volley's DefaultRetryPolicy takes the initial timeout in milliseconds, the number of
        // retries and the backoff multiplier, so here one retry follows a 12.5 second timeout.
        jsonRequest.retryPolicy = DefaultRetryPolicy(
            12500, 1,
            1f
        )

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonRequest, TAG)

    }


    /**
     * Tabs are cleared first so that calling this again rebuilds rather than appends. IIT_JEE
     * users get a Year Long tab, plus a JEE Crash tab when their target year is 2020; all others
     * get one NEET Crash tab, so the count is 1 or 2.
     */
    private fun loadTabs() {

        tabLayout!!.removeAllTabs()


        if (user!!.currAcademicStudent.signedUpFor == "IIT_JEE") {
            tabLayout!!.addTab(tabLayout!!.newTab().setText("Year Long Course"))
            if(user!!.targetYear==2020){
                tabLayout!!.addTab(tabLayout!!.newTab().setText("JEE Crash Course"))
            }
        }else{
            tabLayout!!.addTab(tabLayout!!.newTab().setText("NEET Crash Course"))
        }
        viewPager =
            findViewById<View>(R.id.topic_activity_view_pager) as ViewPager
        // The page count is taken from the tab count just built, so pages and tabs line up by
        // index with PagerAdapter.getItem.
        val adapter =
            PagerAdapter(
                supportFragmentManager,
                tabLayout!!.tabCount
            )
        viewPager.setAdapter(adapter)
        // Swiping the pager selects the matching tab, and the listener below moves the pager when
        // a tab is tapped.
        viewPager.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                tabLayout
            )
        )
        tabLayout!!.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.setCurrentItem(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // thin gap between the tabs
        for (i in 0 until tabLayout!!.tabCount) {
            // The TabLayout's first child is cast to the container of tab views, and its i-th
            // child is the i-th tab; margins of 1 on the right and bottom separate the tabs.
            val vg = tabLayout!!.getChildAt(0) as ViewGroup
            val vgTab = vg.getChildAt(i)
            val lp = vgTab.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(0, 0, 1, 1)
            vgTab.requestLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests tagged with TAG are cancelled so their listeners do not run once the screen is
        // destroyed.
        AppController.getInstance().cancelPendingRequests(TAG)
    }

    /**
     * The toolbar's up arrow behaves the same as the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Builds a fresh fragment for each position and passes the course kind to it as a "type"
     * string argument.
     */
    inner class PagerAdapter(
        fm: FragmentManager?,
        var mNumOfTabs: Int
    ) : FragmentStatePagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                // Page 0 follows the same signedUpFor check as loadTabs: YEAR_LONG for IIT_JEE,
                // otherwise CRASH_COURSE for the single NEET tab.
                0 -> {
                    if (user!!.currAcademicStudent.signedUpFor == "IIT_JEE") {
                        val tab1 =
                            LiveClassDashboardActivity()
                        val bundle = Bundle()
                        bundle.putString("type", "YEAR_LONG")
                        tab1.arguments = bundle
                        tab1
                    }else{
                        val tab1 =
                            LiveClassDashboardActivity()
                        val bundle = Bundle()
                        bundle.putString("type", "CRASH_COURSE")
                        tab1.arguments = bundle
                        tab1
                    }
                }
                // Page 1 only exists for IIT_JEE users with target year 2020, matching the JEE
                // Crash tab.
                1 -> {
                    val tab1 =
                        LiveClassDashboardActivity()
                    val bundle = Bundle()
                    bundle.putString(
                        "type",
                        "CRASH_COURSE"
                    )
                    tab1.arguments = bundle
                    tab1
                }
                else -> {
                    val tab1 =
                        LiveClassDashboardActivity()
                    tab1
                }
            }
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }
    }


    companion object {
        const val TAG = "LiveClassDashboard"
        /**
         * Assigned in loadTabs; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var viewPager: ViewPager
    }
}
