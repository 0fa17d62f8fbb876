/*
 * Reports an error selection, and applies chapter, topic and solved, unsolved or bookmarked
 * filters.
 */
package in.edu.normebex.listener;

public interface PractiseFilterEventListener {
    public void onErrorSelect(String errorId, int error);
    public void onApplyFilter(String chapterId, String topicId, boolean solved, boolean unSolved, boolean bookmarked);
}
