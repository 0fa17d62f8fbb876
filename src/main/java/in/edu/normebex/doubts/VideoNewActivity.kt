/*
 * Plays one video in a VideoView. The URL and title come either from a Gson-decoded VideoEmb in
 * the "videoEmbString" extra or from plain "videoUrl" and "title" extras. onCreate reads the
 * intent through getIntentData before it chooses a branch and calls loadVideoView. A progress bar
 * and a placeholder layout cover the player until the media is prepared, and then playback starts.
 * For homework videos not already listed in the tracking JSON, a Timer counts seconds into
 * totalTime until onDestroy cancels it.
 */
package `in`.edu.normebex.doubts

import android.app.ProgressDialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import `in`.edu.normebex.R
import `in`.edu.normebex.modal.Question
import `in`.edu.normebex.modal.VideoEmb
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

class VideoNewActivity : AppCompatActivity(), MediaPlayer.OnBufferingUpdateListener {
    private var videoView: VideoView? = null
    private var dummyVideo: RelativeLayout? = null
    private var mQuestion: Question? = null
    private var imageUrl: String? = null
    private var docType: String? = null
    private var queryId: String? = null
    var videoEmbString: String? = null
    var videoEmb: VideoEmb? = null
    var homeworkId: String? = null
    var videoId: String? = null
    var totalTime: Int = 0
    var trackingStr: String? = null
    var fullscreenBtn: ImageView? = null
    /**
     * One Timer serves the activity's whole life, and once onDestroy cancels it, it cannot be
     * scheduled again.
     */
    var timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        window.setBackgroundDrawable(null)
        // This must run before the branch below, because it fills videoEmbString, homeworkId,
        // videoId and trackingStr.
        getIntentData()
        videoView = findViewById(R.id.videoView)
        dummyVideo = findViewById(R.id.dummyvideo)
        val videoTitle: TextView = findViewById(R.id.dummyvideotext)
        fullscreenBtn = findViewById(R.id.fullscreen_btn)
        fullscreenBtn!!.visibility = View.GONE

        // When the "videoEmbString" extra is absent, videoEmbString stays null and the plain
        // "videoUrl" and "title" extras are used; otherwise the decoded VideoEmb supplies the
        // title and standardDefUrl.
        if (videoEmbString == null) {
            var videoUrl: String? = null
            val bundle = intent.extras
            if (bundle != null) {
                videoUrl = bundle.getString("videoUrl")
            }
            val videoTitleStr = bundle!!.getString("title")
            videoTitle.text = videoTitleStr
            loadVideoView(videoUrl)
        } else {
            videoTitle.text = videoEmb!!.title
            loadVideoView(videoEmb!!.standardDefUrl)
        }

        // Counting starts only when a homeworkId was passed and this videoId is not already a card
        // in trackingStr.
        if (homeworkId != null && !checkIfCardPresent()) {
            startTimer()
        }
    }

    private fun getIntentData() {
        // The cast is to a non-null Question, so the "question" extra must be present or this line
        // throws.
        mQuestion = intent.getSerializableExtra("question") as Question
        imageUrl = intent.getStringExtra("imageUrl")
        docType = intent.getStringExtra("docType")
        queryId = intent.getStringExtra("queryId")
        if (intent.hasExtra("homeworkId")) {
            homeworkId = intent.extras!!.getString("homeworkId")
        }
        if (intent.hasExtra("videoEmbString")) {
            videoEmbString = intent.extras!!.getString("videoEmbString")
            // Both fields are set together here, so videoEmb is non-null whenever videoEmbString
            // is.
            videoEmb = Gson().fromJson(videoEmbString, VideoEmb::class.java)
        }
        if (intent.hasExtra("videoId")) {
            videoId = intent.extras!!.getString("videoId")
        }
        if (intent.hasExtra("trackingStr")) {
            trackingStr = intent.extras!!.getString("trackingStr")
        }
    }

    private fun loadVideoView(videoUrl: String?) {
        val dialog = findViewById<ProgressBar>(R.id.progress)
        dialog.visibility = View.VISIBLE
        dummyVideo!!.visibility = View.VISIBLE
        // Exceptions from attaching the controller or setting the path are only logged, and the
        // rest of the method still runs.
        try {
            videoView!!.setMediaController(MediaController(this).also {
                it.setAnchorView(videoView)
            })
            videoView!!.setVideoPath(videoUrl)
        } catch (e: Exception) {
            Log.e("Error", e.message.toString())
            e.printStackTrace()
        }
        videoView!!.requestFocus()
        videoView!!.visibility = View.VISIBLE
        // The progress bar and overlay hide only when the media reports prepared, and then
        // playback starts without user action.
        videoView!!.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mediaPlayer: MediaPlayer) {
                dialog.visibility = View.GONE
                dummyVideo!!.visibility = View.GONE
                videoView!!.start()
            }
        })
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This replaces the stored intent so getIntent sees the new extras; only the URL is
        // reloaded, and the title and other fields keep their earlier values.
        setIntent(intent)
        val videoUrl = if (getIntent().extras != null) {
            getIntent().extras!!.getString("videoUrl")
        } else {
            null
        }
        loadVideoView(videoUrl)
    }

    override fun onBackPressed() {
        // This rebuilds the question screen from the extras captured in getIntentData, then
        // finishes this activity.
        val intent = Intent(this@VideoNewActivity, SingleQuestionActivity::class.java)
        intent.putExtra("question", mQuestion as Serializable?)
        intent.putExtra("docType", docType)
        intent.putExtra("queryId", queryId)
        intent.putExtra("imageUrl", imageUrl)
        startActivity(intent)
        finish()
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        ProgressDialog.show(this, null, "Buffering...")
    }

    override fun onDestroy() {
        // This stops the counting task before the activity goes away.
        timer.cancel()
        super.onDestroy()
    }

    private fun startTimer() {
        totalTime = 0
        // The first tick comes after 1000 ms and then every 1000 ms, so about five seconds of
        // viewing gives totalTime 5.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Counts watched seconds on the UI thread
                runOnUiThread {
                    totalTime += 1
                }
            }
        }, 1000, 1000)
    }

    private fun checkIfCardPresent(): Boolean {
        try {
            // This expects JSON shaped like {"videosTrackList":[{"videoId":"..."}]}. Any
            // JSONException, including an entry without "videoId", is caught and yields false.
            val root = JSONObject(trackingStr)
            if (!root.isNull("videosTrackList")) {
                val cards = root.getJSONArray("videosTrackList")
                // This is a linear scan that returns true at the first entry whose videoId equals
                // this activity's videoId.
                for (i in 0 until cards.length()) {
                    if (cards.getJSONObject(i).getString("videoId") == videoId) return true
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return false
    }
}
