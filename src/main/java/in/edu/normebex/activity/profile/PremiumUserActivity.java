/*
 * Shows the user's purchased package: its type code, purchase and expiry dates, and a matching
 * image. onStart picks the data source. A launching extra "type" of "AFTER_UPGRADE" triggers an
 * authenticated GET whose "data" object is rendered and cached, while any other value renders the
 * cached user JSON from AppController. Both paths end in updatePage, which reads everything from
 * the nested "pkg" object. The Done button and the back key both return to AppLaunchActivity and
 * close this screen.
 */
package in.edu.normebex.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AppLaunchActivity;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumUserActivity extends AppCompatActivity {
    private static final String TAG = PremiumUserActivity.class.getSimpleName();
    private TextView selectedPack;
    private TextView upgradedTime;
    private TextView validUpTo;
    private ProgressBar progressBar;
    private ImageView imgType;

    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_user);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        tabLayout = findViewById(R.id.tabLayout);
        setSupportActionBar(toolbar);
        selectedPack = findViewById(R.id.pkgsel);
        upgradedTime = findViewById(R.id.upgradedtime);
        validUpTo = findViewById(R.id.validupto);
        TextView done = findViewById(R.id.done);
        progressBar = findViewById(R.id.theoryProgressBar);
        imgType = findViewById(R.id.img_type);

        // The bar stays hidden except while updateUser's request is in flight.
        progressBar.setVisibility(View.GONE);

        done.setOnClickListener(view -> {
            final Intent intent = new Intent(PremiumUserActivity.this, AppLaunchActivity.class);
            // With CLEAR_TOP, an AppLaunchActivity already in the task is brought forward and the
            // activities above it are removed; finish() also closes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Runs on every onStart, so coming back to the screen repeats the fetch or the re-render.
        // The launching intent is expected to carry extras; a missing "type" key makes the equals
        // call return false and takes the cached path.
        if ("AFTER_UPGRADE".equals(bundle.getString("type"))) {
            updateUser();
        } else {
            try {
                String userJson = AppController.getInstance().getUser_2();
                JSONObject jsonObject = new JSONObject(userJson);
                Log.i("Update call else", "update");
                updatePage(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateUser() {
        progressBar.setVisibility(View.VISIBLE);
        CustomRequest profileReq = new CustomRequest(Request.Method.GET, "https://studyportal.example/m/getuserafterupgrade", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The bar is hidden before parsing, so it also disappears when the response
                    // lacks "data" or "pkg".
                    progressBar.setVisibility(View.GONE);
                    JSONObject responseData = response.getJSONObject("data");
                    updatePage(responseData);

                    // The "data" object, the user passed to updatePage, is cached.
                    AppController.getInstance().setUser(responseData.toString());

                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                VolleyErrorHelper.handleVolleyError(PremiumUserActivity.this, (VolleyError) error);
            }
        }) {

            // Every request from this screen attaches the auth headers that GenericService builds
            // for this activity.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(PremiumUserActivity.this);
            }
        };
        AppController.getInstance().addToRequestQueue(profileReq, PremiumUserActivity.class.getSimpleName());
    }

    /**
     * Formats in the device's default locale and time zone as an abbreviated month name, a
     * zero-padded two-digit day and a four-digit year.
     */
    private String getFullDateFormat(Date dateVal) {
        return new SimpleDateFormat("MMM dd yyyy").format(dateVal);
    }

    private void updatePage(JSONObject data) {
        try {
            JSONObject pkg = data.getJSONObject("pkg");
            String code = pkg.getString("ptype");

            selectedPack.setText(code);

            // targetYear must be present as an int; otherwise getInt throws and the date and image
            // updates below are skipped, though the pack text above is already set.
            int class_ = pkg.getInt("targetYear");
            // Both timestamps are read as milliseconds since the epoch, which is what new
            // Date(long) expects.
            long upgradedDate = pkg.getLong("purchaseDate");
            long validUp = pkg.getLong("validUpto");

            String date = getFullDateFormat(new Date(upgradedDate));
            String validUpto = getFullDateFormat(new Date(validUp));

            upgradedTime.setText(date);
            validUpTo.setText(validUpto);

            // Only these three codes change the image; any other code leaves the image view as it
            // was.
            if (code.equals("STUDYPANEL")) {
                imgType.setImageResource(R.drawable.study_package_02);
            } else if (code.equals("TEST_SERIES")) {
                imgType.setImageResource(R.drawable.test_package_02);
            } else if (code.equals("COMPLETE")) {
                imgType.setImageResource(R.drawable.full_package_02);
            }

        } catch (JSONException e) {
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; the launch screen is then started with
        // the same CLEAR_TOP handling as the Done button.
        super.onBackPressed();
        final Intent intent = new Intent(this, AppLaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }
}
