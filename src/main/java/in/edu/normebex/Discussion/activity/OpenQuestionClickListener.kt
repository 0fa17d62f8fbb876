/*
 * Starts DiscussionAnswer for a tapped question. The Discuss goes in as a Serializable extra, the
 * row's displayed time text goes in as a second extra, and the same Discuss is also stored in
 * AppController's discussQtn.
 */
package `in`.edu.normebex.Discussion.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.model.Discuss
import java.io.Serializable

class OpenQuestionClickListener(
        private val adapter: DiscussionFragment.ScrollGenericAdapter,
        private val discuss: Discuss,
        private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(adapter.fragment.activity as Context?, DiscussionAnswer::class.java)
        intent.putExtra("question", discuss as Serializable)
        intent.putExtra("time", (holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).txtTime.text.toString())
        // getInstance must return non-null, or the !! throws and the screen is never opened.
        val appController = AppController.getInstance()!!
        appController.discussQtn = discuss
        adapter.fragment.startActivity(intent)
    }
}
