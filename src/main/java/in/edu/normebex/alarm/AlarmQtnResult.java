/*
 * Shows the screen that follows a correctly answered alarm question and offers to set the next
 * alarm. onCreate reads the testing flag and alarm from the intent, marks that alarm stopped in
 * the stored list and labels the screen with the next time. The button opens SetAlarmActivity with
 * an alarm to schedule.
 */
package in.edu.normebex.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import in.edu.normebex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmQtnResult extends AppCompatActivity {
    LinearLayout alarmBtn;
    boolean testing=false;
    Alarm alarm;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_qtn_result);

        alarmBtn=(LinearLayout)findViewById(R.id.setalarm);
        TextView alarmText=(TextView)findViewById(R.id.alarmtext);

        if(getIntent().hasExtra("testing")){
            Bundle extras = getIntent().getExtras();
            testing=extras.getBoolean("testing");
        }

        if(getIntent().hasExtra("alarm")){
            alarm=(Alarm)getIntent().getSerializableExtra("alarm");
        }

        if(alarm!=null){
            updteSharedPref();
        }

        // Trial runs and launches without an alarm fall back to 6:00. Otherwise hours and minutes
        // are joined without padding, so 7 and 5 show as "Alarm at 7:5 tomorrow".
        if(testing || alarm==null) {
            alarmText.setText("Alarm at 6 AM tomorrow");
        }else{
            alarmText.setText("Alarm at "+alarm.getHours()+":"+alarm.getMinutes()+" tomorrow");
        }

        alarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AlarmQtnResult.this, SetAlarmActivity.class);
                intent.putExtra("testing",testing);

                // The fallback sends a new alarm at 6:00; otherwise the received alarm object
                // itself is passed on, keeping its id.
                if(testing || alarm==null){
                    Alarm alarm=new Alarm();
                    alarm.setMinutes(0);
                    alarm.setHours(6);
                    intent.putExtra("alarm",alarm);
                }else {
                    Alarm alarm=new Alarm();
                    alarm.setHours(AlarmQtnResult.this.alarm.getHours());
                    alarm.setMinutes(AlarmQtnResult.this.alarm.getMinutes());
                    intent.putExtra("alarm", AlarmQtnResult.this.alarm);
                }

                startActivity(intent);
            }
        });
    }

    /**
     * Reads the stored alarm JSON list, flags the entry with the current alarm's id as stopped and
     * needing a network call, and writes the list back. Any failure is swallowed before the write,
     * leaving the stored list unchanged.
     */
    private void updteSharedPref(){
        try {
            SharedPreferences sharedPref = getSharedPreferences(
                    getString(R.string.preference_file_key), Context.MODE_PRIVATE);

            String alarmString=sharedPref.getString(getString(R.string.alarm_str),null);
            JSONArray alarmsArray=new JSONArray(alarmString);

            List<Alarm> alarmList=new ArrayList<>();

            for(int i=0; i<alarmsArray.length(); i++){
                JSONObject alarmObj =alarmsArray.getJSONObject(i);
                Alarm myAlarm=new Gson().fromJson(alarmObj.toString(),Alarm.class);
                if(myAlarm.getId()==alarm.getId()){
                    myAlarm.setStopped(true);
                    myAlarm.setNetworkCall(true);
                }
                alarmList.add(myAlarm);
            }
            SharedPreferences.Editor editor=sharedPref.edit();
            editor.putString(getString(R.string.alarm_str),new Gson().toJson(alarmList));
            editor.apply();
        }catch (Exception ex){

        }
    }


}
