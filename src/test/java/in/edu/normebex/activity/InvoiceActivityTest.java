/*
 * Builds InvoiceActivity from a CalenderEvent that Gson parses and that is passed in the "event"
 * extra. It reads every visible text, then follows support into SupportActivity and checks its
 * call, visit and back actions. The shown times depend on the default time zone, so the test sets
 * UTC and restoreZone puts the old zone back.
 */
package in.edu.normebex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimeZone;

import in.edu.normebex.R;
import in.edu.normebex.activity.profile.SupportActivity;
import in.edu.normebex.modal.CalenderEvent;
import standin.Run;

/** Nothing in the app opens InvoiceActivity; it starts from its "event" intent, and opens SupportActivity. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceActivityTest {

    /**
     * The zone is captured when the instance is created, before the test changes it, so
     * restoreZone can reset the JVM-wide default for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void invoiceShowsTheClassChargesAndOpensSupport() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Context context = RuntimeEnvironment.getApplication();
        // 3 Mar 2021, 09:00 to 10:30 UTC.
        CalenderEvent event = new Gson().fromJson("{\"readableId\":\"CL-42\",\"userEmb\":{\"firstName\":\"Mrs Rao\"},\"studentCost\":500,\"discount\":100,"
                + "\"startTime\":1614762000000,\"classSession\":{\"sessionStartTime\":1614762000000,\"sessionEndTime\":1614767400000},"
                + "\"subjectEmbs\":[{\"title\":\"Maths\"},{\"title\":\"Physics\"}]}", CalenderEvent.class);
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class,
                new Intent(context, InvoiceActivity.class).putExtra("event", event)).setup().get();

        List<String> texts = Run.visibleTexts(invoice.getWindow().getDecorView());
        // The derived figures are 500 cost minus 100 discount, which gives ₹ 400; session end
        // minus start, which is 5,400,000 ms, or 90 min, shown as "1 hours 30 min"; and the
        // subject titles joined by a comma without a space.
        assertTrue(texts.toString(), texts.containsAll(List.of("CL-42", "Mrs Rao", "Maths,Physics", "₹ 500", "₹ 100", "₹ 400",
                "1 hours 30 min", "09 : 00 AM", "10 : 30 AM", "03 Mar 2021")));

        invoice.findViewById(R.id.support).performClick();
        Intent open = shadowOf(invoice).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), open.getComponent().getClassName());
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, open).setup().get();
        // call_us must start an intent whose data is a tel: URI, and visit_us one whose data is a
        // web URL; backArrow finishes the activity.
        support.findViewById(R.id.call_us).performClick();
        assertEquals("tel:5550100100", shadowOf(support).getNextStartedActivity().getData().toString());
        support.findViewById(R.id.visit_us).performClick();
        assertEquals("https://www.studyportal.example", shadowOf(support).getNextStartedActivity().getData().toString());
        support.findViewById(R.id.backArrow).performClick();
        assertTrue(support.isFinishing());
    }
}
