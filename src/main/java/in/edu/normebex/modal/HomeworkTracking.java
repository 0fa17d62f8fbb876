/*
 * Links a homework id to a DppTracking, which in turn holds the per-question assessments for that
 * homework. Both levels are read-only.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

/**
 * Progress of a student on one homework.
 */
public class HomeworkTracking implements Serializable {

    public static class DppTracking implements Serializable {
        private List<QuestionAssessment> qassessment;

        public List<QuestionAssessment> getQassessment() {
            return qassessment;
        }
    }

    private String homeworkId;
    /**
     * Null when no tracking was recorded, so reading qassessment through it needs a null check
     * first.
     */
    private DppTracking dppTracking;

    public String getHomeworkId() {
        return homeworkId;
    }

    public DppTracking getDppTracking() {
        return dppTracking;
    }
}
