/*
 * Confirmation screen that shows the number of months from the "duration" extra, and on Done
 * returns to the live class dashboard.
 */
package in.edu.normebex.activity.sp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassDashboardActivityV2;

public class PaymentSuccessfulActivity extends AppCompatActivity {

    TextView successText, done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_successfull);

        successText = findViewById(R.id.v_successText);
        done = findViewById(R.id.done);

        // If the "duration" extra is missing, the text reads 0 months.
        successText.setText("You have availed " + getIntent().getIntExtra("duration",0) + " months live course subscription with us. #HAPPYSTUDY");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(PaymentSuccessfulActivity.this, LiveClassDashboardActivityV2.class);
                // CLEAR_TOP closes any activities above an existing dashboard instance in the
                // task, so Back from the dashboard does not come back here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }
}
