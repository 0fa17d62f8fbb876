/*
 * Shows a completion screen whose single button reports RESULT_OK to the caller and then closes
 * the screen.
 */
package `in`.edu.normebex.activity.launch

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import `in`.edu.normebex.R

class CompleteActivity : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complete)

        var btnGoBack = findViewById<TextView>(R.id.btnGoBack)
        btnGoBack.setOnClickListener {
            // The result must be set before finish() so the launching activity receives RESULT_OK.
            // Leaving by the back button yields the default RESULT_CANCELED instead.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
