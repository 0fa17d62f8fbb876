/*
 * Shows a read-only invoice for one class event passed as the "event" extra. onCreate reads the
 * event, then binds the text views, then fills them, and setData needs both of the earlier steps
 * to have run. Price, discount and net charge come from the event's cost fields. Duration and
 * clock times come from its class session's start and end millisecond timestamps, and the date
 * comes from the event's own start time. The support label opens SupportActivity.
 */
package in.edu.normebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.edu.normebex.R;
import in.edu.normebex.activity.profile.SupportActivity;
import in.edu.normebex.modal.CalenderEvent;
import in.edu.normebex.modal.Subject;

import java.text.SimpleDateFormat;

public class InvoiceActivity extends AppCompatActivity {

    private TextView classId;
    private CalenderEvent event;
    private TextView teacherName;
    private TextView subjectName;
    private TextView classPrice;
    private TextView demoDiscount;
    private TextView totalCharges;
    private TextView startTime;
    private TextView endTime;
    private TextView classDate;
    private TextView totalTime;
    private TextView support;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        getIntentData();
        initializeViews();
        setData();
    }

    private void getIntentData() {
        event = (CalenderEvent) getIntent().getSerializableExtra("event");
    }

    private void initializeViews() {
        classId = (TextView) findViewById(R.id.class_id);
        teacherName = (TextView) findViewById(R.id.teacher_name);
        subjectName = (TextView) findViewById(R.id.subject);
        classPrice = (TextView) findViewById(R.id.class_price);
        demoDiscount = (TextView) findViewById(R.id.demo_discount);
        totalCharges = (TextView) findViewById(R.id.total_charges);
        startTime = (TextView) findViewById(R.id.start_time);
        endTime = (TextView) findViewById(R.id.end_time);
        classDate = (TextView) findViewById(R.id.class_date);
        totalTime = (TextView) findViewById(R.id.total_time);
        support = (TextView) findViewById(R.id.support);
    }

    private void setData() {

        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent supportIntent = new Intent(InvoiceActivity.this, SupportActivity.class);
                startActivity(supportIntent);
            }

        });
        classId.setText("" + event.getReadableId());
        teacherName.setText(event.getUserEmb().getFirstName());
        classPrice.setText("₹ " + event.getStudentCost());
        // Net charge is cost minus discount, so a cost of 500 with a discount of 100 shows "₹
        // 400".
        int netCost = event.getStudentCost() - event.getDiscount();
        demoDiscount.setText("₹ " + event.getDiscount());
        totalCharges.setText("₹ " + netCost);
        // The span is in milliseconds. For example, 5,400,000 ms gives Hours 1 and Minutes 30,
        // which shows as "1 hours 30 min". Hours wrap modulo 24, so a span of 25 hours would show
        // as 1 hour.
        long time = event.getClassSession().getSessionEndTime() - event.getClassSession().getSessionStartTime();
        int Seconds = (int) (time / 1000) % 60;
        int Minutes = (int) ((time / (1000 * 60)) % 60);
        int Hours = (int) ((time / (1000 * 60 * 60)) % 24);
        long Day = ((time / (1000 * 60 * 60)) / 24) % 24;
        String totalTimeText = Hours + " hours " + Minutes + " min";
        totalTime.setText(totalTimeText);
        // Formats a 12-hour clock with an AM/PM marker, such as "02 : 30 PM", using the device's
        // default time zone and locale.
        SimpleDateFormat startTimeFmt = new SimpleDateFormat("hh : mm aa");
        String composedStartTime = startTimeFmt.format(event.getClassSession().getSessionStartTime());

        SimpleDateFormat endTimeFmt = new SimpleDateFormat("hh : mm aa");
        String composedEndTime = endTimeFmt.format(event.getClassSession().getSessionEndTime());

        startTime.setText("" + composedStartTime);
        endTime.setText("" + composedEndTime);


        SimpleDateFormat dateFmt = new SimpleDateFormat("dd MMM yyyy");
        // The date uses the event's start time, not the session's start.
        String composedDate = dateFmt.format(event.getStartTime());
        classDate.setText("" + composedDate);

        StringBuilder builder = new StringBuilder();

        // Titles are joined with commas. If the list is null or empty, the subject view keeps
        // whatever text the layout gives it.
        if (event.getSubjectEmbs() != null) {
            for (Subject subject : event.getSubjectEmbs()) {
                builder.append(subject.getTitle()).append(",");
            }
            // drop the trailing comma
            if (builder.length() > 0) {
                // For example, "Maths,Physics," becomes "Maths,Physics".
                subjectName.setText(builder.toString().substring(0, builder.toString().length() - 1));
            }
        }

    }

}
