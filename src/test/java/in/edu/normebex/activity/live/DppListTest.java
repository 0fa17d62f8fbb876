/*
 * Opens the DPP list from the home drawer and pages through it. Page 0 answers ten entries and
 * page 1 three, so one See more click grows the list from 10 to 13 and hides the button. Tapping a
 * row's button opens the web view on that entry's DPP address.
 */
package in.edu.normebex.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.edu.normebex.R;
import in.edu.normebex.activity.sp.ActivityWebviewV2;
import standin.Backend;
import standin.Run;

/** Job 17: the DPP list the home's drawer opens, page by page. */
@RunWith(RobolectricTestRunner.class)
public class DppListTest {

    /**
     * Builds one page answer whose ids run from "from" up to from plus count minus one, with a
     * comma before every entry after the first. For example, page(10, 3) gives d10, d11 and d12,
     * titled DPP 10 to DPP 12.
     */
    static String page(int from, int count) {
        StringBuilder sb = new StringBuilder("{\"data\": [");
        for (int i = from; i < from + count; i++) {
            sb.append(i > from ? "," : "").append("{\"id\":\"d").append(i).append("\",\"title\":\"DPP ").append(i).append("\"}");
        }
        return sb.append("]}").toString();
    }

    @Test
    public void theDrawersDppEntryPagesThroughTheList() {
        Backend backend = Backend.get().reset().load(LiveDashboardTest.DATA)
                .load("{\"GET /dpplist/0\": " + page(0, 10) + ", \"GET /dpplist/1\": " + page(10, 3) + "}");
        LiveClassDashboardFragmentV2 live = LiveDashboardTest.openLiveTab(2021);
        NavigationView drawer = live.requireActivity().findViewById(R.id.nav_slider_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_dpp, 0);
        DppListActivity list = ScheduleTest.follow(live.requireActivity(), DppListActivity.class);

        // Requests for the list carry the ApiClient header with the value ANDROID.
        assertEquals("ANDROID", backend.calls("GET /dpplist/0").get(0).header("ApiClient"));
        RecyclerView rows = list.findViewById(R.id.recycler);
        assertEquals(10, rows.getAdapter().getItemCount());
        list.findViewById(R.id.see_more).performClick();
        Run.settle();
        assertEquals(13, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.see_more).getVisibility());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).performClick();
        android.content.Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityWebviewV2.class.getName(), open.getComponent().getClassName());
        // The web view's url extra is built from the row's id d0.
        assertEquals("https://learnhub.example/dpp/d0", open.getStringExtra("url"));
    }
}
