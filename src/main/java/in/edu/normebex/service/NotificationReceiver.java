/*
 * Polls the server for recent notifications, stores new ones in the local database, posts up to
 * two of them as system notifications, and then schedules itself to run again. An alarm or
 * broadcast calls onReceive, which sends a request; on a response, getNotifications saves each
 * unseen item with used = 0. showNotifications then reads the stored rows, posts the unused ones
 * through sendNotification, marks them used and reports each one with sendReport. Both the success
 * path and the error path call createNextSchedule, so the two-hour polling chain continues after a
 * failure. The dbManager field is opened in the response handler and then read by
 * showNotifications, so showNotifications must not run before it is set.
 */
package in.edu.normebex.service;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AppLaunchActivity;
import in.edu.normebex.alarm.DBManager;
import in.edu.normebex.doubts.ImageScanActivity;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Created and opened inside the response handler; showNotifications reads it afterwards and
     * never creates its own.
     */
    DBManager dbManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        getNotifications(context);
    }

    /**
     * Builds and queues the authenticated GET for recent notifications. All database and
     * notification work happens later, in the Volley listeners.
     */
    private void getNotifications(final Context context) {

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, "https://api.example/m/recentnotifications", null, new
                Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("Set", "Ques" + response);
                        Calendar cal22 = Calendar.getInstance();
                        Log.v("EndTime", String.valueOf(cal22.getTimeInMillis()));

                        try{
                            // A missing or JSON-null "data" field skips storing and showing, but
                            // the finally block still reschedules.
                            if (!response.isNull("data")) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                try {

                                    dbManager = new DBManager(context);
                                    dbManager.open();

                                    // Only ids with no stored row are inserted, so an item
                                    // returned by several polls is stored once and is not shown
                                    // again. For example, ids [a, b] with a already stored insert
                                    // only b, with used = 0.
                                    for(int i = 0;i < jsonArray.length();i++){
                                        Log.i("looping","loo");
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        String notificationId = jsonObject.getString("id");
                                        Cursor isDataNoCursor = dbManager.fetchParticularNotifcation(notificationId);

                                        if(!isDataNoCursor.moveToFirst())
                                        {
                                            dbManager.insertNotification(jsonObject.toString(), 0,notificationId);

                                        }

                                    }
                                    // Runs once after the whole array is saved, so it sees both
                                    // the new rows and any earlier unused rows.
                                    showNotifications(context);



                                } catch (SQLException e) {
                                    Log.i("looping","looeeeee");
                                    e.printStackTrace();
                                }
                            }

                        }catch(Exception e){
                            Toast.makeText(context, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();

                        } finally {
                            // Runs on every successful response, including failures, so the next
                            // poll is always scheduled.
                            createNextSchedule(context);
                        }
                    }
                }, new
                Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Rescheduling comes before error handling, so a failing error helper
                        // cannot stop the polling chain.
                        createNextSchedule(context);
                        VolleyErrorHelper.handleVolleyError(context, error);
                        //some error occured
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() {

                // Returning null gives no extra headers when there is no context. Otherwise the
                // stored user id and token are sent, and either may be null if the preference was
                // never written.
                if (context == null) {
                    return null;
                }
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                String userId = sharedPreferences.getString(context.getString(R.string.user_id), null);
                String accessToken = sharedPreferences.getString(context.getString(R.string.user_access_token), null);
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("accessToken", accessToken);
                params.put("ApiClient", "ANDROID");
                params.put("appName", "SELFSTUDI");
                return params;
            }

        }
        ;
        // 20 s timeout with one retry. A slow server therefore gets at most two attempts before
        // the error listener reschedules.
        req.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req,"Receiver");
    }

    /**
     * Walks the stored rows from the cursor's current position. Each unused row is posted, marked
     * with used = 1 by row id, reported, and its server id is remembered. Rows that are already
     * used are skipped without counting.
     */
    private void showNotifications( Context context) {



        Log.i("shwoing","shwoing");
        Cursor notificationCursor = dbManager.fetchNotifications();
        List<String> OldNotificationArray = new ArrayList<String>();
        int notifcationcount = 0;

        String notificationString = null;
        String blogUrl,notifyId,topicId,notifyType,notifyTitle,objectId;


        while (!notificationCursor.isAfterLast()) {
            String notificationId = notificationCursor.getString(notificationCursor.getColumnIndex("notifyId"));

            long notificationRowId = notificationCursor.getInt(notificationCursor.getColumnIndex("_id"));

            int used = notificationCursor.getInt(notificationCursor.getColumnIndex("used"));
            notificationString = notificationCursor.getString(notificationCursor.getColumnIndex("notifyString"));
            try {

                JSONObject notificationObject = new JSONObject(notificationString);

                Log.i("bitmapp",notificationString);
                Log.i("used",used+"");
                 // Optional fields default to null (or "" for title and text); notifyType and id
                 // are required, and if either is missing the row is skipped by the catch below.
                 blogUrl = null;if (notificationObject.has("blogUrl")) blogUrl = notificationObject.getString("blogUrl");
                topicId = null;if (notificationObject.has("topicId")) topicId = notificationObject.getString("topicId");
                notifyType = notificationObject.getString("notifyType");
                notifyId = notificationObject.getString("id");
                notifyTitle = "";if (notificationObject.has("notifyTitle")) notifyTitle = notificationObject.getString("notifyTitle");
                String notifyString = "";if (notificationObject.has("text")) notifyString = notificationObject.getString("text");
                 objectId = null;if (notificationObject.has("objectId")) objectId = notificationObject.getString("objectId");

                if (used == 0) {
                    // Always passes a null bitmap and null image URL, so only the collapsed layout
                    // and no big-picture style are used here.
                    sendNotification(context, "", notifyString,null, "True", topicId, notifyType, null, notifyTitle, blogUrl, notifyId, objectId);

                    notifcationcount = notifcationcount + 1 ;
                    dbManager.updateNotification(notificationRowId,1);

                    sendReport(notifyId,context);
                    OldNotificationArray.add(notifyId);

                }



            }catch(Exception e){
                // skip the unreadable row so the loop can advance
                notificationCursor.moveToNext();
                continue ;
            }

            try{

                notificationCursor.moveToNext();

                // Caps each pass at two posted notifications. When the second one is posted, the
                // server ids posted in this pass are deleted from the table and the loop stops.
                // Example: unused rows x, y, z post x and y, delete both, and leave z for the next
                // alarm.
                if (notifcationcount == 2){



                    for(String eachId: OldNotificationArray){
                        dbManager.deleteNotificationById(eachId);
                    }
                    break;

                }

            }catch(Exception e){
                continue;
            }


        }
    }

    /**
     * Tells the server this user received the notification. It is a POST with notifyId and userId
     * in the query string and no body, and the response is only logged.
     */
    private void sendReport(String notifyId,Context context){

        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString(context.getString(R.string.user_id), null);


        Log.v("report","report");
        String requestURL = "https://api.example/m/notify/receivedlist?notifyId=" + notifyId + "&userId="
                + userId ;

        JsonObjectRequest notificationReport = new JsonObjectRequest(Request.Method.POST, requestURL, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.v("ResponseNotification",response.toString());

            }
        }, error -> {
            error.printStackTrace();
            VolleyErrorHelper.handleVolleyError(context, error);
            //some error occured

        })
        {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParamswithContext(context);
            }

        };

        AppController.getInstance().addToRequestQueue(notificationReport, "notioficatio");


    }



    /**
     * Opens a blocking HTTP connection and decodes the body into a bitmap. It returns null on any
     * exception, including a bad URL or undecodable data, and must be called off the main thread
     * because Android forbids network access there.
     */
    public Bitmap getBitmapFromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap2 = BitmapFactory.decodeStream(input);

            return bitmap2;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }


    /**
     * Builds one system notification from a custom collapsed layout and posts it. It also
     * broadcasts the same fields in a Bundle so that a listener in the app can react.
     */
    private void sendNotification(Context context,String doubtType, String text, Bitmap bitmap2,String popUp,String topicId,String notifyType,String imageUrl, String title,String blogUrl,String notificationId,String objectId) {

        // The notification number comes from the server id's hash, so posting the same id again
        // replaces the earlier notification instead of adding another one.
        int notificationNo = notificationId.hashCode();
        Bundle bundle = new Bundle();

        Intent intent = new Intent(context, AppLaunchActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A unique action per call stops Android from treating this intent as equal to a previous
        // one. Otherwise, with request code 0, an earlier pending intent could be reused and carry
        // stale extras.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        intent.putExtra("AnotherActivity", popUp);
        intent.putExtra("notifyType", notifyType);
        intent.putExtra("topicId", topicId);
        intent.putExtra("doubtType", doubtType);
        intent.putExtra("title",title);
        intent.putExtra("imageUrl",imageUrl);
        intent.putExtra("blogUrl",blogUrl);
        intent.putExtra("notifyId", notificationId);
        intent.putExtra("objectId", objectId);

        // FLAG_ONE_SHOT lets the tap intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        bundle.putString("AnotherActivity", popUp);
        bundle.putString("notifyType", notifyType);
        bundle.putString("topicId", topicId);
        bundle.putString("doubtType", doubtType);
        bundle.putString("imageUrl",imageUrl);
        bundle.putSerializable("title", title);
        bundle.putString("blogUrl",blogUrl);
        bundle.putString("notifyId", notificationId);
        bundle.putString("objectId", objectId);

        RemoteViews collapsedView =
                new RemoteViews(context.getPackageName(),
                        R.layout.notification_collapsed);
        RemoteViews expandedView =
                new RemoteViews(context.getPackageName(),
                        R.layout.notification_expanded);

        // The channel id must match the channel created below on Android O and later, or the
        // notification is not shown there.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "notify_001")
            .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCustomContentView(collapsedView)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(pendingIntent);

        // The expanded layout is attached only when there is a bitmap, although its views are
        // filled in either way.
        if(bitmap2!=null) {
            mBuilder.setCustomBigContentView(expandedView);
        }

        collapsedView.setTextViewText(R.id.notificationTitle,
                title);
        collapsedView.setTextViewText(R.id.notificationTime,
                DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME));
        collapsedView.setTextColor(R.id.notificationTitle,context.getResources().getColor(R.color.primary));
        collapsedView.setTextViewText(R.id.notificationDesc,
               text);
        expandedView.setImageViewBitmap(R.id.v_bigNotificationImage,
               bitmap2);
        expandedView.setTextViewText(R.id.notificationTitle,
               title);
        expandedView.setTextViewText(R.id.notificationTime,
                DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME));
        expandedView.setTextViewText(R.id.notificationDesc,
               text);

        Intent cintent = new Intent(context, ImageScanActivity.class);
        expandedView.setOnClickFillInIntent(R.id.click, cintent);

        // The big-picture style is used only with a bitmap, a non-empty image URL and a type other
        // than DOUBTS. Otherwise the custom views stay in place.
        if (bitmap2 != null && imageUrl!=null && !imageUrl.equals("")) {
            if (!notifyType.equals("DOUBTS")) {


                mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap2)
                        .setSummaryText(text));

            }}


        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("notify_001","Channel human readable title",NotificationManager.IMPORTANCE_DEFAULT);

            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(notificationNo, mBuilder.build());
        // The broadcast bundle carries the same keys as the tap intent, so receivers can handle it
        // the same way as a launch from the notification.
        Intent intent2 = new Intent("in.edu.normebex.DemoClassDetails");
        intent2.putExtra("bundle", bundle);
        context.sendBroadcast(intent2);

              }

    /**
     * Arms the next poll two hours from now (7,200,000 ms). The fixed request code 11111 and the
     * identical intent yield the same pending intent, so each call replaces the pending alarm
     * instead of adding another.
     */
    private void createNextSchedule(Context context) {

        Intent CalendarIntent = new Intent(context, NotificationReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 11111, CalendarIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // API 23+ uses the idle-allowed exact alarm so it still fires in Doze. API 19–22 needs
        // setExact because plain set became inexact there. Older versions use set, which is
        // already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 7200000, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 7200000, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 7200000, pendingIntent);
        }
    }
}
