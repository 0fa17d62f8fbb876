/*
 * Sets up a camera screen by finding its fragment container, image panel, scan bar and loading
 * views. It also prepares a scan animation that hides the bar when it ends, and plays an animated
 * GIF in the loading image. The animation is only loaded and given a listener here. Nothing in
 * this class starts it, so whoever does start it gets the bar hidden automatically when the scan
 * finishes.
 */
package in.edu.normebex.doubts;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import in.edu.normebex.R;

public class MainCameraActivityJava extends AppCompatActivity {
    public static final long IMMERSIVE_FLAG_TIMEOUT = 500;
    public static final String TAG = "MainCameraActivityJava";
    public static final String KEY_EVENT_ACTION = "key_event_action";
    public static final String KEY_EVENT_EXTRA = "key_event_extra";
    FrameLayout container;

    ImageView loading;
    TextView loading_text;
    String type;
    String ba1;
    RelativeLayout ll_image;
    Bitmap bitmap;
    Animation animation;
    View bar;

    public MainCameraActivityJava() {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main_camera);
        this.container = (FrameLayout)this.findViewById(R.id.fragment_container);
        this.ll_image = (RelativeLayout)this.findViewById(R.id.ll_image);
        this.bar = this.findViewById(R.id.bar);
        this.loading = (ImageView)this.findViewById(R.id.loading);
        this.loading_text = (TextView)this.findViewById(R.id.loading_text);
        this.animation = AnimationUtils.loadAnimation(this, R.anim.scan);
        // The listener is attached once, at creation, so every run of this animation ends by
        // hiding the bar; the bar never becomes visible again anywhere in this class.
        this.animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                MainCameraActivityJava.this.bar.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        Integer loadingGif = R.raw.load_result;
        // Glide decodes the raw resource as an animated GIF and plays it in the loading view.
        // Because the request is tied to this activity, Glide stops it with the activity's
        // lifecycle.
        Glide.with(this).asGif().load(loadingGif).into(this.loading);
    }

    protected void onResume() {
        super.onResume();
    }
}
