/*
 * Shows a four-tab dashboard: a ViewPager is filled by the inner adapter with home, tests,
 * analysis and a scholarship fragment, and a TabLayout bound to it gets custom icon-and-text tab
 * views. onCreate runs setupViewPager before setupWithViewPager and setupTabIcons because the tabs
 * are created from the adapter's pages, and getTabAt(0..3) needs all four to exist. Touching the
 * student image starts a system drag that reveals an overlay of three icons. Each icon's
 * MyDragListener hides the overlay when the drag ends and, on a drop, opens the matching activity.
 */
package in.edu.normebex.activity.launch;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.auro.scholr.home.data.model.AuroScholarInputModel;
import com.auro.scholr.util.AuroScholar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassDashboardActivityV2;
import in.edu.normebex.doubts.ImageScanActivity;
import in.edu.normebex.fragment.sp.AnalysisFragment;
import in.edu.normebex.fragment.sp.selfstudy.fragment.SelfStudyHomeFragment;
import in.edu.normebex.fragment.ts.TestsFragment;
import in.edu.normebex.modal.User;
import in.edu.normebex.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class SelfStudyDashboardActivity extends AppCompatActivity {

    public static final String TAG = "SelfStudyDashboardActivity";
    private TabLayout tabLayout;
    /**
     * Static, so code outside this instance can reach it; it is reassigned on every onCreate and
     * so refers to the pager of the most recently created dashboard.
     */
    public static ViewPager viewPager;
    User user;
    ImageView stud_img;
    View bg_view;
    ImageView bg_img;
    RelativeLayout rl_pop_icons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfstudy_dashboard);

        // The stored user JSON must parse to a User with a current academic record, because both
        // are dereferenced here and again in setupViewPager.
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);

        viewPager = findViewById(R.id.viewpager);

        ContextUtil.setUpCourseUrl(getApplicationContext(),user.getCurrAcademicStudent().getCourseId());

        stud_img = findViewById(R.id.stud_img);
        bg_img = findViewById(R.id.bg_img);
        rl_pop_icons = findViewById(R.id.rl_pop_icons);
        ImageView ask_doubts = findViewById(R.id.ask_doubts);
        ImageView selfstudy = findViewById(R.id.selfstudy);
        ImageView live_classes = findViewById(R.id.live_classes);

        LinearLayout ll_ss=findViewById(R.id.ll_ss);
        bg_view=findViewById(R.id.bg_view);
        ll_ss.setVisibility(View.GONE);
        // Only the student image starts drags; the three icons below only receive them.
        stud_img.setOnTouchListener(new MyTouchListener());

        ask_doubts.setOnDragListener(new MyDragListener());
        selfstudy.setOnDragListener(new MyDragListener());
        live_classes.setOnDragListener(new MyDragListener());

        setupViewPager(viewPager);


        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // A zero-height indicator hides the underline, so selection is shown only by the custom
        // tab icon and text colour set in setupTabIcons.
        tabLayout.setSelectedTabIndicatorHeight(0);
        setupTabIcons();

    }

    /**
     * Loading through AppCompatResources lets vector drawables resolve on older API levels as
     * well.
     */
    private Drawable appCompat(int drawableId) {
        return AppCompatResources.getDrawable(SelfStudyDashboardActivity.this, drawableId);
    }

    /**
     * On ACTION_DOWN it reveals the overlay and then starts the drag, passing the touched view as
     * local state. It returns true for DOWN and UP and false for other actions.
     */
    private class MyTouchListener implements View.OnTouchListener {

        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                bg_img.setVisibility(View.VISIBLE);
                rl_pop_icons.setVisibility(View.VISIBLE);
                bg_view.setVisibility(View.VISIBLE);
                // The clip content is empty because the drop targets act on their own view id, not
                // on the dragged data.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder, view, 0);
                return true;
            } else {
                return motionEvent.getAction() == MotionEvent.ACTION_UP;
            }
        }
    }

    /**
     * One instance is attached to each icon. onDrag returns true for every event, and returning
     * true for ACTION_DRAG_STARTED is what registers the icon to receive the later DROP and ENDED
     * events.
     */
    class MyDragListener implements View.OnDragListener {

        Drawable enterShape = getResources().getDrawable(R.drawable.circular_image);
        Drawable normalShape = getResources().getDrawable(R.drawable.circular_image);

        @Override
        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                // ENDED reaches every listener that accepted DRAG_STARTED, whether or not a drop
                // happened, so the overlay is hidden even when the image is released away from all
                // icons.
                case DragEvent.ACTION_DRAG_ENDED:
                    bg_view.setVisibility(View.GONE);
                    bg_img.setVisibility(View.INVISIBLE);
                    rl_pop_icons.setVisibility(View.INVISIBLE);
                    break;
                case DragEvent.ACTION_DROP:
                    // The branch is chosen by the id of the view this listener is attached to,
                    // since the same class serves all three icons.
                    switch (v.getId()) {
                        case R.id.ask_doubts:
                            Intent i = new Intent(SelfStudyDashboardActivity.this, ImageScanActivity.class);
                            startActivity(i);
                            break;
                        case R.id.selfstudy:
                            // Starts another instance of this same activity class; the current one
                            // is not finished.
                            Intent ret = new Intent(SelfStudyDashboardActivity.this, SelfStudyDashboardActivity.class);
                            startActivity(ret);
                            Toast.makeText(SelfStudyDashboardActivity.this, "Dragged on selfstudy", Toast.LENGTH_SHORT).show();
                            break;
                        case R.id.live_classes:
                            Intent intent = new Intent(SelfStudyDashboardActivity.this, LiveClassDashboardActivityV2.class);
                            startActivity(intent);
                            break;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }


    }


    /**
     * Inflates one custom_tab TextView per tab with an icon above the text. Tab 0 starts in the
     * selected style (filled icon, colorPrimary) and the others start with the white "_w" icons.
     * This needs the adapter to have created four tabs, otherwise getTabAt returns null for the
     * missing ones.
     */
    private void setupTabIcons() {

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText("HOME");
        tabOne.setCompoundDrawablesWithIntrinsicBounds(null, appCompat(R.drawable.ic_selfstudy), null, null);
        tabOne.setTextColor(ContextCompat.getColor(SelfStudyDashboardActivity.this, R.color.colorPrimary));
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText("TESTS");
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(null, appCompat(R.drawable.ic_test_w), null, null);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText("ANALYSIS");
        tabThree.setCompoundDrawablesWithIntrinsicBounds(null, appCompat(R.drawable.ic_analysis_w), null, null);
        tabLayout.getTabAt(2).setCustomView(tabThree);


        TextView tabFour = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabFour.setText("ScholarShip");
        tabFour.setCompoundDrawablesWithIntrinsicBounds(null, appCompat(R.drawable.ic_analysis_w), null, null);
        tabLayout.getTabAt(3).setCustomView(tabFour);

        // Selecting a tab moves the pager and swaps in the filled icon and colorPrimary, while
        // unselecting swaps back to the "_w" icon and white. For example, going from HOME to TESTS
        // turns tab one to ic_selfstudy_w and white, then tab two to ic_test and colorPrimary.
        // Only positions 0 to 2 are restyled, so the fourth tab keeps its initial look.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    tabOne.setCompoundDrawablesWithIntrinsicBounds(null, appCompat(R.drawable.ic_selfstudy), null, null);
                    tabOne.setTextColor(ContextCompat.getColor(SelfStudyDashboardActivity.this, R.color.colorPrimary));
                } else if (tab.getPosition() == 1) {
                    tabTwo.setCompoundDrawablesWithIntrinsicBounds(null, appCompat(R.drawable.ic_test), null, null);
                    tabTwo.setTextColor(ContextCompat.getColor(SelfStudyDashboardActivity.this, R.color.colorPrimary));
                } else if (tab.getPosition() == 2) {
                    tabThree.setCompoundDrawablesWithIntrinsicBounds(null, appCompat(R.drawable.ic_analysis), null, null);
                    tabThree.setTextColor(ContextCompat.getColor(SelfStudyDashboardActivity.this, R.color.colorPrimary));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    tabOne.setCompoundDrawablesWithIntrinsicBounds(null, appCompat(R.drawable.ic_selfstudy_w), null, null);
                    tabOne.setTextColor(ContextCompat.getColor(SelfStudyDashboardActivity.this, R.color.color_white));
                } else if (tab.getPosition() == 1) {
                    tabTwo.setCompoundDrawablesWithIntrinsicBounds(null, appCompat(R.drawable.ic_test_w), null, null);
                    tabTwo.setTextColor(ContextCompat.getColor(SelfStudyDashboardActivity.this, R.color.color_white));
                } else if (tab.getPosition() == 2) {
                    tabThree.setCompoundDrawablesWithIntrinsicBounds(null, appCompat(R.drawable.ic_analysis_w), null, null);
                    tabThree.setTextColor(ContextCompat.getColor(SelfStudyDashboardActivity.this, R.color.color_white));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }


        });

        // Child 0 of the TabLayout is the strip that holds the tab views. Every tab except the
        // last gets a 1-pixel right margin, so with four tabs, indices 0 to 2 are spaced.
        for (int i = 0; i < tabLayout.getTabCount() - 1; i++) {
            View v = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(0, 0, 1, 0);
            v.requestLayout();
        }

    }

    /**
     * The order of addFrag calls fixes the page positions 0 to 3 that setupTabIcons and the tab
     * listener rely on.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        SelfStudyHomeFragment homeFragment = new SelfStudyHomeFragment();
        Bundle arguments = new Bundle();
        homeFragment.setArguments(arguments);
        adapter.addFrag(homeFragment, "HOME");
        adapter.addFrag(new TestsFragment(), "TESTS");
        adapter.addFrag(new AnalysisFragment(), "ANALYSIS");


        // The scholarship page is the Fragment returned by AuroScholar.startAuroSDK for this
        // model, filled from the user's phone and class, and it is added as the fourth page.
        AuroScholarInputModel model = new AuroScholarInputModel();
        model.setMobileNumber(user.getPhone());
        model.setActivity(this);
        model.setFragmentContainerUiId(123);
        model.setStudentClass(user.getCurrAcademicStudent().getUserClass());
        model.setRegitrationSource("12345");
        Fragment scholarFragment = AuroScholar.startAuroSDK(model);
        adapter.addFrag(scholarFragment, "ScholarShip");


        viewPager.setAdapter(adapter);
    }


    /**
     * addFrag appends to both lists together, so index i always holds both a fragment and its
     * title. getCount bounds the positions that getItem and getPageTitle are asked for.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

}
