/*
 * Carries one subject's result in a test series, and builds a list of these from raw per-subject
 * JSON results. assignUserTestResults fills only the parsed fields. Unattempted, wrong and
 * accuracy values are computed from the stored counts on each read.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestSeriesSubjectAssessment implements Serializable {

  /**
   * Walks the keys in order and parses each value's toString() as JSON; keys absent from the map
   * are skipped. For keys [a, b, c] with only a and c present, the list holds two entries, a then
   * c. Any missing or mistyped JSON field makes the whole call return null, not a partial list.
   */
  public List<TestSeriesSubjectAssessment> assignUserTestResults(Map<String, Object> userTestResults,
                                                                 List<String> subjectWiseQtnKeys) {
    List<TestSeriesSubjectAssessment> list = new ArrayList<>();
    try {
      int i = 0;
      for (String s : subjectWiseQtnKeys) {
        if (userTestResults.containsKey(s)) {
          String temp = userTestResults.get(s).toString();
          JSONObject jsonObject = new JSONObject(temp);
          TestSeriesSubjectAssessment testSeriesSubjectAssessment = new TestSeriesSubjectAssessment();
          testSeriesSubjectAssessment.setSubjectTitle(jsonObject.getString("subjectTitle"));
          testSeriesSubjectAssessment.setNattempted(jsonObject.getInt("nattempted"));
          testSeriesSubjectAssessment.setNcorrect(jsonObject.getInt("ncorrect"));
          // getInt turns a fractional number into an int, so a score of 7.5 is stored as 7.
          testSeriesSubjectAssessment.setMarksScored(jsonObject.getInt("marksScored"));
          testSeriesSubjectAssessment.setRank(jsonObject.getInt("rank"));
          // i always equals the list size here, so this insert is an append.
          list.add(i++, testSeriesSubjectAssessment);
        }
      }
    } catch (JSONException e) {
      return null;
    }
    return list;
  }

  private String subjectTitle;
  private int nattempted;
  private int ntotal;
  private int unattempted;
  private int ncorrect;
  private int nwrong;
  private float marksScored;
  private int rank;
  private String accuracy;

  /**
   * Ignores the accuracy field and computes a percentage with at most two decimals. For 7 correct
   * of 9 attempted, 700/9 = 77.777… formats as "77.78". Zero or negative attempts give "0" instead
   * of dividing by zero.
   */
  public String getAccuracy() {
    DecimalFormat df = new DecimalFormat();
    df.setMaximumFractionDigits(2);
    if(nattempted <= 0) {
      return df.format(0);
    }
    return df.format((ncorrect * 100f) / nattempted);
  }

  public String getSubjectTitle() {
    return subjectTitle;
  }

  public void setSubjectTitle(String subjectTitle) {
    this.subjectTitle = subjectTitle;
  }

  /**
   * Caches the difference in the field; getUnattempted recomputes it on its own, so it reflects
   * later changes to ntotal or nattempted.
   */
  public void setUnattempted() {
    this.unattempted = ntotal - nattempted;
  }

  /**
   * For ntotal 20 and nattempted 15 this returns 5.
   */
  public int getUnattempted() {
    return ntotal - nattempted;
  }

  /**
   * For 15 attempted and 12 correct this returns 3; the cached nwrong field is not read.
   */
  public int getNwrong() {
    return nattempted - ncorrect;
  }

  public void setNwrong() {
    this.nwrong = nattempted - ncorrect;
  }

  public int getNattempted() {
    return nattempted;
  }

  public void setNattempted(int nattempted) {
    this.nattempted = nattempted;
  }

  public int getNtotal() {
    return ntotal;
  }

  public void setNtotal(int ntotal) {
    this.ntotal = ntotal;
  }

  public int getNcorrect() {
    return ncorrect;
  }

  public void setNcorrect(int ncorrect) {
    this.ncorrect = ncorrect;
  }

  public float getMarksScored() {
    return marksScored;
  }

  public void setMarksScored(float marksScored) {
    this.marksScored = marksScored;
  }

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }
}
