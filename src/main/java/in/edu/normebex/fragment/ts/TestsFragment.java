/*
 * Builds the tests screen: a tab bar over a swipeable pager whose pages each hold a
 * TsLaunchTabFragment configured by a "classtype" argument. onCreateView decodes the stored user
 * from JSON, picks one of three tab sets from the user's signed-up course, and links the tabs to
 * the pager. Each setup method fills a fresh ViewPagerAdapter in display order and installs it;
 * only the first, "LIVE", page is also given the user's class. The adapter keeps the fragments and
 * their titles in two lists indexed by page position.
 */
package in.edu.normebex.fragment.ts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.profile.BaseFragment;
import in.edu.normebex.modal.TestSeries;
import in.edu.normebex.modal.User;
import in.edu.normebex.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class TestsFragment extends BaseFragment {
    /**
     * Class of the current student, read in onCreateView before any tab set is built and then
     * passed to the LIVE page only.
     */
    private String userClass;

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public.
     */
    public TestsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tests, container, false);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        Gson gson = new Gson();
        // The user is stored as a JSON string and decoded with Gson on each view creation; it must
        // decode to a user with a non-null current academic student record, since both are
        // dereferenced directly.
        String u = AppController.getInstance().getUser_2();
        User user = gson.fromJson(u, User.class);
        userClass = user.getCurrAcademicStudent().getUserClass();
        ContextUtil.getCourseUrl(getContext());
        // Course choice: "IIT_JEE" gives the JEE tabs, "FOUNDATION" the VIII to X tabs, and any
        // other value, for example "NEET", the medical tabs; a null course also gives the JEE
        // tabs.
        if (user.getCurrAcademicStudent().getSignedUpFor() != null) {
            switch (user.getCurrAcademicStudent().getSignedUpFor()) {
                case "IIT_JEE":
                    setupViewPagerForNonFoundation(viewPager);
                    break;
                case "FOUNDATION":
                    setupViewPagerForFoundation(viewPager);
                    break;
                default:
                    setupViewPagerMedical(viewPager);
                    break;
            }
        } else {
            setupViewPagerForNonFoundation(viewPager);
        }

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Runs after a setup method has set the adapter, so the tab bar creates one tab per page
        // with labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    /**
     * Six pages in this order: LIVE, XI, XII, JEE_MAIN, JEE_ADVANCED, PREVIOUS; every page gets
     * the state MISSED.
     */
    private void setupViewPagerForNonFoundation(ViewPager viewPager) {
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        // The local variable shares the class's name; "new TsLaunchTabFragment()" still resolves
        // to the class because a type name is expected after new.
        TsLaunchTabFragment TsLaunchTabFragment;
        Bundle bundle;
        // A new Bundle for each page keeps pages from sharing one arguments object; reusing a
        // single bundle would leave every page reading the last classtype written.
        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "LIVE");
        // Only the LIVE page receives userClass; the other pages have no such key.
        bundle.putString("userClass", userClass);
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "LIVE TESTS");

        // Position 1 in the pager; fragment and title are added together, so their positions stay
        // aligned.
        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "XI");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "XI CLASS");


        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "XII");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "XII CLASS");

        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "JEE_MAIN");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "JEE MAIN");

        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "JEE_ADVANCED");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "JEE ADVANCED");

        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "PREVIOUS");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "PREVIOUS PAPERS");

        // The adapter is installed only after all six pages are added, so the pager sees the full
        // set at once.
        viewPager.setAdapter(adapter);
    }

    /**
     * Six pages like the JEE set, but positions 3 and 4 are NEET and AIIMS instead of the two JEE
     * exams.
     */
    private void setupViewPagerMedical(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        TsLaunchTabFragment TsLaunchTabFragment;
        Bundle bundle;
        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "LIVE");
        // Same LIVE page setup as the JEE set, including the user's class.
        bundle.putString("userClass", userClass);
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "LIVE TESTS");

        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "XI");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "XI CLASS");

        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "XII");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "XII CLASS");

        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "NEET");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "NEET");

        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "AIIMS");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "AIIMS");

        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "PREVIOUS");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "PREVIOUS PAPERS");

        viewPager.setAdapter(adapter);
    }

    /**
     * Four pages: LIVE, then VIII, IX and X by class, with no exam or previous-paper page.
     */
    private void setupViewPagerForFoundation(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        Bundle bundle;

        TsLaunchTabFragment TsLaunchTabFragment;
        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "LIVE");
        bundle.putString("userClass", userClass);
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "LIVE TESTS");

        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        // Class tabs here use Roman numerals, in the same style as "XI" and "XII" in the other
        // sets.
        bundle.putString("classtype", "VIII");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "VIII CLASS");


        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "IX");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "IX CLASS");

        bundle = new Bundle();
        TsLaunchTabFragment = new TsLaunchTabFragment();
        bundle.putString("classtype", "X");
        bundle.putString("state", TestSeries.TESTSERIES_STATE.MISSED.toString());
        TsLaunchTabFragment.setArguments(bundle);
        adapter.addFrag(TsLaunchTabFragment, "X CLASS");

        viewPager.setAdapter(adapter);
    }


    /**
     * Holds pages built up front; getItem returns the stored instance rather than creating one, so
     * each page carries the arguments set before addFrag.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1; for example, in the foundation set position
            // 3 is the "X" page.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together, keeping a fragment and its title at the same index;
         * every call here happens before the adapter is given to the pager.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Read by the tab bar for each tab's label; for example, position 0 gives "LIVE TESTS"
            // in all three sets.
            return mFragmentTitleList.get(position);
        }
    }
}
