/*
 * Runs a trial alarm from one screen. Tapping "try now" checks the local question store: if it is
 * empty, questions are fetched from the server, saved, and then the alarm starts; otherwise the
 * alarm starts at once. Starting shows a five-second countdown and schedules a broadcast to
 * AlarmReceiver ten seconds later. Cancelling stops the countdown, withdraws that broadcast and
 * restores the "try now" button. The views, the timer, the database handle and the pending intent
 * are shared fields, so onCreate must assign them before either click handler runs.
 */
package `in`.edu.normebex.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.alarm.AlarmReceiver
import `in`.edu.normebex.alarm.DBManager
import `in`.edu.normebex.modal.User
import `in`.edu.normebex.util.VolleyErrorHelper

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AlarmActivity : AppCompatActivity() {

    lateinit var tv_try_now: TextView
    private val TAG = "AlarmActivity"
    private var dbManager: DBManager? = null
    lateinit var progress: ProgressBar
    lateinit var tv_cancel: TextView
    lateinit var user: User
    lateinit var tv_timer: TextView
    lateinit var ll_alarm_timer: LinearLayout
    lateinit var countDownTimer: CountDownTimer
    /**
     * Assigned only in startAlarm, so it stays uninitialized until the first alarm is scheduled.
     */
    lateinit var pendingIntent: PendingIntent
    lateinit var alarmManager: AlarmManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm)
        tv_try_now = findViewById(R.id.tv_try_now)
        tv_timer = findViewById(R.id.tv_timer)
        ll_alarm_timer = findViewById(R.id.ll_alarm_timer)
        tv_cancel = findViewById(R.id.tv_cancel)
        progress = findViewById(R.id.progress)
        alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Parsed once from the JSON string that AppController holds. getQtn later reads the course
        // id from it to build the request URL.
        user = Gson().fromJson(
            AppController.getInstance().user_2,
            User::class.java
        )

        // Counts down 5000 ms in 1000 ms steps. The label is built as "00:0" plus whole seconds,
        // so a tick with 4999 ms left shows "00:04". This works only while the remaining time
        // stays under ten seconds.
        countDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_timer.text = "00:0" + millisUntilFinished / 1000
            }

            override fun onFinish() {
            }
        }

        dbManager = DBManager(this)
        // The handle is opened once here and reused by both the click handler and the response
        // listener.
        dbManager!!.open()

        tv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                countDownTimer.cancel()
                // Reading an uninitialized lateinit field would throw, so the alarm is cancelled
                // only if startAlarm has already run.
                if (::pendingIntent.isInitialized) alarmManager.cancel(pendingIntent)
                ll_alarm_timer.visibility = View.GONE
                tv_cancel.visibility = View.GONE
                tv_try_now.visibility = View.VISIBLE
                // Resets the label to the initial text, which is shown until the next countdown's
                // first tick overwrites it.
                tv_timer.text = "00:10"
            }

        })

        tv_try_now.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The button is hidden before the branch, so a second tap cannot begin a second
                // fetch or alarm. The error paths in getQtn show it again.
                tv_try_now.visibility = View.GONE

                // get alarm qtns.
                val cursor: Cursor = dbManager!!.fetch()
                // A row count of zero means no questions are stored locally, so they are
                // downloaded first. startAlarm then runs from the success callback instead of
                // here.
                if (cursor.count == 0) {
                    progress.visibility = View.VISIBLE
                    getQtn()
                } else
                    startAlarm()
            }

        })

    }

    private fun startAlarm() {
        ll_alarm_timer.visibility = View.VISIBLE
        countDownTimer.start()

        // schedule the test alarm broadcast 10 seconds from now
        val intent = Intent(this, AlarmReceiver::class.java)
        // Marks the broadcast as a trial run for the receiver.
        intent.putExtra("testing", true)
        // A fixed request code with the same intent lets the cancel handler match this broadcast.
        // Each new start replaces the pending intent kept in the field.
        pendingIntent = PendingIntent.getBroadcast(
            applicationContext,
            234324243,
            intent,
            0
        )

        val mgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // RTC_WAKEUP measures against wall-clock time and can wake the device, so the trigger is
        // the current epoch milliseconds plus 10000.
        mgr.set(
            AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis() + 10000,
            pendingIntent
        )
    }

    private fun getQtn() {

        // The course id comes from the user parsed in onCreate, so that field must be set before
        // this runs.
        val m2mgetQuestions =
            "https://learnhub.example/m/alarmqtns/${user.currAcademicStudent.courseId}?trail=true"
        val jsObjectRequest: CustomRequest =
            object : CustomRequest(
                Request.Method.GET,
                m2mgetQuestions, null,
                object : Response.Listener<JSONObject> {
                    override fun onResponse(response: JSONObject) {
                        Log.e("Courses", response.toString())

                        try {
                            progress.visibility = View.GONE

                            val jsonArray: JSONArray = response.getJSONArray("data")
                            // Every element of "data" is stored as its JSON text with 0 as the
                            // second argument. An empty array stores nothing, and the alarm still
                            // starts.
                            for (i in 0..(jsonArray.length() - 1)) {
                                // store each fetched question in the local database
                                val `object`: JSONObject = jsonArray.getJSONObject(i)

                                dbManager!!.insert(
                                    `object`.toString(),
                                    0
                                )

                            }

                            startAlarm()


                        } catch (e: JSONException) {
                            e.printStackTrace()

                            progress.visibility = View.GONE
                            tv_try_now.visibility = View.VISIBLE
                            Toast.makeText(
                                this@AlarmActivity,
                                "Some thing went wrong !!",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {

                        error.printStackTrace();
                        progress.visibility = View.GONE
                        tv_try_now.visibility = View.VISIBLE
                        // Checks are tried in order, and the first match shows its message. A 400
                        // response whose body yields a message shows that message for a long
                        // duration. Anything left that counts as a server problem gets the generic
                        // server message. Other errors show no toast, but the button is still
                        // restored.
                        if (VolleyErrorHelper.isNetworkProblem(error)) {
                            Toast.makeText(
                                this@AlarmActivity,
                                "Please check your internet connection",
                                Toast.LENGTH_SHORT
                            ).show();
                            return
                        } else {
                            val networkResponse: NetworkResponse? = error.networkResponse
                            if (networkResponse != null) {
                                if (networkResponse.statusCode == 400) {
                                    val errorHandle: String? =
                                        VolleyErrorHelper.errorMessageFromData(
                                            String(networkResponse.data)
                                        )
                                    if (errorHandle != null) {
                                        Toast.makeText(
                                            this@AlarmActivity,
                                            errorHandle,
                                            Toast.LENGTH_LONG
                                        ).show()
                                        return
                                    }
                                }
                            }
                            if (VolleyErrorHelper.isServerProblem(error)) {
                                Toast.makeText(
                                    this@AlarmActivity,
                                    "Error Connecting to server, please try again later",
                                    Toast.LENGTH_SHORT
                                ).show();
                            }


                        }
                    }
                }
            ) {
                // Every call takes its headers from GenericService's authentication parameters for
                // this activity.
                override fun getHeaders(): Map<String, String> {

                    var headers: Map<String, String> =
                        GenericService.getAuthHeaderParams(
                            this@AlarmActivity
                        )

                    return headers
                }
            }

        // Access the RequestQueue through your singleton class.
        AppController.getInstance()
            .addToRequestQueue(jsObjectRequest, TAG);
    }
}
