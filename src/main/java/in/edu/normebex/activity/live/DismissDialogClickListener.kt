/*
 * Click listener that closes the given dialog, so any view can act as its dismiss button.
 */
package `in`.edu.normebex.activity.live

import android.app.Dialog
import android.view.View

class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener
{
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
