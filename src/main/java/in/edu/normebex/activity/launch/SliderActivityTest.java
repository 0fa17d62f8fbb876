/*
 * Shows a screen with a draggable animated image; releasing it with a large left margin and a
 * small top margin opens SelfStudyDashboardActivity. MyTouchListener moves the image by rewriting
 * its RelativeLayout margins relative to the initX/initY offset captured on press. moveBack then
 * returns the image to the base margins on every release. Back must be pressed twice within two
 * seconds to finish.
 */
package in.edu.normebex.activity.launch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.User;

public class SliderActivityTest extends AppCompatActivity {

    boolean doubleBackToExitPressedOnce = false;
    AppCompatImageView batman;
    User user;
    RelativeLayout llCircle;
    /**
     * Given in dp and converted by dpToPx both for the initial placement and in moveBack, so the
     * image returns exactly to where it started.
     */
    private static final int baseX = 140;
    private static final int baseY = 180;
    private int x_init_margin, y_init_margin;
    private int initX;
    private int initY;
    private WindowManager windowManager;
    private VelocityTracker mVelocityTracker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
        batman = findViewById(R.id.take_photo);
        AppCompatImageView ask_doubt = findViewById(R.id.ask_doubts);
        AppCompatImageView selfstudy = findViewById(R.id.selfstudy);
        AppCompatImageView live_classes = findViewById(R.id.live_classes);
        AppCompatImageView userImage = findViewById(R.id.userImage);
        llCircle = findViewById(R.id.ll_circle);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        Glide.with(this).load(user.getProfileIcon()).into(userImage);

        Glide.with(this).asGif().load(R.raw.stud).into(batman);
        Glide.with(this).asGif().load(R.raw.doubt).into(ask_doubt);
        Glide.with(this).asGif().load(R.raw.camera_live).into(selfstudy);
        Glide.with(this).asGif().load(R.raw.extraclass).into(live_classes);

        // The 250 by 250 size is in pixels, unlike the dp-based margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(250, 250);
        layoutParams.setMargins(dpToPx(baseX), dpToPx(baseY), 0, 0);
        batman.setLayoutParams(layoutParams);
        batman.setOnTouchListener(new MyTouchListener());
    }


    /**
     * Rounds dp times screen density; for example, at density 2.0, baseX 140 gives 280 px and
     * baseY 180 gives 360 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * The first press sets the flag and shows a toast, and the Handler clears the flag after 2000
     * ms. A second press inside that window calls finish.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            SliderActivityTest.this.finish();
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(SliderActivityTest.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    private final class MyTouchListener implements View.OnTouchListener {


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Raw screen coordinates are used so the values do not shift as the view moves under
            // the finger.
            int X = (int) motionEvent.getRawX();
            int Y = (int) motionEvent.getRawY();

            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)
                            view.getLayoutParams();
                    // Stores the finger's offset from the view's margin. A press at raw X 400 with
                    // leftMargin 280 gives initX 120, and a move to X 500 then sets leftMargin
                    // 380, keeping the same point of the image under the finger.
                    initX = X - lParams.leftMargin;
                    initY = Y - lParams.topMargin;
                    Log.e("initX", "" + initX);
                    Log.e("initY", "" + initY);
                    break;

                case MotionEvent.ACTION_UP:
                    RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams)
                            view.getLayoutParams();
                    // These margins are in pixels, so the release test below covers a different
                    // physical area on screens of different density.
                    int left = tParams.leftMargin;
                    int top = tParams.topMargin;

                    // Released near the top right: open the self-study dashboard
                    if (left > 550 && top < 200) {
                        Intent i = new Intent(SliderActivityTest.this, SelfStudyDashboardActivity.class);
                        startActivity(i);
                    }
                    // Runs on every release, including after the dashboard is started, so the
                    // image is always back at its base position.
                    moveBack((int) view.getX(), (int) view.getY(), view);
                    break;
                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            view.getLayoutParams();
                    layoutParams.leftMargin = X - initX;
                    layoutParams.topMargin = Y - initY;
                    // Right and bottom are set to the negatives of left and top, so each pair of
                    // opposing margins always sums to zero as the view moves.
                    layoutParams.rightMargin = initX - X;
                    layoutParams.bottomMargin = initY - Y;
                    Log.e("LTRB", "" + (X - initX) + "," + (Y - initY) + "," + (initX - X) + "," + (initY - Y));
                    view.setLayoutParams(layoutParams);
                    break;
            }
            // The container is redrawn after every touch event, whatever the action.
            llCircle.invalidate();


            return true;
        }
    }

    private void moveBack(int x1, int y1, View view) {

        Log.e("init xy", baseX + "," + baseY);
        Log.e("start xy", x1 + "," + y1);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Setting right and bottom to 0 also clears the negative margins left by ACTION_MOVE.
        layoutParams.setMargins(dpToPx(baseX), dpToPx(baseY), 0, 0);
        view.setLayoutParams(layoutParams);
    }
}
