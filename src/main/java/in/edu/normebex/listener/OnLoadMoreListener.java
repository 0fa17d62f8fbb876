/*
 * A single no-argument callback, onLoadMore, for requesting further items.
 */
package in.edu.normebex.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
