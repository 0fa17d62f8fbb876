/*
 * Acts on one question when its share control is tapped. It hands off either to the fragment's
 * DownloadImage task or to a text-share intent wrapped in a chooser.
 */
package `in`.edu.normebex.Discussion.fragment

import android.content.Intent
import android.view.View

import `in`.edu.normebex.Discussion.model.Discuss

class ShareOrDownloadClickListener(private val adapter: RecentQueFragment.ScrollGenericAdapter, private val discuss: Discuss):View.OnClickListener {
    override fun onClick(v: View?) {
        // With images, only the first one is downloaded; otherwise the question text is shared.
        if (!discuss.images.isNullOrEmpty()) {
            adapter.fragment.DownloadImage(adapter.fragment.requireContext()).execute(discuss.images?.get(0))
        } else {
            val shareIntent = Intent()
            shareIntent.setAction(Intent.ACTION_SEND)
            // setPackage limits the send intent to the WhatsApp app, so the chooser can offer only
            // that target.
            shareIntent.setPackage("com.whatsapp")
            shareIntent.setType("text/*")
            // The shared text is the question followed by the store download link.
            shareIntent.putExtra(Intent.EXTRA_TEXT, discuss.question+". Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student")
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            adapter.fragment.startActivity(Intent.createChooser(shareIntent, "Share 2131951661"))
        }

    }
}
