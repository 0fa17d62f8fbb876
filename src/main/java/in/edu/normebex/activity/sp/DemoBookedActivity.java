/*
 * Confirmation screen shown after a demo booking: it loads a profile image from a fixed URL
 * through the app's image loader, and its call button opens the dialer with a fixed number.
 * Tapping the done button closes the screen.
 */
package in.edu.normebex.activity.sp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.util.CircularNetworkImageView;

public class DemoBookedActivity extends AppCompatActivity {

    CircularNetworkImageView profile;
    TextView doneBooking, call_us;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_booked);
        profile = findViewById(R.id.profilepic);
        doneBooking = findViewById(R.id.doneBooking);
        call_us = findViewById(R.id.call_us);
        call_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the number in the dialer; the user still has to place
                // the call.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts( "tel", "+910000000000", null ));
                startActivity( i );
            }
        });

        String url = "https://cdn.example/resources/profile.png";

        profile.setImageUrl(url, AppController.getInstance().getImageLoader());
        doneBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to whichever screen opened this one.
                finish();
            }
        });

    }
}
