/*
 * Serializable holder of three int values for a test series' questions (marks per question,
 * negative marks, total count), with plain accessors and no checks or derived values.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

public class TestSeriesQtnStats implements Serializable {

  private int marksPerQtn;
  /**
   * Stored exactly as given; no sign is applied, so callers must agree whether the deduction is
   * held as a positive or a negative number.
   */
  private int negativeMarks;
  private int totalQtnCount;

  public int getMarksPerQtn() {
    return marksPerQtn;
  }

  public void setMarksPerQtn(int marksPerQtn) {
    this.marksPerQtn = marksPerQtn;
  }

  public int getNegativeMarks() {
    return negativeMarks;
  }

  public void setNegativeMarks(int negativeMarks) {
    this.negativeMarks = negativeMarks;
  }

  public int getTotalQtnCount() {
    return totalQtnCount;
  }

  public void setTotalQtnCount(int totalQtnCount) {
    this.totalQtnCount = totalQtnCount;
  }

}
