/*
 * Shows one media item, passed as the serializable "media" argument, inside a tab of
 * ReviseTabbedActivity. By default the item's URL loads into an image view. Items of type
 * "EXAMPLE" instead show a thumbnail with a play button, and tapping either one reveals the
 * VideoView and starts playback. setUserVisibleHint resets or rearms the video as the tab is
 * swiped away or back. CustomMediaController adds full-screen and shrink buttons that toggle
 * window flags, orientation, the activity's tab layout and its expanded field; shrinkClick
 * performs the shrink half.
 */
package in.edu.normebex.activity.sp;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.selfstudy.activity.SelfStudyTopicActivity;
import in.edu.normebex.modal.MediaEmb;

public class ReviseTabFragment extends Fragment {

    MediaEmb emb;

    NetworkImageView thumbnail,imageView;
    VideoView videoView;
    AppCompatImageView playButton;
    private ImageView shrink;
    private ImageView fullScreen;

    /**
     * The host must be a ReviseTabbedActivity, or the cast in onCreateView throws. Its tabLayout
     * and expanded field are changed by the full-screen controls.
     */
    ReviseTabbedActivity reviseTabbedActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's layout params come from the fragment
        // container rather than from the XML.
        View view = inflater.inflate(R.layout.fragment_revised_tab, null);
        emb = (MediaEmb) getArguments().getSerializable("media");

        imageView = view.findViewById(R.id.imageView);
        videoView = view.findViewById(R.id.videoView);
        thumbnail = view.findViewById(R.id.thumbnail);
        playButton = view.findViewById(R.id.playButton);
        // Every item first loads its URL as an image. Only "EXAMPLE" items then hide it.
        imageView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);

        imageView.setImageUrl(emb.getUrl(), AppController.getInstance().getImageLoader());
        reviseTabbedActivity = (ReviseTabbedActivity) getActivity();


        // The video path is set now but the VideoView stays hidden, so nothing plays until the
        // thumbnail or play button is tapped.
        if (emb.getMediaType().equals("EXAMPLE")) {
            videoView.setMediaController(new MediaController(getActivity()));
            videoView.setVideoPath(emb.getHighDefUrl());
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            thumbnail.setImageUrl(emb.getThumbUrl(), AppController.getInstance().getImageLoader());
            playButton.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.VISIBLE);

        }


        thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.GONE);
                thumbnail.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
            }
        });

        // Same steps as the thumbnail listener, so either target starts playback.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.GONE);
                thumbnail.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                videoView.start();
            }
        });

        return view;

    }

    /**
     * The pager may call this before onCreateView, when emb and the views are still null. The
     * isVisible check skips that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            // When the tab leaves view, resetting the path and pausing stops playback, and
            // dropping the controller keeps its bar from floating over other tabs.
            if (!isVisibleToUser && emb.getMediaType().equals("EXAMPLE")) {

                videoView.setVideoPath(emb.getHighDefUrl());
                videoView.setMediaController(null);
                videoView.pause();
                playButton.setVisibility(View.VISIBLE);

            }


            // When the tab returns, the path is reloaded and a fresh controller attached. The play
            // button set visible on leaving stays until tapped.
            if (isVisibleToUser && emb.getMediaType().equals("EXAMPLE")) {

                videoView.setVideoPath(emb.getHighDefUrl());
                videoView.setMediaController(new MediaController(getActivity()));
                  }
        }


    }


    /**
     * A MediaController that places full-screen and shrink buttons at its top-end corner. Each
     * setAnchorView call creates new buttons and stores them in the fragment's fullScreen and
     * shrink fields, which shrinkClick later toggles.
     */
    public class CustomMediaController extends MediaController {

        Context context;

        public CustomMediaController(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);
            fullScreen = new ImageView(context);
            shrink = new ImageView(context);
            fullScreen.setVisibility(View.VISIBLE);
            shrink.setVisibility(View.GONE);

            {
                fullScreen.setImageResource(R.drawable.ic_media_fullscreen_stretch);
                shrink.setImageResource(R.drawable.ic_media_fullscreen_shrink);
                fullScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Full screen sets the window flag, forces landscape, hides the tab
                        // layout, stretches the video to the parent's height, swaps the buttons,
                        // hides the status bar, and sets the activity's expanded to true.
                        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        reviseTabbedActivity.tabLayout.setVisibility(View.GONE);
                        videoView.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                        fullScreen.setVisibility(View.GONE);
                        shrink.setVisibility(View.VISIBLE);
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                        reviseTabbedActivity.expanded = true;

                    }
                });

                shrink.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shrinkClick();
                    }
                });



                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.END | Gravity.TOP;
                // 20 dp is converted to pixels for the current density; on a 2.0 density screen
                // that is 40 px of padding on each side.
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        20, getResources().getDisplayMetrics());
                fullScreen.setPadding((int) px, (int) px, (int) px, (int) px);
                shrink.setPadding((int) px, (int) px, (int) px, (int) px);

                // Both buttons share the same params, so they overlap at the top-end corner. Only
                // one is visible at a time.
                addView(fullScreen, params);
                addView(shrink, params);

            }

        }
    }


    /**
     * Reverses full screen. Clearing FLAG_FULLSCREEN and adding FORCE_NOT_FULLSCREEN restores the
     * status bar, and the unspecified orientation lets the system pick. expanded goes back to
     * false. When the host is a SelfStudyTopicActivity, its action bar is shown again.
     */
    public void shrinkClick() {
        if (getActivity() instanceof SelfStudyTopicActivity) {
            ((SelfStudyTopicActivity)getActivity()).getSupportActionBar().show();
        }
        reviseTabbedActivity.tabLayout.setVisibility(View.GONE);
        videoView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        fullScreen.setVisibility(View.VISIBLE);
        shrink.setVisibility(View.GONE);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        reviseTabbedActivity.expanded = false;
    }
}
