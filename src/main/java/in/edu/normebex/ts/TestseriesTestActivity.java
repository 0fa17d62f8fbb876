/*
 * Runs a timed multi-subject test. onCreate builds one pager page per subject from the question
 * map, starts a countdown of the test's duration, and wires Finish and Skip to the visible page.
 * Whether the user finishes through the dialog (saveTest) or time runs out (onFinish), submission
 * goes through currentFragment().submitTest. The page's script then calls finishTest, which stops
 * the timer and opens the result or the pending screen. The same question map is handed to every
 * dialog and to the result screen.
 */
package in.edu.normebex.ts;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.selfstudy.fragment.TestSeriesExamSubFragmentSelfstudy;
import in.edu.normebex.fragment.ts.FinishTestDialogFragment;
import in.edu.normebex.fragment.ts.TimeOverDialogFragment;
import in.edu.normebex.listener.PractiseFilterEventListener;
import in.edu.normebex.listener.TestSeriesResultDialogListener;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.TestSeries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Timed test series screen: one tab per subject, each a TestSeriesExamSubFragmentSelfstudy page.
 * Extras: "questionList" (subject mapped to its questions), "ts", and "classType" ("LIVE" only
 * for live tests). Finishing submits through the current page's web view; its script reports
 * back in finishTest.
 */
public class TestseriesTestActivity extends AppCompatActivity implements PractiseFilterEventListener, TestSeriesResultDialogListener {

    /**
     * Public so other classes can reach the pager; index i holds the page for the i-th subject in
     * the map's key order.
     */
    public ViewPager viewPager;
    /**
     * Cancelled in finishTest and when the user quits; onFinish fires only if neither has happened
     * first.
     */
    public CountDownTimer countDownTimer;
    private TabLayout tabLayout;
    private TextView timer;
    private Map<String, List<Question>> questionList;
    private TestSeries ts;
    private String classType;
    private ViewPagerAdapter adapter;
    /**
     * Only saveTest sets this, so it stays null when submission comes from the timer.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testseries_test);
        // Unchecked casts: the extras must hold a Map of subject to question lists and a
        // TestSeries, or later calls such as ts.getTitle fail.
        questionList = (Map<String, List<Question>>) getIntent().getSerializableExtra("questionList");
        ts = (TestSeries) getIntent().getSerializableExtra("ts");
        classType = getIntent().getStringExtra("classType");

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        TextView title = getSupportActionBar().getCustomView().findViewById(R.id.title);
        title.setText(ts.getTitle());
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view
        // while the test runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        timer = findViewById(R.id.timer);
        TextView finish = findViewById(R.id.finishbtn);
        TextView skip = findViewById(R.id.skipbtn);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Pages are added in the map's key order, so each page's "position" argument equals its
        // index in the pager.
        int position = 0;
        // Tab order follows the map's key iteration order, and getFinalQuestionsList follows the
        // same order for values.
        for (String subject : questionList.keySet()) {
            TestSeriesExamSubFragmentSelfstudy fragment = new TestSeriesExamSubFragmentSelfstudy();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position++);
            bundle.putString("subject", subject);
            fragment.setArguments(bundle);
            adapter.addFrag(fragment, subject);
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These dialogs are shown through the platform FragmentManager, not the support
                // manager the pager uses.
                FragmentManager fm = getFragmentManager();
                FinishTestDialogFragment finishDialog = new FinishTestDialogFragment();
                Bundle bundle = new Bundle();
                // The dialog receives the whole question map for all subjects, not just the
                // visible one.
                bundle.putSerializable("questionMap", (Serializable) questionList);
                finishDialog.setArguments(bundle);
                finishDialog.show(fm, "finish");
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only on the visible subject's page.
                currentFragment().skipQuestion();
            }
        });
        // The countdown starts as soon as the screen is built.
        startTimer();
    }

    public Map<String, List<Question>> getQuestionList() {
        return questionList;
    }

    /**
     * All subjects' questions in one list, in the map's subject order, for the final submit.
     */
    public List<Question> getFinalQuestionsList() {
        // Example: subject A with 2 questions and subject B with 3 give a list of 5, with A's
        // questions first.
        List<Question> finalList = new ArrayList<>();
        for (List<Question> subjectQuestions : questionList.values()) {
            finalList.addAll(subjectQuestions);
        }
        return finalList;
    }

