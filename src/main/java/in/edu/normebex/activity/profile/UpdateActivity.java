/*
 * Shows the update screen and its one button. The size line comes from the intent once at
 * creation, but the target link is read again on every tap. Opening the link falls back twice: to
 * this package's market link when no usable "url" is given, and to the store's web page when no
 * app handles that link.
 */
package in.edu.normebex.activity.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.edu.normebex.R;

/**
 * Forced update screen, opened by AppLaunchActivity when the server's app version differs from
 * this build. Its only action opens the store listing (extra "url", with "appSize" shown); it
 * offers no way on into the app.
 */
public class UpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        TextView updateSize = (TextView) findViewById(R.id.update_size);
        Button updateBtn = (Button) findViewById(R.id.update_btn);

        String appSize = getIntent().getStringExtra("appSize");
        // With no size extra, the size view keeps whatever text the layout gives it.
        if (appSize != null) {
            updateSize.setText("Size: " + appSize);
        }

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getIntent().getStringExtra("url");
                // An empty string counts the same as a missing extra, so either one builds the
                // market details link for this app's own package name.
                if (url == null || url.isEmpty()) {
                    url = "market://details?id=" + getPackageName();
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
    }
}
