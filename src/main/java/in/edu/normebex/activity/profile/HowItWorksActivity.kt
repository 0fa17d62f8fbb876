/*
 * Shows a help screen with four text buttons, each of which starts another screen, plus a back
 * icon that calls onBackPressed. Three buttons open LiveClassBaseActivityV2 and differ only in the
 * "type" extra they send. The fourth opens TodayTaskCameraActivity with an image type and a tag
 * list. All views are looked up in onCreate after setContentView, so the lateinit fields can only
 * be used after that point.
 */
package `in`.edu.normebex.activity.profile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.model.TagEmb
import `in`.edu.normebex.R
import `in`.edu.normebex.activity.live.LiveClassBaseActivityV2
import `in`.edu.normebex.doubts.TodayTaskCameraActivity

import java.io.Serializable

class HowItWorksActivity : AppCompatActivity() {
    private var iconBack : AppCompatImageView? = null
    lateinit var startAsking : TextView
    lateinit var startPosting : TextView
    lateinit var startCommenting : TextView
    lateinit var startPractise : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_it_works)
        iconBack = findViewById<View>(R.id.iconBack) as AppCompatImageView?
        iconBack!!.setOnClickListener {
            onBackPressed()
        }

        startAsking = findViewById<View>(R.id.startasking) as TextView
        startPosting = findViewById<View>(R.id.startposting) as TextView
        // The commenting field is bound to the startanswering view and sends the WALL type below.
        startCommenting = findViewById<View>(R.id.startanswering) as TextView
        startPractise = findViewById<View>(R.id.startpractise) as TextView

        startAsking.setOnClickListener {
            // Three buttons open this same screen, and only the "type" string differs: DOUBTS
            // here, WALL and SELFSTUDY below.
            val intent = Intent(this@HowItWorksActivity, LiveClassBaseActivityV2::class.java)
            intent.putExtra("type", "DOUBTS")
            startActivity(intent)
        }
        startPosting.setOnClickListener {
            val intent = Intent(this@HowItWorksActivity, TodayTaskCameraActivity::class.java)
            // Sets the daily-update flag on the AppController instance before the camera screen
            // starts.
            AppController.getInstance().setDailyUpdate(true)
            intent.putExtra("type", "IMAGE")
            // Builds a one-element tag list holding a fixed id and the name todays_task.
            val tags = TagEmb()
            tags.id ="55af231dd4c63e333b81504d"
            tags.name = "todays_task"
            val tagsList = ArrayList<TagEmb>()
            tagsList.add(tags)
            // The Serializable cast selects the Serializable overload of putExtra, so each TagEmb
            // in the list must be serializable for the extra to be written.
            intent.putExtra("tags",tagsList as Serializable)
            startActivity(intent)
        }
        startCommenting.setOnClickListener {
            val intent = Intent(this@HowItWorksActivity, LiveClassBaseActivityV2::class.java)
            intent.putExtra("type", "WALL")
            startActivity(intent)
        }
        startPractise.setOnClickListener{
            val intent = Intent(this@HowItWorksActivity, LiveClassBaseActivityV2::class.java)
            intent.putExtra("type", "SELFSTUDY")
            startActivity(intent)
        }
    }
}
