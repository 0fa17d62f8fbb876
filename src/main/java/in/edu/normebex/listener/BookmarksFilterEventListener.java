/*
 * Receives the chosen chapter id and sort option when bookmark filters are applied.
 */
package in.edu.normebex.listener;

public interface BookmarksFilterEventListener {
    public void onApplyFilters(String chapterId, int sortId);
}
