/*
 * Checks the notice shown when a user without the study-panel plan tries to practise a topic: the
 * user is set up with studyPanelPremiumUser false, the topic screen is opened with a Topic extra,
 * and resume practice is pressed. The test then finds the "upgrade" dialog fragment, checks its
 * message, that its upgrade button is hidden, and that close dismisses it.
 */
package in.edu.normebex.fragment.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.selfstudy.activity.SelfStudyTopicActivity;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 34: the upgrade notice a topic's summary shows a user without the study-panel plan. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    @Test
    public void practiceForAUserWithoutThePlanShowsTheUpgradeNotice() {
        Application app = RuntimeEnvironment.getApplication();
        // The user record below sets studyPanelPremiumUser false, which is what makes the notice
        // appear.
        ContextUtil.setUpUser(app, "u1", "t1", "c1");
        AppController.getInstance().setUser("{\"id\":\"u1\",\"firstName\":\"Asha\",\"studyPanelPremiumUser\":false,"
                + "\"currAcademicStudent\":{\"courseId\":\"c1\",\"userClass\":\"XI\"}}");
        // The topic tracker returns null data, so the topic has no saved progress.
        Backend.get().reset().load("{\"GET /m/sp/limitedtopictracker/t7\": {\"data\": null}}");
        Topic topic = new Topic();
        topic.setId("t7");
        topic.setTitle("Vectors");
        topic.setChapterId("ch1");
        topic.setSubjectId("s1");
        // setup() takes the activity through create, start and resume with the Topic in its
        // intent.
        SelfStudyTopicActivity topicScreen = Robolectric.buildActivity(SelfStudyTopicActivity.class,
                new Intent(app, SelfStudyTopicActivity.class).putExtra("topic", topic)).setup().get();
        Run.settle();

        topicScreen.findViewById(R.id.resumePractice).performClick();
        // Idling the main looper lets the dialog fragment be added before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog notice = ((UpgradeDialogFragment) topicScreen.getSupportFragmentManager().findFragmentByTag("upgrade")).getDialog();
        assertEquals("Sorry your free trial period has expired. Please upgrade to continue practise.",
                ((TextView) notice.findViewById(R.id.text)).getText().toString());
        // Only the message and close control are shown; the upgrade button is hidden.
        assertEquals(View.GONE, notice.findViewById(R.id.upgrade).getVisibility());
        notice.findViewById(R.id.imageView_close).performClick();
        // The close control dismisses the dialog itself.
        assertFalse(notice.isShowing());
    }
}
