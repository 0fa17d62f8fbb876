/*
 * Scroll listener that asks for the next page when the list nears its end. On every scroll it
 * copies the item count and the last visible position into the adapter. It then fires the
 * adapter's load-more callback and sets isLoading, so later scrolls wait; isLoading stays true
 * until other code resets it.
 */
package `in`.edu.normebex.Discussion.activity

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(
        private val adapter: DiscussionFragment.ScrollGenericAdapter,
        private val linearLayoutManager: LinearLayoutManager?
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        Log.i("scroll stated", "s")
        // Without a layout manager, nothing is tracked and no load happens.
        if (linearLayoutManager != null) {
            adapter.totalItemCount = linearLayoutManager.itemCount
            adapter.lastVisibleItem = linearLayoutManager
                    .findLastVisibleItemPosition()
            Log.i("last", "" + adapter.lastVisibleItem)
            Log.i("last", "" + adapter.isLoading)
            // Loads only when the list holds more than visibleThreshold items, no load is pending,
            // and the last visible position is within visibleThreshold of the end. With 20 items
            // and a threshold of 5, reaching position 15 triggers it, since 20 <= 15 + 5.
            if (adapter.contacts!!.size > adapter.visibleThreshold && !adapter.isLoading
                    && adapter.totalItemCount <= adapter.lastVisibleItem
                            + adapter.visibleThreshold) {
                if (adapter.onLoadMoreListener != null) {
                    Log.i("calling last", "" + adapter.lastVisibleItem)
                    Log.i("calling last", "" + adapter.isLoading)
                    adapter.onLoadMoreListener!!.onLoadMore()
                }
                // Set even when no callback is attached, so no further load is tried until
                // isLoading is cleared.
                adapter.isLoading = true
            }
        }
    }
}
