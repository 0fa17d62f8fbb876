/*
 * Entry screen whose sign-up and login buttons both open PhoneVerificationActivity with the
 * incoming "phone" extra. If AppController has no app data yet, getAppInfo fetches the institute
 * data and caches it. When no intro video file exists and the data gives a non-empty video URL, it
 * starts DownloadVideoAsync to save the video as the app name plus ".mp4" under app-specific
 * external storage. The download task checks free space, then streams the file in 1 KB chunks
 * while logging percent progress, and deletes a partial file on failure.
 */
package in.edu.normebex.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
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

public class AuthenticationActivity extends Activity {
    private static final String TAG = "AuthenticationActivity";
    ImageView imageView;
    boolean running;
    int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        String phone = getIntent().getStringExtra("phone");
        Button signUpBtn = (Button) findViewById(R.id.signUpBtn);
        Button loginBtn = (Button) findViewById(R.id.loginBtn);
        TextView textDreams = (TextView) findViewById(R.id.textDreams);
        imageView = (ImageView) findViewById(R.id.imageView);
        // The request is skipped when AppData is already cached in AppController.
        if(AppController.getInstance().getAppData() ==null){
            getAppInfo();
        }

            imageView.setImageResource(R.drawable.ic_splash);

        Animation animation =
                AnimationUtils.loadAnimation(AuthenticationActivity.this, R.anim.bounce);


        imageView.setAnimation(animation);

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AuthenticationActivity.this, PhoneVerificationActivity.class);
                i.putExtra("phone", phone);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AuthenticationActivity.this, PhoneVerificationActivity.class);
                i.putExtra("phone", phone);
                startActivity(i);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }
    private void getAppInfo() {

        String url = "https://portal.example/getinstitute/SampleApp";
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {

                    try {
                        // Gson maps the whole response to AppData. Any exception in this block
                        // shows the connection-error toast.
                        AppData appData = new Gson().fromJson(response.toString(), AppData.class);
                        AppController.getInstance().setAppData(appData);

                        // download the intro video once, if the app data offers one
                        if(!isFilePresent(getString(R.string.app_name)+".mp4")){
                            // A null or empty intro URL means no download is attempted.
                            if(appData.getVideoIntroUrl() !=null && !appData.getVideoIntroUrl().equals("")){
                                new DownloadVideoAsync().execute(appData.getVideoIntroUrl(), getString(R.string.app_name)+".mp4");
                            }
                        }else{
                            Log.e("AppLaunch V", "EXIST");
                        }


                    } catch (Exception e) {
                        Toast.makeText(AuthenticationActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }


                },

                error -> {
                    // Failures go to the shared helper, and the app data stays unset.
                    VolleyErrorHelper.handleVolleyError(AuthenticationActivity.this, error);
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {

                return GenericService.getAuthHeaderParams(AuthenticationActivity.this);
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //..Add the request to the RequestQueue.
        AppController.getInstance().addToRequestQueue(postRequest, "AuthenticationActivity");

    }

    public boolean isFilePresent(String filename) {
        // The path is the app-specific external files directory, then the app name, then the file
        // name. This is the same place doInBackground writes to.
        String path = getExternalFilesDir(null).getPath() + "/" + getString(R.string.app_name) + "/" + filename;
        File file = new File(path);
        return file.exists();
    }
    /**
     * Parameters are [0] the source URL and [1] the file name. Progress is an Integer percent, and
     * the result is true only when the whole stream was written and closed.
     */
    class DownloadVideoAsync extends AsyncTask<String, Integer, Boolean> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Free space is read from the shared external storage root, not from the app files
            // directory written later. The threshold is 104,857,600 bytes. Cancelling before
            // doInBackground starts means it never runs, and onCancelled is called instead of
            // onPostExecute.
            long fs = Environment.getExternalStorageDirectory().getFreeSpace();
            // need at least 100 MB free
            if (fs < 100 * 1024 * 1024) {
                cancel(true);

                Log.e("Applaunch", "Not enough storage... Please delete some videos!!");
                Log.e("FS", "FS>>" + fs);

            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            int prg = values[0];
            Log.e("AppLaunch progress", prg + "%");


        }

        @Override
        protected void onPostExecute(Boolean bs) {
            super.onPostExecute(bs);

            if (bs) {
                Log.e("App Launch VDownload", "Downloaded");
            } else {
                Log.e("App Launch VDownload", "Oops something went wrong.. Please check your internet connection");
            }
        }

        @Override
        protected Boolean doInBackground(String... sUrl) {
            boolean booleanS = false;
            File outputFile = null;
            try {
                URL url = new URL(sUrl[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();


                // getContentLength reports -1 when the server sends no length.
                int fileLength = connection.getContentLength();

                String directoryPath = getExternalFilesDir(null).getPath() + "/" + getString(R.string.app_name) + "/";
                File directory = new File(directoryPath);
                directory.mkdirs();

                String fileName = sUrl[1];

                outputFile = new File(directory, fileName);
                // Any earlier file with this name is replaced.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                FileOutputStream output = new FileOutputStream(outputFile);

                InputStream input = connection.getInputStream();

                // Reads into a 1 KB buffer until read returns -1 at the end of the stream.
                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    // progress in percent of the content length
                    publishProgress(Integer.valueOf((int) ((total * 100) / fileLength)));

                }
                output.close();
                input.close();
                booleanS = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Removes a partial file so isFilePresent will not count it as a finished download
                // on a later launch.
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }
                booleanS = false;
            }
            return booleanS;
        }
    }

}
