/*
 * Reports an error selection, or applies chapter, difficulty-flag and topic filters.
 */
package in.edu.normebex.listener;

import java.util.List;

public interface TestFilterEventListener {
    public void onErrorSelect(String errorId, int error);
    public void onApplyFilter(List<String> chapterIds, boolean[] difficultyIds, List<String> topicIds);
}
