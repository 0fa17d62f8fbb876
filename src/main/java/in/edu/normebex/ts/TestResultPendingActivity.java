/*
 * Static screen with an up arrow; pressing it finishes the activity, which returns the user to
 * whatever screen started it.
 */
package in.edu.normebex.ts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.edu.normebex.R;

/**
 * Shown instead of the result for a live test whose results stay hidden until it is assessed.
 * Started with no extras.
 */
public class TestResultPendingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result_pending);
        // The theme must supply an action bar, because the result is used without a null check.
        getSupportActionBar().setTitle("Test Result");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
