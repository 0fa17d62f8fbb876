/*
 * Opens the wall inside the home activity with two posts and checks what tapping each thumbnail
 * starts. An IMAGE post opens ActivityWebviewV2 with its picture visible, and tapping that picture
 * finishes the viewer. A BLOG post is first tracked with a POST and then opens the same activity,
 * which loads its redirectUrl into a WebView. Wall opening and row lookup come from
 * WallFragmentv2Test's helpers.
 */
package in.edu.normebex.activity.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.fragment.sp.WallFragmentv2;
import in.edu.normebex.fragment.sp.WallFragmentv2Test;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class ActivityWebviewTest {

    @Test
    public void wallOpensAPictureAndABlogPage() {
        Context context = RuntimeEnvironment.getApplication();
        // The user is marked onboarded and logged in, and the AppController user is set, before
        // the home activity is built.
        ContextUtil.setUserOnboarded(context);
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        Backend backend = Backend.get().reset().load("{\"GET /discussion/userposts/0\": {\"data\":["
                + "{\"id\":\"p1\",\"type\":\"IMAGE\",\"title\":\"Chart\",\"images\":[\"https://img.example/p1.png\"]},"
                + "{\"id\":\"p2\",\"type\":\"BLOG\",\"title\":\"Read this\",\"thumbUrl\":\"https://img.example/b.png\",\"redirectUrl\":\"https://blog.example/optics\"}]}}");
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        WallFragmentv2 wall = WallFragmentv2Test.openWall(home);

        // Row 0 is p1, the IMAGE post.
        WallFragmentv2Test.row(wall, 0).findViewById(R.id.thumbnail).performClick();
        Intent picture = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityWebviewV2.class.getName(), picture.getComponent().getClassName());
        ActivityWebviewV2 viewer = Robolectric.buildActivity(ActivityWebviewV2.class, picture).setup().get();
        // For an image post the image container is on screen in the viewer.
        assertTrue(viewer.findViewById(R.id.image).isShown());
        viewer.findViewById(R.id.imageview).performClick();
        // Tapping the picture finishes the viewer, so no back navigation is needed.
        assertTrue(viewer.isFinishing());

        // Row 1, the BLOG post p2, is reached through scrollTo, which returns the row view to
        // click.
        WallFragmentv2Test.scrollTo(wall, 1).findViewById(R.id.thumbnail).performClick();
        Run.settle();
        // The settle call comes first, so the tracking POST for p2 has reached Backend, and
        // exactly one is sent per click.
        assertEquals(1, backend.calls("POST /discussion/trackposts/p2").size());
        ActivityWebviewV2 page = Robolectric.buildActivity(ActivityWebviewV2.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The WebView has the id textView, and its shadow records the last URL loaded, which must
        // be the post's redirectUrl.
        WebView web = page.findViewById(R.id.textView);
        assertEquals("https://blog.example/optics", shadowOf(web).getLastLoadedUrl());
    }
}
