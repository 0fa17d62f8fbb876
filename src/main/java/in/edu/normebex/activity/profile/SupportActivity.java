/*
 * Support contact screen offering three actions: opening the dialer, starting an email or visiting
 * the website, with a back arrow that finishes the screen. initViews must run before addListeners,
 * since the listeners attach to the fields it assigns.
 */
package in.edu.normebex.activity.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.edu.normebex.R;

public class SupportActivity extends AppCompatActivity {

    private TextView call_us, mail_us, visit_us;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        ImageView imageView = findViewById(R.id.backArrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
        addListeners();
    }

    private void addListeners() {
        call_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only prefills the dialer and places no call, so no call permission
                // is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + "5550100100"));
                startActivity(callIntent);
            }
        });
        mail_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mailto SENDTO intent limits the chooser to email apps, with the subject and
                // body prefilled.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "hello@studyportal.example", null));
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Teacher Support Mail");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Hi i am having trouble signing up.");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
        visit_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the website in whatever app handles https links.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.studyportal.example"));
                startActivity(i);
            }
        });

    }

    private void initViews() {
        call_us = findViewById(R.id.call_us);
        mail_us = findViewById(R.id.mail_us);
        visit_us = findViewById(R.id.visit_us);
    }

    /**
     * Up navigation reuses the back handling; returning true marks the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
