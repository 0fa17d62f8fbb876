/*
 * Parses tests from JSON and works out from the stored start and end dates whether a test is
 * running now or closed. The array form of fromJson calls the single-object form for each entry.
 * That form fills each field with defaults for absent keys, turns syllabus into a map of string
 * lists and hands qtnStats to Gson. Both state checks read the clock on every call, so their
 * answers change as time passes.
 */
package in.edu.normebex.modal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test of a test series or a chapter test. Dates come as epoch milliseconds; the running and
 * closed states are worked out from them.
 */
public class TestSeries implements Serializable {

    public enum TESTSERIES_STATE {
        MISSED
    }

    private String id;
    private String title;
    private String studentClass;
    private int duration;
    /**
     * Kept as a String and set to "0" when the key is absent or null.
     */
    private String totalMarks;
    /**
     * Null when the JSON gives no date; isRunningNow and isClosed treat a null bound as
     * open-ended.
     */
    private Date startDate;
    private Date endDate;
    private boolean attempted;
    private boolean isAssessed;
    private boolean hideResult;
    private List<String> questionList;
    private Map<String, List<String>> syllabus;
    private Map<String, Map<String, TestSeriesQtnStats>> qtnStats;

    /**
     * Entries keep their JSON order. A JSONException from any one entry propagates and no partial
     * list is returned.
     */
    public static List<TestSeries> fromJson(JSONArray jsonArray) throws JSONException {
        List<TestSeries> testSeriesList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            testSeriesList.add(fromJson(jsonArray.getJSONObject(i)));
        }
        return testSeriesList;
    }

    public static TestSeries fromJson(JSONObject jsonObject) throws JSONException {
        TestSeries ts = new TestSeries();
        // id is the only key read without a null check, so it is in effect required; getString
        // throws JSONException when it is missing.
        ts.id = jsonObject.getString("id");
        if (!jsonObject.isNull("title")) {
            ts.title = jsonObject.getString("title");
        }
        if (!jsonObject.isNull("studentClass")) {
            ts.studentClass = jsonObject.getString("studentClass");
        }
        if (!jsonObject.isNull("duration")) {
            ts.duration = jsonObject.getInt("duration");
        }
        ts.totalMarks = jsonObject.isNull("totalMarks") ? "0" : jsonObject.getString("totalMarks");
        if (!jsonObject.isNull("startDate")) {
            ts.startDate = new Date(jsonObject.getLong("startDate"));
        }
        if (!jsonObject.isNull("endDate")) {
            ts.endDate = new Date(jsonObject.getLong("endDate"));
        }
        // A missing flag defaults to false.
        ts.attempted = jsonObject.optBoolean("attempted", false);
        ts.isAssessed = jsonObject.optBoolean("isAssessed", false);
        ts.hideResult = jsonObject.optBoolean("hideResult", false);
        // Always set, and left empty when questionList is absent, so getQuestionList never returns
        // null after fromJson.
        ts.questionList = new ArrayList<>();
        if (!jsonObject.isNull("questionList")) {
            JSONArray questionArray = jsonObject.getJSONArray("questionList");
            for (int i = 0; i < questionArray.length(); i++) {
                ts.questionList.add(questionArray.getString(i));
            }
        }
        // Unlike questionList, syllabus stays null when the key is absent.
        if (!jsonObject.isNull("syllabus")) {
            JSONObject syllabusObj = jsonObject.getJSONObject("syllabus");
            Map<String, List<String>> syllabus = new HashMap<>();
            Iterator<String> keys = syllabusObj.keys();
            while (keys.hasNext()) {
                String subject = keys.next();
                List<String> topics = null;
                // A null topic array keeps its key with a null list, so {"Physics": null} maps
                // Physics to null rather than to an empty list.
                if (!syllabusObj.isNull(subject)) {
                    JSONArray topicArray = syllabusObj.getJSONArray(subject);
                    topics = new ArrayList<>();
                    for (int i = 0; i < topicArray.length(); i++) {
                        topics.add(topicArray.getString(i));
                    }
                }
                syllabus.put(subject, topics);
            }
            ts.syllabus = syllabus;
        }
        if (!jsonObject.isNull("qtnStats")) {
            // Gson parses the object's text into two levels of maps keyed by strings. The
            // anonymous TypeToken subclass carries the full generic type, which a plain class
            // literal would lose.
            ts.qtnStats = new Gson().fromJson(jsonObject.getJSONObject("qtnStats").toString(),
                    new TypeToken<HashMap<String, HashMap<String, TestSeriesQtnStats>>>() {
                    }.getType());
        }
        return ts;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStudentClass() {
        return studentClass;
    }

    public int getDuration() {
        return duration;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean getAttempted() {
        return attempted;
    }

    public boolean getisAssessed() {
        return isAssessed;
    }

    public boolean isHideResult() {
        return hideResult;
    }

    /**
     * Inclusive at both ends, and a null bound never blocks. With start 10:00 and end 11:00, a
     * call at exactly 11:00 gives true and one at 11:01 gives false. With both dates null the test
     * counts as running at any time.
     */
    public boolean isRunningNow() {
        Date now = new Date();
        return (startDate == null || !now.before(startDate)) && (endDate == null || !now.after(endDate));
    }

    /**
     * True only strictly after endDate, and never when endDate is null. A test that has not
     * started yet is neither running nor closed.
     */
    public boolean isClosed() {
        return endDate != null && new Date().after(endDate);
    }

    public List<String> getQuestionList() {
        return questionList;
    }

    public Map<String, List<String>> getSyllabus() {
        return syllabus;
    }

    public void setSyllabus(Map<String, List<String>> syllabus) {
        this.syllabus = syllabus;
    }

    public Map<String, Map<String, TestSeriesQtnStats>> getQtnStats() {
        return qtnStats;
    }
}
