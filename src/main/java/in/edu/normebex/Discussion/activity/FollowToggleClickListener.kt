/*
 * Toggles whether the current user follows a question when the follow control in its list row is
 * tapped. The row's views are updated first, from what is already on screen. The fragment is then
 * asked to send the follow or unfollow call. Last, the Discuss item is changed so a rebound row
 * shows the same state. The current state is read from the label text, not from the item, so label
 * and item must stay in step.
 */
package `in`.edu.normebex.Discussion.activity

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import `in`.edu.normebex.R
import `in`.edu.normebex.Discussion.model.Discuss

class FollowToggleClickListener(
        private val adapter: DiscussionFragment.ScrollGenericAdapter,
        private val holder: RecyclerView.ViewHolder,
        private val discuss: Discuss
) : View.OnClickListener {
    override fun onClick(v: View) {
        val animation1 = AnimationUtils.loadAnimation(adapter.fragment.activity as Context?, R.anim.zoom_in1)
        (holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).follow.animation = animation1
        // the count text has the form "<n> Followers"
        val splits: List<String> = (holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).txtFollowersCount.text.toString().split("\\s+".toRegex())
        // Parses the leading number: for "12 Followers", splits[0] is "12" and becomes 12. A label
        // that does not start with digits throws NumberFormatException.
        var followersCount = splits[0].toInt()

        // A label of "Unfollow" means the user follows now, so this branch undoes it: "12
        // Followers" becomes "11 Followers" and the label returns to "Follow".
        if ((holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).txtFollow.text == "Unfollow") {
            followersCount--
            (holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).txtFollowersCount.text = followersCount.toString() + " Followers"
            (holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).imgFollow.setColorFilter(adapter.fragment.resources.getColor(R.color.secondary_text))
            (holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).txtFollow.text = "Follow"
            (holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).txtFollow.setTextColor(adapter.fragment.resources.getColor(R.color.secondary_text))
            adapter.fragment.UnFollowQuestion(discuss.id)
            // Both user and followedByUserIds must be non-null here, or the !! throws after the
            // unfollow call has already been made.
            discuss.followedByUserIds!!.remove(adapter.fragment.user!!.id)
            discuss.follwoersCount = discuss.follwoersCount!! - 1
        } else {
            followersCount++
            (holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).txtFollowersCount.text = followersCount.toString() + " Followers"
            (holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).imgFollow.setColorFilter(adapter.fragment.resources.getColor(R.color.analysis_blue))
            (holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).txtFollow.text = "Unfollow"
            (holder as DiscussionFragment.ScrollGenericAdapter.MyViewHolder).txtFollow.setTextColor(adapter.fragment.resources.getColor(R.color.analysis_blue))
            adapter.fragment.FollowQuestion(discuss.id)
            // The list and count may be null on an item that was never followed, so they are
            // created before the first add. A null count becomes 0 and then 1.
            if (discuss.followedByUserIds == null)
                discuss.followedByUserIds = ArrayList()
            discuss.followedByUserIds!!.add(adapter.fragment.user!!.id)
            if (discuss.follwoersCount == null) {
                discuss.follwoersCount = 0L
            }
            discuss.follwoersCount = discuss.follwoersCount!! + 1
        }
    }
}
