/*
 * Receives the alarm broadcast and opens AlarmQtnActivity. It takes the testing flag and any alarm
 * from the intent. When an alarmId is present, it replaces that alarm with the stored entry whose
 * code equals the id, read from the JSON list in shared preferences.
 */
package in.edu.normebex.alarm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

import com.google.gson.Gson;

import in.edu.normebex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {
    MediaPlayer mp;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("alam","alam");

        boolean testing=false;
        Alarm alarm=null;
        if(intent.hasExtra("testing")){
            testing=intent.getExtras().getBoolean("testing");
        }

        if(intent.hasExtra("alarm")){
            alarm=(Alarm) intent.getSerializableExtra("alarm");
        }

        if(intent.hasExtra("alarmId")) {
            Log.i("log", intent.toString());

            Integer alarmId = intent.getExtras().getInt("alarmId");
            SharedPreferences reader = context.getSharedPreferences(
                    context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
            String alarmString = reader.getString(context.getString(R.string.alarm_str), null);
            if (alarmString != null) {
                try {
                    JSONArray alarmArray = new JSONArray(alarmString);
                    for (int i = 0; i < alarmArray.length(); i++) {
                        JSONObject jsonObject = alarmArray.getJSONObject(i);
                        // Scanning continues after a match, so the last matching entry wins. An
                        // entry without code throws, which ends the scan and keeps the alarm found
                        // so far.
                        if (jsonObject.getInt("code") == alarmId) {
                            alarm = new Gson().fromJson(alarmArray.get(i).toString(), Alarm.class);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            Log.i("alarmId",""+alarmId);
        }

        context.getPackageManager();
        Intent alarmService = new Intent();
        String pkgName = context.getPackageName();
        alarmService.setComponent(new ComponentName(pkgName , "in.edu.normebex.alarm.AlarmQtnActivity"));
        // A receiver has no activity task, so the activity must start in a new one.
        alarmService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alarmService.putExtra("alarmType","yes");
        // This may be null when there is neither an alarm extra nor a matching stored entry.
        alarmService.putExtra("alarm", alarm);
        alarmService.putExtra("testing",testing);
        context.startActivity(alarmService);
    }
}
