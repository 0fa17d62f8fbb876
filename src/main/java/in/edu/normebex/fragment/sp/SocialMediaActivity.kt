/*
 * Shows two tabs, Flash Charts and Memes, in a ViewPager that is linked to a TabLayout. Each tab
 * is a FLashChartsFragmentV2 told what to show by its "type" argument, either FLASH or MEME.
 * onCreate first asks for write access to storage with request code 101, and
 * onRequestPermissionsResult shows a toast if it is refused. The back button and the toolbar's
 * home button both close the activity with a right-slide animation. PagerAdapter is another
 * adapter that builds a fragment for each position as it is asked for.
 */
package `in`.edu.normebex.fragment.sp

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import `in`.edu.normebex.R
import java.util.ArrayList

class SocialMediaActivity : AppCompatActivity() {
    var answerLayout: LinearLayout? = null
    var txtAnswerCount: TextView? = null
    var postLayout: LinearLayout? = null
    var txtPostCount: TextView? = null
    var followLayout: LinearLayout? = null
    var txtFollowersCount: TextView? = null
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    var imgList: List<String?>? = null
    var findQuestion: AppCompatImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_media)

        // The request is made before the views are set up, and its answer arrives later in
        // onRequestPermissionsResult. The code 101 here must match the one checked there.
        checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", 101)

        tabLayout = findViewById(R.id.tabs)
        viewPager = findViewById(R.id.socialViewPager)
        val floatingActionButton = findViewById<FloatingActionButton>(R.id.newQuestion)
        imgList = ArrayList()

        tabLayout!!.tabGravity = TabLayout.GRAVITY_CENTER
        // The tabs are linked before the adapter exists; they are filled from getPageTitle once
        // setupViewPager assigns the adapter.
        tabLayout!!.setupWithViewPager(viewPager)
        setupViewPager()
        // Callers name the tab to open in "type"; MEME opens the Memes tab.
        if (intent.getStringExtra("type") == "MEME") viewPager!!.currentItem = 1
    }

    /**
     * The order of the addFrag calls sets the tab positions: FLASH is 0 and MEME is 1. The
     * currentItem = 1 jump in onCreate depends on this order.
     */
    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        var v: FLashChartsFragmentV2
        var b: Bundle
        v = FLashChartsFragmentV2()
        b = Bundle()
        b.putString("type", "FLASH")
        v.arguments = b
        adapter.addFrag(v, " Flash Charts")
        v = FLashChartsFragmentV2()
        b = Bundle()
        b.putString("type", "MEME")
        v.arguments = b
        adapter.addFrag(v, "Memes")
        viewPager!!.adapter = adapter
    }

    /**
     * super finishes the activity first, and the following call then replaces its default exit
     * animation with the slide.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
    }

    /**
     * Both fragments are created up front and kept in two lists that run side by side, so the same
     * index gives a page and its title. All addFrag calls happen before the adapter is attached.
     */
    class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        private val mFragmentList: MutableList<Fragment> = ArrayList<Fragment>()
        private val mFragmentTitleList: MutableList<String> = ArrayList<String>()
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        /**
         * Appends to both lists together so that they stay the same length; the call order becomes
         * the page position.
         */
        fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }

    /**
     * A request is made only when the permission is currently denied. If it is already granted, no
     * dialog appears and onRequestPermissionsResult is not called.
     */
    private fun checkPermission(permission: String, requestCode: Int) {
        if (ContextCompat.checkSelfPermission(this@SocialMediaActivity,
                permission) == PackageManager.PERMISSION_DENIED
        ) {
            // Requesting the permission
            ActivityCompat.requestPermissions(this@SocialMediaActivity,
                arrayOf(permission),
                requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 101) {
            // An interrupted request can return empty results, so the size is checked before
            // reading. Only index 0 is read because a single permission was requested.
            if (grantResults.isNotEmpty() && grantResults[0]
                != PackageManager.PERMISSION_GRANTED
            ) Toast.makeText(this,
                "Storage Permission Denied",
                Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns true for every item, so all menu items count as handled. Only home does anything: it
     * finishes with the same slide animation as back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId
            == android.R.id.home
        ) {
            finish()
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right)
        }
        return true
    }

    companion object {
        const val TAG = "SocialMediaActivity"
    }

    /**
     * Makes a new fragment each time getItem is called. Position 0 gives FLASH, 1 gives MEME, and
     * any other position gives a FLashChartsFragment with an empty bundle. With mNumOfTabs = 3,
     * position 2 gets that plain fragment.
     */
    class PagerAdapter(fm: FragmentManager, var mNumOfTabs: Int) :
        FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    val v = FLashChartsFragmentV2()
                    val b = Bundle()
                    b.putString("type", "FLASH")
                    v.arguments = b
                    return v
                }
                1 -> {
                    val v1 = FLashChartsFragmentV2()
                    val b1 = Bundle()
                    b1.putString("type", "MEME")
                    v1.arguments = b1
                    return v1
                }
                else -> {
                    val flashChartsFragment = FLashChartsFragment()
                    val bundle = Bundle()
                    flashChartsFragment.arguments = bundle
                    return flashChartsFragment
                }
            }
        }

        override fun getCount(): Int {
            return mNumOfTabs
        }
    }
}
