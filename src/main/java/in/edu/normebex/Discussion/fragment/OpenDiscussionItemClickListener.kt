/*
 * Opens the answer screen for a question, which may be null here. The question goes into the
 * "question" extra and into AppController.discussQtn, and the holder's time text goes into "time".
 */
package `in`.edu.normebex.Discussion.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import `in`.edu.normebex.AppController
import `in`.edu.normebex.Discussion.activity.DiscussionAnswer
import `in`.edu.normebex.Discussion.model.Discuss

import java.io.Serializable

class OpenDiscussionItemClickListener(private val adapter: RecentQueFragment.ScrollGenericAdapter, private val discuss: Discuss?, private val holder: RecyclerView.ViewHolder?): View.OnClickListener {
    override fun onClick(v: View?) {
        val intent= Intent(adapter.fragment.activity,
                DiscussionAnswer::class.java)
        intent.putExtra("question",discuss as Serializable?)
        // A null holder, or a holder of another type, makes this cast throw.
        intent.putExtra("time",((holder) as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).txtTime.text.toString())
        val appController= AppController.getInstance()
        // The shared field is assigned before the activity launch, so it may be set to null when
        // no question was given.
        appController.discussQtn=discuss
        adapter.fragment.startActivity(intent)
    }
}
