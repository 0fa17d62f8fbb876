/*
 * Shows a swipeable set of revision cards, one page per media item of type EXAMPLE or FLASH taken
 * from the launching intent, with a row of centred dot tabs that tracks the pager. onCreate fills
 * embs from the intent first, then finds the views and wires the buttons, and only then builds the
 * adapter, whose page count is fixed at embs.size() when it is built. Each page is a
 * ReviseTabFragment that gets its own MediaEmb as the "media" argument. A share row sends a fixed
 * text message to one messaging app's package, and a back button acts like system back.
 */
package in.edu.normebex.activity.sp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.edu.normebex.R;
import in.edu.normebex.modal.MediaEmb;

import java.util.ArrayList;
import java.util.List;

public class ReviseTabbedActivity extends AppCompatActivity {

    public static final String TAG = "ReviseTabbedActivity";
    TabLayout tabLayout;
    ViewPager viewPager;
    AppCompatImageView back_button;
    boolean expanded;
    /**
     * Filtered subset of the intent's media list; the adapter reads pages from it by position, so
     * it must not change size after the adapter is built.
     */
    List<MediaEmb> embs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_tabbed);
        // Created before getIntentData, which only appends to it.
        embs = new ArrayList<>();

        // The order matters: filtering has to finish before initImageSlider reads embs.size() as
        // the page count.
        getIntentData();

        init();
        initImageSlider(embs);

    }

    private void getIntentData() {
        // Items are kept only when their type is exactly EXAMPLE or FLASH. For example, a list
        // typed [EXAMPLE, VIDEO, FLASH] yields two pages, indexed 0 and 1.
        List<MediaEmb> mediaList = (List<MediaEmb>) getIntent().getSerializableExtra("media");
        for (MediaEmb mediaEmb : mediaList) {
            if (mediaEmb.getMediaType().equals("EXAMPLE") || mediaEmb.getMediaType().equals("FLASH")) {
                embs.add(mediaEmb);
            }

        }

    }

    private void init() {

        tabLayout = findViewById(R.id.tabDots);
        back_button = findViewById(in.co.plaksa.selfstudy.R.id.back_button);
        viewPager = findViewById(R.id.viewPageAndroid);
        // Insets the pager's pages by 50 pixels on the left and right.
        viewPager.setPadding(50,0,50,0);

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(viewPager);

        LinearLayout shareWhatsApp = findViewById(R.id.ll_revise_share);
        shareWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                String msg = "Hey check these amazing flash cards. Download Now https://share.example/rniX?pid=Referral";
                sendIntent.setType("text/plain");
                // Restricts the send to a single package; when that app is absent, startActivity
                // throws ActivityNotFoundException and the catch below shows a toast instead of a
                // chooser.
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                try {
                    startActivity(sendIntent);
                }catch (ActivityNotFoundException ex){
                    Toast.makeText(ReviseTabbedActivity.this, "WhatsAapp has not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves by the same path as the system back key.
                onBackPressed();
            }
        });


    }

    private void initImageSlider(List<MediaEmb> list) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list.size());
        viewPager.setAdapter(viewPagerAdapter);
        // Called again now that the adapter is set, so the dot row matches the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Stateful pager adapter: fragments that go off screen can be destroyed and later rebuilt
     * through getItem, so each page's data must come from its arguments.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        int mNumOfTabs;

        public ViewPagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment is built on every call, carrying only its own item as the "media"
            // argument.
            Fragment fragment = new ReviseTabFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("media",embs.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Count given at construction, equal to the filtered list size.
            return mNumOfTabs;
        }
    }
}
