/*
 * Closes the dialog that reported a button click, whatever button was pressed.
 */
package `in`.edu.normebex.Discussion.fragment

import android.content.DialogInterface

object AlertDismissClickListener:DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
