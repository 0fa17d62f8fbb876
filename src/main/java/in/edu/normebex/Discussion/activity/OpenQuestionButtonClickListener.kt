/*
 * Opens the DiscussionAnswer screen for one question when its button is tapped. The question is
 * handed over two ways: as a Serializable extra in the intent, and as the discussQtn field of the
 * AppController singleton. The intent also carries the time text shown in the row.
 */
package `in`.edu.normebex.Discussion.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.model.Discuss
import java.io.Serializable

class OpenQuestionButtonClickListener(
        private val adapter: DiscussionFragment.ScrollGenericAdapter,
        private val discuss: Discuss,
        private val holder: RecyclerView.ViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(adapter.fragment.activity as Context?, DiscussionAnswer::class.java)
        intent.putExtra("question", discuss as Serializable)
        // The holder must be the adapter's MyViewHolder, or this cast throws before anything is
        // started.
        intent.putExtra("time", (holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).txtTime.text.toString())
        val appController = AppController.getInstance()!!
        // Set before startActivity, so the field already holds this question when the new screen
        // is launched.
        appController.discussQtn = discuss
        adapter.fragment.startActivity(intent)
    }
}
