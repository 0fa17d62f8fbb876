/*
 * Click listener that closes the dialog it was built with whenever its view is tapped.
 */
package `in`.edu.normebex.Discussion.activity

import android.app.Dialog
import android.view.View

class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
