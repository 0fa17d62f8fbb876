/*
 * Starts paging when the list scrolls near its end. On every scroll event it copies the item count
 * and the last visible position onto the adapter. It then fires onLoadMore once and sets
 * isLoading, so later scrolls do nothing while that flag stays true.
 */
package `in`.edu.normebex.Discussion.fragment

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(private val adapter: RecentQueFragment.ScrollGenericAdapter, private val linearLayoutManager: LinearLayoutManager?):RecyclerView.OnScrollListener(){

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        Log.i("scroll stated","s")
        if (linearLayoutManager!= null) {

            adapter.totalItemCount  = linearLayoutManager.getItemCount()
            adapter.lastVisibleItem  = linearLayoutManager.findLastVisibleItemPosition()
            Log.i("last",""+adapter.lastVisibleItem)
            Log.i("last",""+adapter.isLoading)
            // For example, with a threshold of 5, 20 items and item 15 as the last visible, 20 <=
            // 15 + 5, so loading starts. The list must already hold more than the threshold number
            // of items.
            if (adapter.contacts!!.size > adapter.visibleThreshold && !adapter.isLoading && adapter.totalItemCount  <= adapter.lastVisibleItem  + adapter.visibleThreshold) {
                if (adapter.onLoadMoreListener != null) {
                    Log.i("calling last",""+adapter.lastVisibleItem)
                    Log.i("calling last",""+adapter.isLoading)
                    adapter.onLoadMoreListener!!.onLoadMore()
                }
                // The flag is set even when no listener is attached, which stops any further
                // trigger.
                adapter.isLoading = true
            }
        }
    }

}
