/*
 * Opens a time picker preset from the passed alarm, or 6:00 without one. Saving reads the stored
 * list, updates or appends the entry, writes the list back, then schedules a daily wake-up
 * broadcast and closes. The list is written before the alarm is scheduled, with the same hour and
 * minute for both. Entries are matched by id, so a passed alarm that is missing from the store is
 * saved as a new entry with a fresh id.
 */
package in.edu.normebex.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Sets the time of the wake-up question alarm. An "alarm" extra presets the picker and, when it is
 * already in the stored list, is the one changed. Saving keeps the list in prefs alarm_str and
 * schedules AlarmReceiver daily at that time, with the alarm's code as "alarmId".
 */
public class SetAlarmActivity extends AppCompatActivity {
    TimePicker timePicker;
    /**
     * Null when no alarm extra is passed, in which case saving always appends a new entry.
     */
    Alarm alarm;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_alarm);

        timePicker = (TimePicker) findViewById(R.id.alarm_time_picker);

        if (getIntent().hasExtra("alarm")) {
            alarm = (Alarm) getIntent().getSerializableExtra("alarm");
        }

        // Without an alarm the picker starts at 6 AM, the time AlarmQtnResult offers.
        timePicker.setCurrentHour(alarm != null ? alarm.getHours() : 6);
        timePicker.setCurrentMinute(alarm != null ? alarm.getMinutes() : 0);

        findViewById(R.id.save_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCurrentHour returns 0 to 23 whether the picker shows 12- or 24-hour time,
                // which is what HOUR_OF_DAY below expects.
                saveAlarm(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            }
        });
    }

    private void saveAlarm(int hours, int minutes) {
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        List<Alarm> alarmList = new ArrayList<>();
        // With no stored string the list starts empty, so the first alarm ever saved gets id 1.
        String alarmString = sharedPref.getString(getString(R.string.alarm_str), null);
        if (alarmString != null) {
            alarmList = new Gson().fromJson(alarmString, new TypeToken<List<Alarm>>() {}.getType());
        }

        Alarm myAlarm = null;
        int lastId = 0;
        // One pass both finds the edited entry and tracks the largest id. For example, stored ids
        // 1, 4 and 2 give lastId 4, so a new alarm gets id and code 5.
        for (Alarm storedAlarm : alarmList) {
            if (alarm != null && storedAlarm.getId() == alarm.getId()) {
                myAlarm = storedAlarm;
            }
            lastId = Math.max(lastId, storedAlarm.getId());
        }
        if (myAlarm == null) {
            myAlarm = new Alarm();
            myAlarm.setId(lastId + 1);
            // Code equals the new id, so each alarm gets its own PendingIntent request code and
            // its own schedule.
            myAlarm.setCode(lastId + 1);
            alarmList.add(myAlarm);
        }
        myAlarm.setHours(hours);
        myAlarm.setMinutes(minutes);
        // Flagged so the wall reports the new time, with any rang/stopped report still pending.
        myAlarm.setNetworkCall(true);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(getString(R.string.alarm_str), new Gson().toJson(alarmList));
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new list for any read that follows.
        editor.apply();

        // The next occurrence of the chosen time: today if it is still ahead, else tomorrow.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // At 07:30, for example, choosing 06:00 gives 06:00 tomorrow and choosing 08:00 gives
        // today. A time exactly equal to now also moves to tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("alarmId", myAlarm.getCode());
        // An unchanged code with the same AlarmReceiver intent gets back the existing
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras. setRepeating then replaces
        // the old schedule rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                myAlarm.getCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Repeats every INTERVAL_DAY from the first trigger. On current Android, setRepeating is
        // inexact, so a delivery can come somewhat late.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);

        // %02d pads both parts with a leading zero, so 6 and 5 show as 06:05.
        Toast.makeText(this, String.format("Alarm set for %02d:%02d", hours, minutes), Toast.LENGTH_SHORT).show();
        finish();
    }
}
