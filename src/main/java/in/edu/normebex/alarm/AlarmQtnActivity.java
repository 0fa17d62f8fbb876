/*
 * Runs the screen shown when an alarm fires. It wakes and unlocks the device, loops the default
 * alarm sound, and takes the first unused question from the local database. It then shows that
 * question in a WebView built from a bundled HTML asset. The page talks back through the "Android"
 * JavaScript bridge. A correct answer stops the sound, marks the question used, updates flags in
 * shared preferences and opens the result screen. The question text and its row id are kept in
 * fields so that both the page-load callback and the bridge can reach them after onCreate returns.
 */
package in.edu.normebex.alarm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import in.edu.normebex.R;
import in.edu.normebex.modal.Question;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmQtnActivity extends AppCompatActivity {
    private WebView webView;
    private String htmlData;
    MediaPlayer player;
    private DBManager dbManager;
    private String qtnStr;
    /**
     * Row id of the chosen question; attemptQuestion passes it to dbManager.update to mark that
     * row used.
     */
    private long dbQId;
    private String userId;
    private String accessToken;
    /**
     * Stays null when the intent carries no "alarm" extra, in which case the alarm list in
     * preferences is never touched.
     */
    private Alarm alarm=null;
    private boolean testing=false;
    SharedPreferences sharedPref;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_qtn);

        webView=(WebView)findViewById(R.id.questionwebview);

        sharedPref=getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        userId=sharedPref.getString(getString(R.string.user_id),null);
        accessToken=sharedPref.getString(getString(R.string.user_access_token),null);

        // The "testing" extra decides whether a correct answer sets the alarm-tested preference.
        if(getIntent().hasExtra("testing")){
            Bundle extras = getIntent().getExtras();
            testing=extras.getBoolean("testing");
        }

        if(getIntent().hasExtra("alarm")){
            alarm=(Alarm)getIntent().getSerializableExtra("alarm");
        }

        setwebview();
        // These flags let the activity show over the lock screen, dismiss the keyguard, turn the
        // screen on and keep it on, so the user can answer without unlocking first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Walks the cursor and stops at the first row whose used column is 0. The local qtnStr
        // shadows the field, hence the explicit this. If every row is used, the field stays null
        // and the page-load callback ends the activity.
        try {
            dbManager = new DBManager(this);
            dbManager.open();
            Cursor cursor = dbManager.fetch();
            while (!cursor.isAfterLast()) {
                String qtnStr=cursor.getString(cursor.getColumnIndex(AlarmDatabaseHelper.QTN_STRING));
                int tmpUsed=cursor.getInt(cursor.getColumnIndex(AlarmDatabaseHelper.USED));
                if(tmpUsed==0){
                    this.qtnStr = qtnStr;
                    this.dbQId=cursor.getLong(cursor.getColumnIndex(AlarmDatabaseHelper._ID));
                    break;
                }
                cursor.moveToNext();
            }
        }catch (SQLException ex){
            ex.printStackTrace();
        }

        // Sets the rang flag only on the deserialized intent copy; the stored alarm list changes
        // only in updteSharedPref.
        startAlarm();
        if(alarm!=null) {
            alarm.setRang(true);
        }
    }

    /**
     * Plays the system default alarm sound on a loop until stopAlarm; onDestroy releases the
     * player.
     */
    private void startAlarm(){
        player = MediaPlayer.create(this,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        player.setLooping(true);   // Set looping
        player.start();
    }

    private void stopAlarm(){
        player.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }


    /**
     * The new thread only posts back to the UI thread, so the asset read and page load run on the
     * main thread after onCreate returns. By that point the database scan has already set qtnStr.
     */
    private void setwebview(){
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        htmlData = loadHtmlFromAsset();
                        loadWebAppInterface();
                    }
                });
            }
        }).start();
    }


    /**
     * Reads the whole asset in one call, sizing the buffer from available(), and decodes it as
     * UTF-8. Returns null on an IOException.
     */
    public String loadHtmlFromAsset(){

        try{
            String file_name = "alarmqtn.txt";
            InputStream is = getAssets().open(file_name);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String string = new String(buffer, "UTF-8");
            return string;
        }catch (IOException ex){
            ex.printStackTrace();
            return null;
        }
    }


    public void loadWebViewSettings(WebView webView){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        // Alpha 1 out of 255 makes the WebView background nearly transparent.
        webView.setBackgroundColor(Color.argb(1,0,0,0));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
    }

    private void loadWebAppInterface(){
        WebAppInterface wai=new WebAppInterface(this);
        // The base URL points into the app's assets, so relative references inside the HTML
        // resolve to bundled files.
        webView.loadDataWithBaseURL("file:///android_asset/.", htmlData, "text/html", "UTF-8", null);
        webView.addJavascriptInterface(wai ,"Android");
        loadWebViewSettings(webView);

        webView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // The question is pushed only once the page has loaded, because sendQuestion
                    // must already exist in the page's script.
                    if (qtnStr == null) { stopAlarm(); finish(); return; } // no unused question left

                    JSONObject jsonObject=new JSONObject(qtnStr);
                    final Question question= Question.setQuestion(jsonObject,"");

                    inflateView(question);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serializes the Question with Gson and passes it as a JSON object literal to the page's
     * sendQuestion. The submit button asks the page to run submitQuestion unless the question is
     * already marked submitted. The page then reports its verdict through attemptQuestion.
     */
    private void inflateView(Question question){
        TextView submitButton=(TextView)findViewById(R.id.submit);

        final Question  questions=question;
        final Gson gson = new Gson();
        String json=gson.toJson(question);
        try {
            JSONObject jObjectFirst = new JSONObject(json);
            webView.loadUrl("javascript:sendQuestion(" + jObjectFirst.toString() + ")");
        }catch (JSONException e){
            e.printStackTrace();
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!questions.getIsSubmitted()){
                    webView.loadUrl("javascript:submitQuestion()");
                }
            }
        });

    }

    /**
     * Rewrites the stored alarm list: each entry is parsed with Gson, the one whose id matches the
     * current alarm gets rang and networkCall set true, and the whole list is saved again. A
     * missing or unparsable stored list throws, the exception is swallowed, and preferences stay
     * unchanged.
     */
    private void updteSharedPref(){
              try {
                  SharedPreferences sharedPref = getSharedPreferences(
                          getString(R.string.preference_file_key), Context.MODE_PRIVATE);

                  String alarmString = sharedPref.getString(getString(R.string.alarm_str), null);
                  JSONArray alarmsArray = new JSONArray(alarmString);

                  List<Alarm> alarmList = new ArrayList<>();

                  for (int i = 0; i < alarmsArray.length(); i++) {
                      JSONObject alarmObj = alarmsArray.getJSONObject(i);
                      Alarm myAlarm = new Gson().fromJson(alarmObj.toString(), Alarm.class);
                      if (myAlarm.getId() == alarm.getId()) {
                          myAlarm.setRang(true);
                          myAlarm.setNetworkCall(true);
                      }
                      alarmList.add(myAlarm);
                  }

                  SharedPreferences.Editor editor = sharedPref.edit();
                  editor.putString(getString(R.string.alarm_str), new Gson().toJson(alarmList));
                  editor.apply();
              } catch (Exception ex) {

              }
    }




    public class WebAppInterface {

        boolean isQuestionLoaded=false;
        Context mContext;
        ProgressDialog progressDialog;
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String getUserAccessToken(){
            return accessToken;
        }

        @JavascriptInterface
        public String getUserId(){
            return userId;
        }

        @JavascriptInterface
        public void showDialog(final String msg){
            AlarmQtnActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each call replaces the reference, so hideProgressDialog dismisses only the
                    // most recently shown dialog.
                    progressDialog=ProgressDialog.show(mContext, null, msg);
                }
            });
        }

        @JavascriptInterface
        public void hideProgressDialog() {
            AlarmQtnActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            });
        }

        @JavascriptInterface
        public void attemptQuestion(String webResult){
            try {
                JSONObject jsonObject = new JSONObject(webResult);
                if (jsonObject.getBoolean("isCorrect")) {
                    stopAlarm();
                    dbManager.update(dbQId, 1);
                    if(testing){
                        SharedPreferences.Editor editor= sharedPref.edit();
                        editor.putBoolean(getString(R.string.alarm_tested),true);
                        editor.apply();
                    }

                    if(alarm!=null){
                        updteSharedPref();
                    }

                    Intent intent =new Intent(AlarmQtnActivity.this, AlarmQtnResult.class);
                    intent.putExtra("testing", testing);
                    intent.putExtra("alarm",alarm);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(mContext,"Wrong Answer!! try again buddy !!",Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Returns the raw JSON of the chosen question, which is null when no unused question was
         * found.
         */
        @JavascriptInterface
        public String getRecentQuestion(){
            return qtnStr;
        }


        /**
         * Always reports true to the page.
         */
        @JavascriptInterface
        public boolean isPractiseTest(){
            return true;
        }

        @JavascriptInterface
        public String webUri(){
            return "https://extraclass.com";
        }


    }

}
