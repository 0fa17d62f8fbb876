/*
 * Checks the flash-chart and meme lists. The first test opens SocialMediaActivity with type MEME
 * and follows it to the meme tab, its two-item grid and the web view that shows one meme. The
 * second hosts the older FLashChartsFragment in a bare activity, fills its list by hand and
 * toggles the follow button twice. Both sign in with tok1 and read the requests back from the
 * backend's recorded calls.
 */
package in.edu.normebex.fragment.sp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.sp.ActivityWebview;
import in.edu.normebex.modal.VideosBean;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class SocialMediaActivityTest {

    @Test
    public void memeCallerOpensTheMemesTabWhichPagesMemesAndOpensOne() {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        // Responses are keyed with the mediaType query, so the FLASH and MEME requests get
        // different lists, while the recorded call is looked up below by the bare path.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /m/sp/getmediabysubject/0?mediaType=FLASH\": {\"data\":[{\"id\":\"f1\",\"url\":\"https://img.example/f1.png\"}]},"
                + "\"GET /m/sp/getmediabysubject/0?mediaType=MEME\": {\"data\":[{\"id\":\"m1\",\"url\":\"https://img.example/m1.png\"},{\"id\":\"m2\",\"url\":\"https://img.example/m2.png\"}]}}");

        // As the wall's and the home's meme suggestions build it.
        SocialMediaActivity social = Robolectric.buildActivity(SocialMediaActivity.class,
                new Intent(context, SocialMediaActivity.class).putExtra("type", "MEME")).setup().get();
        Run.settle();

        ViewPager pager = social.findViewById(R.id.socialViewPager);
        // The MEME type selects page 1 of the pager, the page that holds the memes fragment.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("tok1", backend.calls("GET /m/sp/getmediabysubject/0").get(0).header("accessToken"));
        FLashChartsFragmentV2 memes = (FLashChartsFragmentV2) ((SocialMediaActivity.ViewPagerAdapter) pager.getAdapter()).getItem(1);
        RecyclerView grid = memes.getView().findViewById(R.id.trendingRecycler);
        // Two items, one for each entry in the MEME response.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Position 1 is m2, so m2's URL must reach the web view intent, with type image.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgQuestion).performClick();
        Intent open = shadowOf(social).getNextStartedActivity();
        assertEquals(ActivityWebview.class.getName(), open.getComponent().getClassName());
        assertEquals("https://img.example/m2.png", open.getStringExtra("url"));
        assertEquals("image", open.getStringExtra("type"));
    }

    /** The older flash-chart list saves a like as a follow request and an unlike as an unfollow request. */
    @Test
    public void olderFlashChartsLikeAndUnlikeReachTheBackend() {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        Backend backend = Backend.get().reset().load("{"
                + "\"POST /df/question/follow/f1\": {\"success\":true},"
                + "\"POST /df/question/unfollow/f1\": {\"success\":true}}");
        // A plain AppCompatActivity is enough to host the fragment; commitNow runs the transaction
        // at once, so the fragment's view exists when it is read below.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FLashChartsFragment charts = new FLashChartsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, charts).commitNow();
        // The row goes straight into the fragment's list and the adapter is told about it; its id
        // f1 is the one that the follow and unfollow paths use.
        charts.getDiscussList().add(new VideosBean(0, "Optics", "https://img.example/f1.png", "f1", null, 0, false, 0));
        RecyclerView list = charts.getView().findViewById(R.id.trendingRecycler);
        list.getAdapter().notifyDataSetChanged();
        Run.settle();

        // The first click sends follow with the token and a second click on the same row sends
        // unfollow, so the button toggles between the two requests.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow).performClick();
        Run.settle();
        assertEquals("tok1", backend.calls("POST /df/question/follow/f1").get(0).header("accessToken"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow).performClick();
        Run.settle();
        assertEquals(1, backend.calls("POST /df/question/unfollow/f1").size());
    }
}
