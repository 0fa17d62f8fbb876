/*
 * Runs the onboarding screen: a four-page ViewPager of OnboardingFragment pages animated by
 * OnboardingPageTransformer, with a row of indicator circles beneath it. On creation it keeps the
 * optional "shortLink" intent extra, which every page fragment receives, then requests app data
 * over the network. The parsed AppData is stored in AppController. If no intro video file exists
 * yet, a background task downloads it. isFilePresent and the download task build the same folder
 * path, so a completed download is not fetched again on a later launch.
 */
package in.edu.normebex.activity.launch;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.launch.OnboardingFragment;
import in.edu.normebex.modal.AppData;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class OnboardingActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private LinearLayout linearLayout;
    /**
     * Stays null when the launching intent has no extras; it is passed unchanged to each page
     * fragment.
     */
    String shortLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        linearLayout = (LinearLayout) findViewById(R.id.circle_nav);
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(new IntroAdapter(getSupportFragmentManager()));
        mViewPager.setPageTransformer(false, new OnboardingPageTransformer());
        if (getIntent().getExtras() != null) {
            shortLink = getIntent().getStringExtra("shortLink");
        }
        getAppInfo();
    }

    /**
     * Highlights the circle for the current page by first resetting every child of circle_nav to
     * the unselected drawable and then setting the child at the current index. The layout needs at
     * least as many children as there are pages.
     */
    public void changeCircularNav(){
        int position = mViewPager.getCurrentItem();
        for (int i =0; i < linearLayout.getChildCount(); i++){
            linearLayout.getChildAt(i).setBackgroundResource(R.drawable._beta_circle_unsel);
        }
        linearLayout.getChildAt(position).setBackgroundResource(R.drawable._beta_circle_sel);
    }

    /**
     * Each position gets the same white page and differs only in its position index. getCount
     * fixes the positions at 0 to 3, so the default branch is never reached through the pager.
     */
    public class IntroAdapter extends FragmentPagerAdapter {

        public IntroAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Parses to an opaque white colour int that is shared by all pages.
            int color = Color.parseColor("#ffffff");
            switch (position) {
                case 0:
                    return OnboardingFragment.newInstance(color, position, shortLink);

                case 1:
                    return OnboardingFragment.newInstance(color, position, shortLink);

                case 2:
                    return OnboardingFragment.newInstance(color, position, shortLink);

                case 3:
                    return OnboardingFragment.newInstance(color, position, shortLink);

                default:
                    return OnboardingFragment.newInstance(color, position, shortLink);
            }
        }

        @Override
        public int getCount() {
            // Must match the number of indicator circles for changeCircularNav to find a child for
            // every page.
            return 4;
        }
    }

    /**
     * Sends a GET with no body. A successful response is turned into AppData by Gson and stored
     * app-wide before the video check runs. Network failures go to VolleyErrorHelper. Any
     * exception thrown while handling the response, including a parse failure, shows a toast
     * instead.
     */
    private void getAppInfo(){
        String blogUrl = "https://api.example/getinstitute/Extraclass";
        JsonObjectRequest activityRequest = new JsonObjectRequest(Request.Method.GET, blogUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            AppData appData = new Gson().fromJson(response.toString(), AppData.class);
                            AppController.getInstance().setAppData(appData);
                            // download video from server
                            if (!isFilePresent(getString(R.string.app_name) + ".mp4")) {
                                // A null or empty video URL skips the download without any
                                // message.
                                if (appData.getVideoIntroUrl() != null && !appData.getVideoIntroUrl().equals("")) {
                                    DownloadVideoAsync downloadVideo = new DownloadVideoAsync();
                                    downloadVideo.execute(appData.getVideoIntroUrl(), getString(R.string.app_name) + ".mp4");
                                }
                            } else {
                                Log.e("AppLaunch V", "EXIST");
                            }
                        } catch (Exception e) {
                            Toast.makeText(OnboardingActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error){
                        VolleyErrorHelper.handleVolleyError(OnboardingActivity.this, error);
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                // The auth headers are built fresh from GenericService each time Volley asks for
                // them.
                return GenericService.getAuthHeaderParams(OnboardingActivity.this);
            }
        };
        // The first attempt waits 20000 ms. After a timeout Volley makes one retry, with the
        // timeout grown by the backoff multiplier (with the default of 1, that is 40000 ms).
        activityRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(activityRequest, "AppLaunchActivity");
    }

    /**
     * Takes two arguments: [0] is the video URL and [1] is the target file name. It yields true
     * only when the whole stream has been written and both streams have been closed.
     */
    class DownloadVideoAsync extends AsyncTask<String, Integer, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();

            long freeStorage = Environment.getExternalStorageDirectory().getFreeSpace();
            // The threshold is 100 MiB, or 104,857,600 bytes. Cancelling here means onPostExecute
            // is not invoked for this task.
            if (freeStorage < 1024 * 1024 * 100) {
                cancel(true);
                Log.e("Applaunch", "Not enough storage... Please delete some videos!!");
                Log.e("FS", "FS>>" + freeStorage);
            }
        }

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            Integer value = progress[0];
            Log.e("AppLaunch progress", value + "%");
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Log.e("App Launch VDownload", "Downloaded");
            } else {
                Log.e("App Launch VDownload", "Oops something went wrong.. Please check your internet connection");
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean result = false;
            FileOutputStream fileOutputStream = null;
            File file = null;
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                // download the file
                File path = getExternalFilesDir(null);
                // Resolves to <external files dir>/<app name>/, the same folder isFilePresent
                // checks.
                String folder = path.getPath() + "/" + getString(R.string.app_name) + "/";
                File dir = new File(folder);
                dir.mkdirs();
                file = new File(dir, strings[1]);
                // Any older copy is removed first, so the new download starts from an empty file.
                if (file.exists()) {
                    file.delete();
                }
                fileOutputStream = new FileOutputStream(file);
                InputStream input = connection.getInputStream();
                byte[] b = new byte[1024];
                int len;
                int total = 0;

                while ((len = input.read(b)) != -1) {
                    fileOutputStream.write(b, 0, len);
                    total += len;
                    // Converts bytes written so far into a percentage of the reported length. For
                    // example, 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
                    int progress = (int) (total * 100) / fileLength;
                    publishProgress(progress);
                }

                fileOutputStream.close();
                input.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Remove an incomplete file so isFilePresent does not report it as downloaded.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (Exception ignored) {
                }
                if (file != null) {
                    file.delete();
                }
            }
            // Stays false whenever any exception was caught above.
            return result;
        }
    }

    /**
     * Builds the same <external files dir>/<app name>/<fileName> path as the download, and reports
     * only whether that file exists, not its size.
     */
    public boolean isFilePresent(String fileName) {
        File path = getExternalFilesDir(null);
        String folderName = path.getPath() + "/" + getString(R.string.app_name) + "/";

        File file = new File(folderName + fileName );
        return file.exists();
    }

}
