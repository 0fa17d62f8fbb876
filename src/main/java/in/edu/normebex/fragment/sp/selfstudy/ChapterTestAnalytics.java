/*
 * Serializable holder for one test's id, score and rank, so it can travel in an Intent or Bundle
 * extra. Only rank can be read back through an accessor.
 */
package in.edu.normebex.fragment.sp.selfstudy;

import java.io.Serializable;

/**
 * Result of one chapter test.
 */
public class ChapterTestAnalytics implements Serializable {

    private String testId;
    private int score;
    private int rank;

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
