/*
 * Toggles following one question from its list row. The current state comes from the row's
 * Follow/Unfollow label, not from the model. The displayed follower count is parsed, moved by one
 * and written back, and the row is recoloured. The fragment is asked to follow or unfollow on the
 * server, and the question's followedByUserIds and follwoersCount are then updated to match.
 */
package `in`.edu.normebex.Discussion.fragment

import android.view.View
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.RecyclerView

import `in`.edu.normebex.Discussion.model.Discuss
import `in`.edu.normebex.R

class FollowClickListener(private val adapter: RecentQueFragment.ScrollGenericAdapter, private val holder: RecyclerView.ViewHolder, private val discuss: Discuss):View.OnClickListener {
    override fun onClick(v: View?) {
        val anim= AnimationUtils.loadAnimation(adapter.fragment.activity,R.anim.zoom_in1)
        (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).follow.setAnimation(anim)
        // The count label is expected to read like "12 Followers". Splitting on whitespace gives
        // ["12", "Followers"] and only the first token is parsed, so a label that does not start
        // with a number makes toInt throw.
        var followesizes=(holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).txtFollowersCount.text.toString().split("\\s+".toRegex()).toTypedArray()
        var followesize=followesizes[0].toInt()
        // A label of "Unfollow" means the user already follows, so this tap unfollows. Any other
        // label text leads to the follow branch.
        if ((holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).txtFollow.text.equals("Unfollow")) {
            // For example, "12 Followers" becomes "11 Followers" and the icon and label turn to
            // the secondary text colour.
            followesize--
            (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).txtFollowersCount.setText(followesize.toString()+" Followers")
            (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).imgFollow.setColorFilter(adapter.fragment.resources.getColor(R.color.secondary_text))
            (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).txtFollow.setText("Follow")
            (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).txtFollow.setTextColor(adapter.fragment.resources.getColor(R.color.secondary_text))
            adapter.fragment.UnFollowQuestion(discuss.id)
            discuss.followedByUserIds.remove(adapter.fragment.user!!.id)
            discuss.follwoersCount = discuss.follwoersCount - 1;
        } else {
            // For example, "12 Followers" becomes "13 Followers" and the icon and label turn
            // analysis_blue.
            ++followesize
            (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).txtFollowersCount.setText(followesize.toString()+" Followers")
            (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).imgFollow.setColorFilter(adapter.fragment.resources.getColor(R.color.analysis_blue))
            (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).txtFollow.setText("Unfollow")
            (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).txtFollow.setTextColor(adapter.fragment.resources.getColor(R.color.analysis_blue))
            adapter.fragment.FollowQuestion(discuss.id)
            // A question with no followers yet may have a null id list and a null count, so both
            // are initialised before the add and the increment.
            if (discuss.followedByUserIds == null) {
                discuss.followedByUserIds = ArrayList()
            }
            discuss.followedByUserIds.add(adapter.fragment.user!!.id)
            if (discuss.follwoersCount == null) {
                discuss.follwoersCount = 0L
            }
            discuss.follwoersCount = discuss.follwoersCount + 1
        }
    }
}
