/*
 * Checks the self-study dashboard against canned backend answers. It covers the home tab's
 * subject, video and test cards, the exam-details dialog, and the analysis tab's per-subject
 * stats. The fixtures COURSE, PERFORMANCE and USER and the helpers signIn, openDashboard, page,
 * settle and text come from the static import of SelfStudyRun. Each test loads Backend, then signs
 * in, then opens the dashboard. The second test shows a failed course load leaving analysis in an
 * error state until its retry button loads the stats.
 */
package in.edu.normebex.activity.launch;

import static in.edu.normebex.fragment.sp.selfstudy.SelfStudyRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.AnalysisFragment;
import standin.Backend;
import standin.Run;

/**
 * Each test resets Backend itself, so neither depends on the other running first.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStudyDashboardTest {

    @Test
    public void homeShowsSubjectsVideosTestsAndExamDetailsAndAnalysisShowsStats() {
        // The popular-videos answer lists test ids ts1 to ts4 under itestdata; the dashboard must
        // turn these into the testsbyids request checked below.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /sp/jee.json\": " + COURSE + ","
                + "\"GET /m/sp/studentperformance/\": " + PERFORMANCE + ","
                + "\"GET /videossp/popularv.json\": {\"itestdata\":{\"id1\":\"ts1\",\"id2\":\"ts2\",\"id3\":\"ts3\",\"id4\":\"ts4\"},"
                + "  \"idata\":[{\"title\":\"Newton's laws\",\"url\":\"https://youtu.be/abc123\",\"standardDefUrl\":\"s\",\"thumbUrl\":\"https://media.example/t.png\"}]},"
                + "\"GET /m/testsbyids\": {\"data\":[{\"id\":\"ts1\",\"title\":\"JEE Mock 1\",\"studentClass\":\"JEE_MAIN\",\"duration\":180}]},"
                + "\"POST /s/profile/updateexamdetails\": {\"data\":" + USER + "}"
                + "}");
        signIn();
        SelfStudyDashboardActivity dashboard = openDashboard();
        // visibleTexts gives the card's shown strings in layout order: heading, subject name, then
        // its count.
        assertEquals(Arrays.asList("Subjects", "Physics", "20"), Run.visibleTexts(dashboard.findViewById(R.id.card_view_subjects)));
        // The video fixture has no view-count field, yet the card still shows a views line,
        // rendered as "0.0 Views".
        assertEquals(Arrays.asList("Popular videos", "Newton's laws", "0.0 Views"), Run.visibleTexts(dashboard.findViewById(R.id.card_view_videos)));
        // studentClass JEE_MAIN is shown with its underscore turned into a space, and duration 180
        // is shown as "180 min".
        assertEquals(Arrays.asList("Popular tests", "JEE Mock 1", "For Class - JEE MAIN", "Duration - 180 min", "Start"),
                Run.visibleTexts(dashboard.findViewById(R.id.card_view_tests)));
        // Each id becomes its own repeated ids parameter, in the order itestdata lists them.
        assertEquals("ids=ts1&ids=ts2&ids=ts3&ids=ts4", backend.calls("GET /m/testsbyids").get(0).query);
        assertEquals("token1", backend.calls("GET /m/testsbyids").get(0).header("accessToken"));

        // The dialog opened by the fill-details button is the latest one shown; all four fields
        // are filled before the update button is pressed.
        dashboard.findViewById(R.id.fill_details).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.firstName)).setText("Asha");
        ((EditText) dialog.findViewById(R.id.lastName)).setText("Rao");
        ((EditText) dialog.findViewById(R.id.examRoll)).setText("HT-77");
        ((EditText) dialog.findViewById(R.id.dateOfBirth)).setText("05/03/2007");
        dialog.findViewById(R.id.updateExamDetails).performClick();
        Run.settle();
        Backend.Call sent = backend.calls("POST /s/profile/updateexamdetails").get(0);
        // The exam type travels in the query and the details in the JSON body. The date 05/03/2007
        // must yield birthMonth 3, so the middle field is read as the month.
        assertEquals("examType=JEE_ADVANCED", sent.query);
        assertTrue(sent.body, sent.body.contains("\"hallTicketId\":\"HT-77\"") && sent.body.contains("\"birthMonth\":3"));
        // After a successful update the dialog closes and the exam-details prompt row is hidden.
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, dashboard.findViewById(R.id.ll_examDetails).getVisibility());

        AnalysisFragment analysis = openAnalysisTab(dashboard);
        TabLayout subjects = analysis.getView().findViewById(R.id.tabLayout);
        assertEquals("ALL", subjects.getTabAt(0).getText());
        assertEquals("Physics", subjects.getTabAt(1).getText());
        // Child fragment 0 backs the ALL tab and child 1 the Physics tab. Both must already have
        // views, so the inner pager has built both pages.
        View all = analysis.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("10 Q", text(all, R.id.practise_right_count));
        assertEquals("5 Q", text(all, R.id.practise_wrong_count));
        assertEquals("66%", text(all, R.id.practise_time_count));
        assertEquals("20", text(all, R.id.p_accuracy_count));
        assertEquals("3", text(all, R.id.videoCount));
        assertEquals("6", text(all, R.id.boardCount));
        View physics = analysis.getChildFragmentManager().getFragments().get(1).getView();
        assertEquals("10 Q", text(physics, R.id.practise_right_count));
        assertEquals("66%", text(physics, R.id.practise_time_count));
    }

    @Test
    public void courseErrorShowsTheServerMessageAndAnalysisRetryLoadsTheStats() {
        // The course request fails with status 400 and a message, while the performance answer is
        // available.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /sp/jee.json\": {\"@status\":400,\"@body\":{\"message\":\"Course not found\"}},"
                + "\"GET /m/sp/studentperformance/\": " + PERFORMANCE + "}");
        signIn();

        SelfStudyDashboardActivity dashboard = openDashboard();
        assertTrue(ShadowToast.showedToast("Course not found"));
        AnalysisFragment analysis = openAnalysisTab(dashboard);
        // Without the course, analysis shows its empty-state message instead of stats.
        assertEquals("We are unable to load analysis. Please try again.", text(analysis.getView(), R.id.empty_msg));

        // load is called here without reset(), so the performance answer loaded earlier stays
        // available to the retry.
        backend.load("{\"GET /sp/jee.json\": " + COURSE + "}");
        analysis.getView().findViewById(R.id.btn_retry).performClick();
        // Settling lets the retried requests finish before the ALL page's counts are read.
        Run.settle();
        assertEquals("staging.example", backend.calls("GET /m/sp/studentperformance/").get(0).host);
        View all = analysis.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("10 Q", text(all, R.id.practise_right_count));
        assertEquals("3", text(all, R.id.videoCount));
    }

    /**
     * The dashboard's TabLayout must be the child directly after
     * SelfStudyDashboardActivity.viewPager in the same parent, and tab index 2 is analysis. If the
     * layout moves that bar, the cast fails or a different tab is selected.
     */
    private static AnalysisFragment openAnalysisTab(SelfStudyDashboardActivity dashboard) {
        // the dashboard's own tab bar follows its pager (the TESTS page holds another R.id.tabs)
        ViewGroup bar = (ViewGroup) SelfStudyDashboardActivity.viewPager.getParent();
        ((TabLayout) bar.getChildAt(bar.indexOfChild(SelfStudyDashboardActivity.viewPager) + 1)).getTabAt(2).select();
        // Settling lets the tab switch create the page before page() looks up its
        // AnalysisFragment.
        settle();
        return page(dashboard, AnalysisFragment.class);
    }
}
