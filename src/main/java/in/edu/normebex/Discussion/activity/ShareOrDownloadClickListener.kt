/*
 * On tap, a question with at least one image has its first image fetched through the fragment's
 * DownloadImage task. A question without images is shared as plain text instead, through a send
 * intent aimed at one fixed app package.
 */
package `in`.edu.normebex.Discussion.activity

import android.content.Intent
import android.view.View
import `in`.edu.normebex.Discussion.model.Discuss

class ShareOrDownloadClickListener(
        private val adapter: DiscussionFragment.ScrollGenericAdapter,
        private val discuss: Discuss
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Null or empty images select sharing.
        if (!discuss.images.isNullOrEmpty()) {
            (adapter.fragment).DownloadImage(adapter.fragment.requireContext()).execute(discuss.images!![0] as String)
        } else {
            val share = Intent()
            share.action = Intent.ACTION_SEND
            // Setting a package limits which app can receive the send intent.
            share.setPackage("com.whatsapp")
            share.type = "text/*"
            // The shared text is the question followed by a fixed promotional sentence.
            share.putExtra(Intent.EXTRA_TEXT, discuss.question + ". Download now https://play.google.com/store/apps/details?id=in.edu.normebex.student")
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            adapter.fragment.startActivity(Intent.createChooser(share, "Share 2131951661"))
        }
    }
}
