/*
 * Shows one of two popup cards, chosen by the "popUpType" extra, and re-arms the alarm that will
 * broadcast to PopUpReceiver next. "QUESTION" shows the question-of-the-day card and schedules the
 * next question alarm at 10:00. Any other type shows the pocket-money card and schedules another
 * one two hours later. With no extra, the pocket-money card is shown and no alarm is set. The card
 * buttons open AuroScholarActivity or a webview for the daily question, built with the course id
 * read from shared preferences.
 */
package in.edu.normebex.activity.sp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import in.edu.normebex.R;
import in.edu.normebex.service.PopUpReceiver;

import java.util.Date;

public class PopPocketMoney extends Activity {

    LinearLayout pocketBtnLayout, qtnBtnLayout;
    RelativeLayout viewFinish;
    CardView pocketLayout, qtnLayout;
    TextView qtn_close;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_pocket_money);

        pocketBtnLayout = findViewById(R.id.ll_startEarning);
        qtnBtnLayout = findViewById(R.id.ll_qtnEarning);
        qtn_close = findViewById(R.id.close);
        viewFinish = findViewById(R.id.viewFinish);
        Log.i("claerpop","k");

        pocketLayout = findViewById(R.id.pocketmoneylayout);
        qtnLayout = findViewById(R.id.qtn_day_layout);
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Read once and declared final so the question button's listener can append it to the
        // daily question URL.
        final String courseId = sharedPreferences.getString(getString(R.string.user_course_url), null);

        // Tapping the area around the card closes the popup.
        viewFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getIntent().hasExtra("popUpType")) {

            Bundle myBundle = getIntent().getExtras();
            type = myBundle.getString("popUpType");
            // Only the exact string "QUESTION" selects the question card. Every other value falls
            // through to pocket money.
            if(type.equals("QUESTION")) {
                qtnLayout.setVisibility(View.VISIBLE);
                pocketLayout.setVisibility(View.GONE);
                setQtnOfDayAlarm();
            } else {
                qtnLayout.setVisibility(View.GONE);
                pocketLayout.setVisibility(View.VISIBLE);

                setPopAlarm();
            }
        } else {

            qtnLayout.setVisibility(View.GONE);
            pocketLayout.setVisibility(View.VISIBLE);


        }

        pocketBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popUp extra is set to true, and the popup finishes right after launching, so
                // Back from AuroScholarActivity does not land on it.
                Intent intent = new Intent(PopPocketMoney.this, AuroScholarActivity.class);
                intent.putExtra("popUp", true);
                startActivity(intent);

                finish();
            }
        });

        qtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        qtnBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Unlike the pocket-money button, this one does not finish, so Back returns to
                 // the popup.
                 Intent intent = new Intent(PopPocketMoney.this, ActivityWebview.class);
                intent.putExtra("type", "blog");
                intent.putExtra("url", "https://learning.example/dialyquestion/" + courseId);
                startActivity(intent);
            }
        });


    }

    /**
     * Schedules the next pocket-money popup 1000 × 60 × 120 = 7,200,000 ms, or two hours, from
     * now.
     */
    private void setPopAlarm() {
        Intent dailyQuestionReceiver = new Intent(this, PopUpReceiver.class);
        dailyQuestionReceiver.putExtra("popUpType", "POCKETMONEY");
        // Request code 11 must differ from the question alarm's 12. Extras do not count when
        // PendingIntents are compared, so a shared code would make the two alarms one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 11, dailyQuestionReceiver, 0);

        AlarmManager alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        // On API 23 and up, setExactAndAllowWhileIdle lets the alarm fire even while the device is
        // in Doze. Older versions use setExact.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 120, pendingIntent);

        } else {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 120, pendingIntent);
        }

    }

    private void setQtnOfDayAlarm() {

        Date d = new Date();
        // Minutes until the question alarm. At 14:30, t = ((24 - 14) - 1 + 10) * 60 + 30 = 1170,
        // which fires at 10:00 the next day. At 8:30, t = 1 * 60 + 30 = 90.
        int hours = d.getHours();
        int mins = d.getMinutes();
        int t = 0;
        // Before 10:00: at 9:00 the first branch gives (10 − 9) × 60 + 0 = 60 minutes. The % 60
        // makes the 60 − 0 term add nothing.
        if (hours < 10) {
            if (mins == 0) {
                t = ((10 - hours) *60)  + (60 - mins) % 60;
            } else {
                t = ((10 - (hours + 1)) *60) + (60 - mins);
            }

        } else {
            // At exactly 10:00, t = ((24 − 10) + 10) × 60 + 0 = 1440, so the alarm fires at 10:00
            // the next day.
            t = ((mins == 0) ? (((24 - hours) + 10) * 60 ) + (60 - mins) % 60 : ((24 - hours) - 1 + 10) * 60  + (60 - mins));
        }
        Intent dailyQuestionReceiver = new Intent(this, PopUpReceiver.class);
        dailyQuestionReceiver.putExtra("popUpType", "QUESTION");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 12, dailyQuestionReceiver, 0);

        AlarmManager alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // Unlike the pocket-money alarm, this uses set, which since API 19 is inexact, so the
        // system may deliver it somewhat later than the computed time.
        alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * t, pendingIntent);

    }


}
