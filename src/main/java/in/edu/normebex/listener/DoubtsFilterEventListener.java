/*
 * Receives the chapter, topic and sort choices when doubt filters are applied.
 */
package in.edu.normebex.listener;

public interface DoubtsFilterEventListener {
    public void onApplyFilters(String chapterId,String topicId, int sortId);
}
