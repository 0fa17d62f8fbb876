/*
 * Opens the answer screen for one question. The question travels both as a Serializable "question"
 * extra and through AppController.discussQtn, and the row's displayed time text goes as the "time"
 * extra.
 */
package `in`.edu.normebex.Discussion.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.activity.DiscussionAnswer
import `in`.edu.normebex.Discussion.model.Discuss

import java.io.Serializable

class OpenDiscussionClickListener(private val adapter: RecentQueFragment.ScrollGenericAdapter, private val discuss: Discuss,private val holder: RecyclerView.ViewHolder): View.OnClickListener {

    override fun onClick(v: View?) {
        val intent=Intent(adapter.fragment.activity,
                DiscussionAnswer::class.java)
        intent.putExtra("question",discuss as Serializable)
        // The holder must be a MyViewHolder, or this cast throws.
        intent.putExtra("time",((holder) as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).txtTime.text.toString())
        val appController= AppController.getInstance()
        // This is set before startActivity, so the shared field already holds this question when
        // the answer screen starts.
        appController.discussQtn=discuss
        adapter.fragment.startActivity(intent)
    }
}
