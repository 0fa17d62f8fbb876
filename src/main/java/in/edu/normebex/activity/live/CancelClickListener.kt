/*
 * Click listener that holds the Dialog it was built with and dismisses it on every click.
 */
package `in`.edu.normebex.activity.live

import android.app.Dialog
import android.view.View

internal class CancelClickListener(private val dialog: Dialog) : View.OnClickListener {

    /**
     * Any click closes the dialog; the clicked view is not checked.
     */
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
