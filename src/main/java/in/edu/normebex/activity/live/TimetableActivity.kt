/*
 * A screen showing a timetable image, with two tabs choosing class XI or XII. onCreate parses the
 * stored user JSON with Gson, shows XI first and wires the tabs to loadXI and loadXII. Each load
 * method restyles both tabs, then uses Glide to load one of four remote images into bg_tt, chosen
 * by the user's signedUpFor value. user must be parsed before either load method runs, because
 * both read it.
 */
package `in`.edu.normebex.activity.live

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.google.gson.Gson

import `in`.edu.normebex.AppController
import `in`.edu.normebex.R
import `in`.edu.normebex.modal.User

class TimetableActivity: AppCompatActivity() {
    var type = ""
    var user = User()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timetable)

        // The !! throws a NullPointerException when the launching intent has no "type" string
        // extra.
        type = intent.getStringExtra("type")!!
        val gson = Gson()
        // This replaces the default User and must come before loadXI, which reads
        // user.currAcademicStudent.
        user = gson.fromJson(AppController.getInstance().user_2, User::class.java)
        loadXI()

        findViewById<TextView>(R.id.v_11).setOnClickListener {
            loadXI()
        }

        findViewById<TextView>(R.id.v_12).setOnClickListener {
            loadXII()
        }
        findViewById<AppCompatImageView>(R.id.back_button).setOnClickListener {
            finish()
        }

    }

    // Highlights the class XI tab and shows the timetable for the student's exam track
    fun loadXI() {
        // Both tabs are restyled on every call, so the look is right whatever tab was selected
        // before.
        findViewById<TextView>(R.id.v_11).setBackgroundResource(R.drawable.orange_round)
        findViewById<TextView>(R.id.v_12).setBackgroundResource(R.drawable.grey_round)
        findViewById<TextView>(R.id.v_11).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.v_12).setTextColor(Color.GRAY)
        val signedUpFor = user.currAcademicStudent.signedUpFor
        // Only an exact, case-sensitive "IIT_JEE" selects the JEE image, and any other value gets
        // the NEET image.
        if (signedUpFor.equals("IIT_JEE")) {
            // Glide bound to this activity drops the load when the activity is destroyed, and a
            // new load into bg_tt replaces a pending one.
            Glide.with(this)
                .load("https://storage.example/images/content/47a4ed3f-57d1-4339-b4e8-261606110341-JEE_XI.png")
                .into(findViewById<ImageView>(R.id.bg_tt))
        } else {
            Glide.with(this)
                .load("https://storage.example/images/content/60727ede-77ab-446d-b981-fbededa9dc7b-NEET_XI.png")
                .into(findViewById<ImageView>(R.id.bg_tt))
        }

    }
    /**
     * This mirrors loadXI for class XII, swapping which tab is orange with white text before
     * loading the XII image for the same track.
     */
    fun loadXII() {
        findViewById<TextView>(R.id.v_12).setBackgroundResource(R.drawable.orange_round)
        findViewById<TextView>(R.id.v_11).setBackgroundResource(R.drawable.grey_round)
        findViewById<TextView>(R.id.v_12).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.v_11).setTextColor(Color.GRAY)
        val signedUpFor = user.currAcademicStudent.signedUpFor
        // For example, "IIT_JEE" gives the JEE XII image, while "NEET" or any other value gives
        // the NEET XII image.
        if (signedUpFor.equals("IIT_JEE")) {
            Glide.with(this)
                .load("https://storage.example/images/content/a2cbb04b-d1e6-4080-bc95-1996a8b8c703-JEE_XII.png")
                .into(findViewById<ImageView>(R.id.bg_tt))
        } else {
            Glide.with(this)
                .load("https://storage.example/images/content/8f572d62-ff72-4573-b396-b79156ef56c6-NEET_XII.png")
                .into(findViewById<ImageView>(R.id.bg_tt))
        }
    }
}
