/*
 * Shows a question's first image in a full-screen dialog, with the question title above it. A new
 * dialog is built on each tap from the custom_image layout. The image is loaded by URL through the
 * AppController's shared image loader. The close view dismisses the dialog through
 * DismissDialogClickListener.
 */
package `in`.edu.normebex.Discussion.activity

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.model.Discuss
import `in`.edu.normebex.R
import `in`.edu.normebex.util.CustomImageView

class ShowImageDialogClickListener(
        private val adapter: DiscussionFragment.ScrollGenericAdapter,
        private val discuss: Discuss
) : View.OnClickListener {
    override fun onClick(v: View) {
        // context!! throws if the fragment has no context when the tap arrives.
        val mDialog = Dialog(adapter.fragment.context!!, R.style.CustomDialogTheme)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mDialog.setContentView(R.layout.custom_image)
        // Stretches the window to match its parent in both directions, which gives the full-screen
        // look.
        mDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val imgView = mDialog.findViewById<CustomImageView>(R.id.image)
        val imgClose = mDialog.findViewById<AppCompatImageView>(R.id.imageview)
        val textView2 = mDialog.findViewById<TextView>(R.id.textView2)
        textView2.text = discuss.title

        //set the image and the close button
        val url = discuss.images!![0] as String
        // discuss.images must hold a String at index 0, or the URL read above throws before the
        // dialog is shown.
        val mImageLoader = AppController.getInstance()!!.imageLoader
        imgView.setImageUrl(url, mImageLoader)
        imgClose.setOnClickListener(DismissDialogClickListener(mDialog))
        mDialog.show()
    }
}
