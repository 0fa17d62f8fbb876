/*
 * Handles taps on a question row's bookmark icon. It swaps the icon, animates it, asks
 * RecentQueFragment to bookmark or unbookmark on the server, and then edits the question's local
 * bookmarkByUserIds list to match.
 */
package `in`.edu.normebex.Discussion.fragment

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import `in`.edu.normebex.Discussion.model.Discuss
import `in`.edu.normebex.R

/**
 * Toggles the bookmark on one question. The state is read from the question's bookmarkByUserIds
 * and written to adapter.isBookMarked before the server call.
 */
class BookmarkClickListener(private val adapter: RecentQueFragment.ScrollGenericAdapter, private val holder: RecyclerView.ViewHolder, private val discuss: Discuss):View.OnClickListener {
    /**
     * Both branches run in the same order: flag, animation, fragment call, icon swap, local list
     * edit, then snackbar. Because the local list is edited right away, a second tap chooses the
     * opposite branch without waiting for a server reply.
     */
    override fun onClick(p0: View?) {

        val anim: Animation = AnimationUtils.loadAnimation(adapter.fragment.activity, R.anim.zoom_in1)
        // A null list counts as not bookmarked, so the else branch runs. The fragment's user must
        // be set, or `!!` throws here.
        if (discuss.bookmarkByUserIds?.contains(adapter.fragment.user!!.id) == true) {
            adapter.isBookMarked=false
            (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).imgBookmark.startAnimation(anim)
            adapter.fragment.unBookmarkQuestion(discuss.id)
            (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).imgBookmark.setImageDrawable(adapter.fragment.resources.getDrawable(R.drawable.ic_bookmark_border_black_24dp))
            discuss.bookmarkByUserIds.remove(adapter.fragment.user!!.id)
            // The snackbar is anchored to the fragment's linearLayout, which must be non-null or
            // `!!` throws.
            Snackbar.make(adapter.fragment.linearLayout!!, "Bookmark Removed", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show()
        } else {
            adapter.isBookMarked=true
            (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).imgBookmark.startAnimation(anim)
            adapter.fragment.bookmarkQuestion(discuss.id)
            (holder as `in`.edu.normebex.Discussion.fragment.RecentQueFragment.ScrollGenericAdapter.MyViewHolder).imgBookmark.setImageDrawable(adapter.fragment.resources.getDrawable(R.drawable.ic_bookmark_black_24dp))
            // A question nobody has bookmarked may carry a null list, so it is created before the
            // first add.
            if (discuss.bookmarkByUserIds == null) discuss.bookmarkByUserIds = ArrayList()
            discuss.bookmarkByUserIds.add(adapter.fragment.user!!.id)
            Snackbar.make(adapter.fragment.linearLayout!!, "Bookmarked Successfully", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show()
        }
    }
}
