/*
 * Shows a question's first image full screen in a dialog. It builds a title-less Dialog from
 * custom_image, stretches its window to match the parent and sets the title text. It then loads
 * the image URL through AppController's shared image loader and wires the close view to
 * DismissDialogClickListener before showing.
 */
package `in`.edu.normebex.Discussion.fragment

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

class ShowImageDialogClickListener(private val adapter: RecentQueFragment.ScrollGenericAdapter, private val discuss: Discuss?) : View.OnClickListener {
    override fun onClick(v: View?) {
        // context!! throws if the fragment is no longer attached when the tap arrives.
        val dialog = Dialog(adapter.fragment.context!!, R.style.CustomDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.custom_image);
        dialog.getWindow()!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val myImage = dialog.findViewById<CustomImageView>(R.id.image)
        val cancel_btn = dialog.findViewById<AppCompatImageView>(R.id.imageview)
        val title = dialog.findViewById<TextView>(R.id.textView2)
        title.setText(discuss!!.title)
        // A non-null question with at least one image is needed here. An empty image list throws
        // on index 0.
        val imageurl = discuss!!.images[0]
        val appController = AppController.getInstance()
        myImage.setImageUrl(imageurl, appController.imageLoader)
        cancel_btn.setOnClickListener(DismissDialogClickListener(dialog))
        dialog.show()
    }
}
