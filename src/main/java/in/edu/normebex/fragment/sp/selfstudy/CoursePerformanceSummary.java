/*
 * Holds three maps of PerformanceSummary values, one each for subjects, chapters and topics, and
 * adds no logic of its own. Each map is set and read whole, so the map passed to a setter is the
 * same one its getter later returns.
 */
package in.edu.normebex.fragment.sp.selfstudy;

import java.io.Serializable;
import java.util.Map;

/**
 * Self-study performance of a student, keyed by subject, chapter and topic id.
 */
public class CoursePerformanceSummary implements Serializable {

    /**
     * Null until setSubsummary runs; a lookup of a missing key returns null.
     */
    private Map<String, PerformanceSummary> subsummary;
    private Map<String, PerformanceSummary> chsummary;
    private Map<String, PerformanceSummary> topicsummary;

    public Map<String, PerformanceSummary> getSubsummary() {
        return subsummary;
    }

    public void setSubsummary(Map<String, PerformanceSummary> subsummary) {
        this.subsummary = subsummary;
    }

    public Map<String, PerformanceSummary> getChsummary() {
        return chsummary;
    }

    public void setChsummary(Map<String, PerformanceSummary> chsummary) {
        this.chsummary = chsummary;
    }

    public Map<String, PerformanceSummary> getTopicsummary() {
        return topicsummary;
    }

    public void setTopicsummary(Map<String, PerformanceSummary> topicsummary) {
        this.topicsummary = topicsummary;
    }
}
