/*
 * Picks its layout from the launching intent. An image type loads the url with Glide into a
 * full-screen image, and anything else hosts WebviewFragment with the url as its only argument. Up
 * in the action bar and a tap on the image both route through onBackPressed, so the notification
 * check there covers every way out of the screen.
 */
package in.edu.normebex.activity.sp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;

/**
 * Shows the "url" extra: with type "image" the picture itself (custom_image, close to go back),
 * otherwise the page, in WebviewFragment. "topic" or "title", when given, is the bar title.
 * Opened from a notification ("isNotify"), back goes to the home screen.
 */
public class ActivityWebview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // topic wins whenever that extra exists, even when its value is null. The bar then keeps
        // its default title rather than falling back to title.
        String title = intent.hasExtra("topic") ? intent.getStringExtra("topic") : intent.getStringExtra("title");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (title != null)
                getSupportActionBar().setTitle(title);
        }

        // A missing type, or any value other than image, takes the web page branch.
        if ("image".equals(intent.getStringExtra("type"))) {
            setContentView(R.layout.custom_image);
            Glide.with(this).load(url).into((ImageView) findViewById(R.id.image));
            findViewById(R.id.imageview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else if (savedInstanceState == null) {
            WebviewFragment fragment = new WebviewFragment();
            Bundle arguments = new Bundle();
            arguments.putString("url", url);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The flag defaults to false, so only a launch that explicitly set it swaps the normal
        // back behaviour for a fresh LiveClassBaseActivityV2.
        if (getIntent().getBooleanExtra("isNotify", false)) {
            startActivity(new Intent(this, LiveClassBaseActivityV2.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