    private TestSeriesExamSubFragmentSelfstudy currentFragment() {
        // Returns the instance created in onCreate for the pager's current index.
        return (TestSeriesExamSubFragmentSelfstudy) adapter.getItem(viewPager.getCurrentItem());
    }

    private void startTimer() {
        // Duration is in minutes, and the 1000L makes the product a long. Example: 90 minutes
        // gives 90 * 60 * 1000 = 5,400,000 ms.
        final long totalTime = ts.getDuration() * 60 * 1000L;
        countDownTimer = new CountDownTimer(totalTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                // Shows minutes:seconds from the whole seconds left. Example: 125,400 ms gives 125
                // s, shown as 02:05; minutes can go past 59 for long tests.
                timer.setText(String.format("%02d", second / 60) + ":" + String.format("%02d", second % 60));
            }

            @Override
            public void onFinish() {
                timer.setText("00:00");
                // Time over submits through whatever page is visible, as saveTest does, but shows
                // no progress dialog.
                currentFragment().submitTest();
                FragmentManager fm = getFragmentManager();
                TimeOverDialogFragment timeOverDialog = new TimeOverDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("questionMap", (Serializable) questionList);
                // Unlike the finish dialog, the time-over dialog also gets the test series.
                bundle.putSerializable("ts", ts);
                timeOverDialog.setArguments(bundle);
                timeOverDialog.show(fm, "timeover");
            }
        }.start();
    }

    /**
     * Called from the finish dialog: submits every subject's answers through the current page.
     */
    @Override
    public void saveTest() {
        // Kept in a field so that finishTest can dismiss it when the page script reports back.
        pd = new ProgressDialog(this);
        pd.setMessage("Submitting...");
        pd.show();
        currentFragment().submitTest();
    }

    /**
     * Called by the page script once the test is saved; it hands back the submitted questions, not
     * an assessment, so the result screen fetches the saved result itself (as after time over). A
     * live test whose results are hidden until assessed opens the pending screen; others open the
     * result.
     */
    public void finishTest(final String assmt) {
        // Script callbacks do not arrive on the UI thread, so the dialog, timer and navigation
        // work is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd != null) {
                    pd.dismiss();
                }
                // Stopping the countdown here keeps onFinish from submitting a second time after
                // the test is saved.
                countDownTimer.cancel();
                // If the user has already quit or the activity is closing, no result screen is
                // opened.
                if (isFinishing()) {
                    return;
                }
                Intent intent;
                // classType is compared from the literal side, so a missing extra (null) simply
                // counts as not live. The pending screen gets no extras; only the result screen
                // receives the map and the test series.
                if ("LIVE".equals(classType) && ts.isHideResult() && !ts.getisAssessed()) {
                    intent = new Intent(TestseriesTestActivity.this, TestResultPendingActivity.class);
                } else {
                    intent = new Intent(TestseriesTestActivity.this, TestSeriesResultNew.class);
                    intent.putExtra("questionList", (Serializable) questionList);
                    intent.putExtra("ts", ts);
                }
                startActivity(intent);
                // Finishing takes the test off the back stack, so Back from the result screen does
                // not return to it.
                finish();
            }
        });
    }

    @Override
    public void onErrorSelect(String label, int position) {
        // Forwarded to the visible page only.
        currentFragment().onErrorSelect(label, position);
    }

    /**
     * Filters are not applied on this screen; both filter callbacks accept the call and do
     * nothing.
     */
    @Override
    public void onApplyFilter(String name, String subjectName, boolean isIncorrectCheck, boolean isunAttemptedCheck, boolean isMarkedCheck) {
    }

    @Override
    public void applyFilters(String type) {
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the up arrow through onBackPressed so that it gets the same confirmation dialog.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open overlay on the page is closed first, so a second Back is needed to reach the
        // quit prompt.
        if (currentFragment().isFrameVisible()) {
            currentFragment().closeFrameLayout();
            return;
        }
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle("Warning !!")
                .setMessage("Are you sure you want to quit this Test ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both the activity's timer and the page's own timer are stopped before
                        // leaving, so neither fires after finish.
                        countDownTimer.cancel();
                        currentFragment().cancelTimer();
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * One page per subject, titled with the subject name.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The two lists stay the same length and index-aligned because addFrag is the only method
         * that writes to them.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(androidx.fragment.app.FragmentManager manager) {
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
