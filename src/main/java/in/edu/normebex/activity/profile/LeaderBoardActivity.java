/*
 * Shows the signed-in user's gems, the hero tiers they have unlocked and the weekly leaderboard.
 * onCreate parses the cached user JSON with Gson and, only when it exists, fills the user header,
 * builds the five-hero grid from hard-coded gem thresholds and starts the leaderboard GET. The
 * response replaces the class line with this week's gems and inflates one row per entry in
 * usersCoins, while errors are reported as toasts by kind. Both list builders clear their
 * container first, so they can be rebuilt without duplicating rows.
 */
package in.edu.normebex.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.User;
import in.edu.normebex.modal.UserEmb;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardActivity extends AppCompatActivity {

    LinearLayout ll_working;
    /**
     * v_class first shows the user's class and is overwritten with the weekly gem count once the
     * leaderboard arrives.
     */
    TextView v_unlockchar, v_class;
    LinearLayout v_emptygemsLayout;
    /**
     * Null when no cached user exists; every later method reads it, which is why they only run
     * inside the null check in onCreate.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        ll_working = (LinearLayout) findViewById(R.id.ll_working);

        // Cached user JSON from AppController; null skips all rendering and the network call,
        // leaving only the how-it-works link active.
        String userJson = AppController.getInstance().getUser_2();

        v_emptygemsLayout = (LinearLayout) findViewById(R.id.emptygems);
        v_unlockchar = (TextView) findViewById(R.id.unlockchar);

        if (userJson != null) {
            Gson gson = new Gson();
            user = gson.fromJson(userJson, User.class);
            setUserLayout();
            setSuperHerosLayout();
            getLeaderBoard();
        }

        // This link is wired even when no cached user exists.
        ll_working.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeaderBoardActivity.this, HowItWorksActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setUserLayout() {

        TextView v_username = (TextView) findViewById(R.id.username);
        v_username.setText(user.getFirstName());

        v_class = (TextView) findViewById(R.id.userclass);
        // getCurrAcademicStudent() is dereferenced directly, so the cached user must include that
        // record.
        v_class.setText(user.getCurrAcademicStudent().getUserClass());
        CircularNetworkImageView ci = (CircularNetworkImageView) findViewById(R.id.marvelchar);
        ci.setImageUrl(user.getProfileIcon(), AppController.getInstance().getImageLoader());

        TextView v_gems = (TextView) findViewById(R.id.usergemscount);
        v_gems.setText(user.getWalletAmount() + " Gems");
        String ans = User.getCharacterByGems((int) user.getWalletAmount());
        // "Nobody" is the value this screen treats as no tier reached; any other value is shown as
        // the hero the user has become.
        if (ans.equals("Nobody")) {
            v_unlockchar.setText("You have not become an Avenger yet !!");
        } else {
            v_unlockchar.setText("You have become " + ans + " now !!");
        }

    }

    private void setSuperHerosLayout() {

        try {
            // Tiers are built in ascending gem order, and that order is also the display order.
            // The "url" key holds a drawable resource id, not a web address.
            JSONArray heros = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("name", "SPIDEY");
            obj.put("coins", 100);
            obj.put("url", R.drawable.spidermen);
            heros.put(obj);

            obj = new JSONObject();
            obj.put("name", "HULK");
            obj.put("coins", 1250);
            obj.put("url", R.drawable.hulk);
            heros.put(obj);

            obj = new JSONObject();
            obj.put("name", "THOR");
            obj.put("coins", 5000);
            obj.put("url", R.drawable.thors);
            heros.put(obj);

            obj = new JSONObject();
            obj.put("name", "CAPTAIN");
            obj.put("coins", 7000);
            obj.put("url", R.drawable.captainamerica);
            heros.put(obj);

            obj = new JSONObject();
            obj.put("name", "IRON MAN");
            obj.put("coins", 10000);
            obj.put("url", R.drawable.ironmen);
            heros.put(obj);

            LinearLayout marvelLayout = (LinearLayout) findViewById(R.id.marvellayout);
            // Cleared first so repeated calls do not stack duplicate tiles.
            marvelLayout.removeAllViews();

            for (int i = 0; i < heros.length(); i++) {
                // Inflated with attachToRoot false so the row takes the parent's layout params and
                // is then added explicitly below.
                View marlayout = getLayoutInflater().inflate(R.layout.item_marvel, marvelLayout, false);

                AppCompatImageView iv = (AppCompatImageView) marlayout.findViewById(R.id.image);
                iv.setImageDrawable(getResources().getDrawable(heros.getJSONObject(i).getInt("url")));

                TextView miv = (TextView) marlayout.findViewById(R.id.herotext);
                miv.setText(heros.getJSONObject(i).getString("name"));

                TextView giv = (TextView) marlayout.findViewById(R.id.gemscount);
                giv.setText(heros.getJSONObject(i).getString("coins") + " Gems");

                ImageView lock = (ImageView) marlayout.findViewById(R.id.lock);
                ImageView unlock = (ImageView) marlayout.findViewById(R.id.unlock);

                // A tier unlocks only when the wallet is strictly above its threshold: with 1250
                // gems SPIDEY (100) is unlocked but HULK (1250) stays locked.
                if (heros.getJSONObject(i).getInt("coins") < user.getWalletAmount()) {
                    lock.setVisibility(View.GONE);
                    unlock.setVisibility(View.VISIBLE);
                } else {
                    lock.setVisibility(View.VISIBLE);
                    unlock.setVisibility(View.GONE);
                }
                marvelLayout.addView(marlayout);
            }
        } catch (JSONException je) {

        }
    }

    /**
     * Rows follow list order, which is the server's order in usersCoins; the rank text comes from
     * each entry, not from its position.
     */
    private void inflateLeaderBoardLayout(List<UserEmb> users) {
        LinearLayout lbLayout = (LinearLayout) findViewById(R.id.leaderboard);
        lbLayout.removeAllViews();

        for (UserEmb user : users) {
            View singleLBlayout = getLayoutInflater().inflate(R.layout.item_leaderboard, lbLayout, false);
            TextView tv1 = (TextView) singleLBlayout.findViewById(R.id.name);
            tv1.setText(user.getFirstName());

            TextView tv2 = (TextView) singleLBlayout.findViewById(R.id.userclass);
            tv2.setText("Rank - " + user.getRank());

            TextView tv3 = (TextView) singleLBlayout.findViewById(R.id.gemscount);
            tv3.setText(user.getCoins() + " Gems");

            TextView tv4 = (TextView) singleLBlayout.findViewById(R.id.marvelchar);
            // Each row's hero label uses the same gem-to-tier lookup as the header, applied to
            // that user's coins.
            tv4.setText(User.getCharacterByGems((int) user.getCoins()));

            CircularNetworkImageView ciml = (CircularNetworkImageView) singleLBlayout.findViewById(R.id.profilepic);
            ciml.setImageUrl(user.getProfileIcon(), AppController.getInstance().getImageLoader());
            lbLayout.addView(singleLBlayout);
        }
    }

    private void getLeaderBoard() {

        String url = "https://learning-portal.example/leaderboard/weekly";

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // isNull is also true for a missing key, so a response without data leaves the
                    // screen unchanged.
                    if (!response.isNull("data")) {
                        Log.i("statussssssssss", new Gson().toJson(response));
                        List<UserEmb> leaders = new ArrayList<>();
                        JSONArray usersCoins = response.getJSONObject("data").getJSONArray("usersCoins");

                        for (int i = 0; i < usersCoins.length(); i++) {
                            JSONObject userCoins = usersCoins.getJSONObject(i);
                            // Each entry is turned back into a JSON string so Gson can map it onto
                            // UserEmb.
                            leaders.add(new Gson().fromJson(userCoins.toString(), UserEmb.class));

                        }

                        // The empty-state view is only ever shown here and never hidden, and the
                        // list below is still rebuilt, empty.
                        if(leaders.size() == 0) {
                            v_emptygemsLayout.setVisibility(View.VISIBLE);
                        }

                        // yourCoins is read before the rows are inflated, so a response without it
                        // throws into the catch and the leaderboard list is not drawn.
                        UserEmb yourUser = new Gson().fromJson(response.getJSONObject("data").getJSONObject("yourCoins").toString(), UserEmb.class);
                        v_class.setText("Gems collected this week - " + yourUser.getCoins());
                        inflateLeaderBoardLayout(leaders);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();


                // Connectivity failures return without any message.
                if (VolleyErrorHelper.isNetworkProblem(error))
                    return;

                final NetworkResponse networkResponse = error.networkResponse;

                if (networkResponse != null) {

                    // Only a 400 body is searched for a server message; it is decoded with the
                    // platform default charset.
                    if (networkResponse.statusCode == 400) {

                        String message = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                        if (message != null) {
                            Toast.makeText(LeaderBoardActivity.this, message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }

                // Any other failure gets a generic toast only when VolleyErrorHelper classes it as
                // a server problem; otherwise nothing beyond the stack trace is shown.
                if (VolleyErrorHelper.isServerProblem(error))
                    Toast.makeText(LeaderBoardActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(LeaderBoardActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest, "LeaderBoard");

    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
