/*
 * Models a doubt thread raised against a subject, optionally tied to a question and a topic, with
 * its list of replies, and builds such threads from server JSON. saveTopicQueryThread walks the
 * "data" array and passes each element to convertJsonToSingleDoubt. That method fills the thread,
 * resolves topic and chapter titles through getTopicNameByTopicId from a course-plan JSON string,
 * and converts each reply. JSON errors are swallowed at each level, so callers get partly filled
 * objects or shorter lists instead of exceptions.
 */
package in.edu.normebex.modal;

import android.util.Log;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestTopicQuerythread implements Serializable{

  private String id;
  private boolean isAnswered;
  private String questionId;
  private String topicId;
  private String subjectId;
  private String topicTitle;
  private String chapterTitle;
  private String byUserId;
  private String byUserName;
  private String byUserProfilePic;
  private String userEmail;
  private String content;
  private List<Test_QueryReply> comments;
  /**
   * The JSON converters fill the display string in date and leave this Date unset.
   */
  protected Date createdOn;
  private String date;

  public String getChapterTitle() {
    return chapterTitle;
  }

  public void setChapterTitle(String chapterTitle) {
    this.chapterTitle = chapterTitle;
  }

  public String getTopicTitle() {
    return topicTitle;
  }

  public void setTopicTitle(String topicTitle) {
    this.topicTitle = topicTitle;
  }

  public String getDate() {
    return date;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Date getCreatedOn() {
    return createdOn;
  }

  public void setCreatedOn(Date createdOn) {
    this.createdOn = createdOn;
  }

  public String getQuestionId() {
    return questionId;
  }

  public void setQuestionId(String questionId) {
    this.questionId = questionId;
  }

  public String getTopicId() {
    return topicId;
  }

  public void setTopicId(String topicId) {
    this.topicId = topicId;
  }

  public String getByUserId() {
    return byUserId;
  }

  public void setByUserId(String byUserId) {
    this.byUserId = byUserId;
  }

  public String getByUserName() {
    return byUserName;
  }

  public void setByUserName(String byUserName) {
    this.byUserName = byUserName;
  }

  public String getUserEmail() {
    return userEmail;
  }

  public void setUserEmail(String userEmail) {
    this.userEmail = userEmail;
  }

  public String getByUserProfilePic() {
    return byUserProfilePic;
  }

  public void setByUserProfilePic(String byUserProfilePic) {
    this.byUserProfilePic = byUserProfilePic;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getSubjectId() {
    return subjectId;
  }

  public void setSubjectId(String subjectId) {
    this.subjectId = subjectId;
  }

  public boolean isAnswered() {
    return isAnswered;
  }

  public List<Test_QueryReply> getComments() {
    return comments;
  }

  public void setComments(List<Test_QueryReply> comments) {
    this.comments = comments;
  }

  public void setIsAnswered(boolean answered) {
    isAnswered = answered;
  }

  /**
   * A missing "data" array yields an empty list. convertJsonToSingleDoubt catches its own errors,
   * so the loop can stop early only when reading an element as an object fails; the list then
   * holds the threads parsed so far.
   */
  public static LinkedList<TestTopicQuerythread> saveTopicQueryThread(JSONObject jsonObject, String subjectCoursePlan) {
    LinkedList<TestTopicQuerythread> doubts = new LinkedList<>();
    try {
      JSONArray jsonArray = jsonObject.getJSONArray("data");
      for (int i = 0; i < jsonArray.length(); i++) {
        doubts.add(convertJsonToSingleDoubt(jsonArray.getJSONObject(i),subjectCoursePlan));
      }
    } catch (JSONException e) {
    }
    return doubts;
  }

  /**
   * Fields are set in order and a JSONException stops the method at the failing key, so the
   * returned thread keeps every field set before it. For example, a missing "id" leaves content,
   * user and subject set but id, date and comments null.
   */
  public static TestTopicQuerythread convertJsonToSingleDoubt(JSONObject jsonObject,String subjectsJson) {
    TestTopicQuerythread singleCCD = new TestTopicQuerythread();
    try {
      List<Test_QueryReply> doubtForums = new ArrayList<>();
      singleCCD.setContent(jsonObject.getString("content"));
      singleCCD.setByUserName((jsonObject.getString("byUserName")));
      singleCCD.setByUserId((jsonObject.getString("byUserId")));
      singleCCD.setSubjectId((jsonObject.getString("subjectId")));
      singleCCD.setId(jsonObject.getString("id"));
      singleCCD.setSubjectId(jsonObject.getString("subjectId"));
      // createdOn is required here, and only the "MMM dd" display string is kept, not the Date
      // itself.
      singleCCD.setDate(getFullDateFormat(new Date(jsonObject.getLong("createdOn"))));
      if (!jsonObject.isNull("questionId")) {
        singleCCD.setQuestionId(jsonObject.getString("questionId"));
      }
      if (!jsonObject.isNull("topicId")) {
        singleCCD.setTopicId(jsonObject.getString("topicId"));
        // Needs subjectId already set above, because the lookup matches on it. If no topic
        // matches, the map is empty and both titles stay null.
        Map<String,String> topicChapterTitle = getTopicNameByTopicId(singleCCD,subjectsJson);
        singleCCD.setTopicTitle(topicChapterTitle.get("topicTitle"));
        singleCCD.setChapterTitle(topicChapterTitle.get("chapterTitle"));
      }
      JSONArray array = null;
      // Replies are collected in a local list and attached only after the loop finishes. A reply
      // missing id, reply, byUserId or byUserProfilePic aborts the loop, so comments stays null
      // rather than holding only the good replies.
      if (!jsonObject.isNull("comments")) {
        array = jsonObject.getJSONArray("comments");
        for (int i = 0; i < array.length(); i++) {
          Test_QueryReply cc = new Test_QueryReply();
          JSONObject reply = array.getJSONObject(i);

          cc.setId((reply.getString("id")));
          cc.setReply(reply.getString("reply"));
          cc.setByUserId((reply.getString("byUserId")));
          if (!reply.isNull("date")) {
            cc.setDate(getDateTimeFormat(new Date(reply.getLong("date"))));
          }
          cc.setByUserProfilePic(reply.getString("byUserProfilePic"));
          if (!reply.isNull("doubtImageUrl")) {
            Log.i("ifif ver eleve", "dc");
            cc.setImageUrl((reply.getString("doubtImageUrl")));
          }
          doubtForums.add(cc);
        }
        singleCCD.setComments(doubtForums);
      }
    } catch (JSONException e) {
    }
    return singleCCD;
  }

  /**
   * Same parsing as convertJsonToSingleDoubt except that topicId is not read, so no title lookup
   * happens, and reply dates are not converted.
   */
  public static TestTopicQuerythread convertJsonToSingleDoubtWithoutCourse(JSONObject jsonObject) {
    TestTopicQuerythread singleCCD = new TestTopicQuerythread();
    try {
      List<Test_QueryReply> doubtForums = new ArrayList<>();
      singleCCD.setContent(jsonObject.getString("content"));
      singleCCD.setByUserName((jsonObject.getString("byUserName")));
      singleCCD.setByUserId((jsonObject.getString("byUserId")));
      singleCCD.setSubjectId((jsonObject.getString("subjectId")));
      singleCCD.setId(jsonObject.getString("id"));
      singleCCD.setSubjectId(jsonObject.getString("subjectId"));
      singleCCD.setDate(getFullDateFormat(new Date(jsonObject.getLong("createdOn"))));
      if (!jsonObject.isNull("questionId")) {
        singleCCD.setQuestionId(jsonObject.getString("questionId"));
      }

      JSONArray array = null;
      if (!jsonObject.isNull("comments")) {
        array = jsonObject.getJSONArray("comments");
        for (int i = 0; i < array.length(); i++) {
          Test_QueryReply cc = new Test_QueryReply();
          JSONObject reply = array.getJSONObject(i);

          cc.setId((reply.getString("id")));
          cc.setReply(reply.getString("reply"));
          cc.setByUserId((reply.getString("byUserId")));
          cc.setByUserProfilePic(reply.getString("byUserProfilePic"));
          if (!reply.isNull("doubtImageUrl")) {
            Log.i("ifif ver eleve", "dc");
            cc.setImageUrl((reply.getString("doubtImageUrl")));
          }
          doubtForums.add(cc);
        }
        singleCCD.setComments(doubtForums);
      }
    } catch (JSONException e) {
    }
    return singleCCD;
  }

  /**
   * Builds a new formatter on each call because SimpleDateFormat is not thread-safe. It uses the
   * default locale and time zone, and kk counts hours 1–24, so midnight shows as 24:mm.
   */
  public static String getDateTimeFormat(Date date) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy kk:mm");
    return dateFormat.format(date);
  }

  /**
   * Gives only the abbreviated month and day, with no year or time, in the default locale and time
   * zone.
   */
  public static String getFullDateFormat(Date date) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
    return dateFormat.format(date);
  }

  /**
   * Expects subjects[] of {id, chapters[] of {title, topics[] of {id, title}}}. Only subjects
   * whose id equals the thread's subjectId are searched. The loops do not stop at a match, so a
   * later topic with the same id overwrites the titles. On a JSON error it returns whatever was
   * found before it.
   */
  private static Map<String,String> getTopicNameByTopicId(TestTopicQuerythread obj,String courseSubjectMap) {
    Map<String,String> topicChapterTitle = new HashMap<>();
    try {
      JSONObject json = new JSONObject(courseSubjectMap);
      JSONArray coursesArray = json.getJSONArray("subjects");
      for (int i = 0; i < coursesArray.length(); i++) {
        JSONObject subject = coursesArray.getJSONObject(i);
        if (subject.getString("id").equals(obj.getSubjectId())) {
          JSONArray chapterArray = subject.getJSONArray("chapters");
          for (int x = 0; x < chapterArray.length(); x++) {
            JSONObject chapter = chapterArray.getJSONObject(x);
            JSONArray topicArray = chapter.getJSONArray("topics");
            for (int y = 0; y < topicArray.length(); y++) {
              JSONObject topic = topicArray.getJSONObject(y);
              if (topic.getString("id").equals(obj.getTopicId())) {
                String topicTitle = topic.getString("title");
                String chapterTitle = chapter.getString("title");
                topicChapterTitle.put("topicTitle",topicTitle);
                topicChapterTitle.put("chapterTitle",chapterTitle);
              }
            }
          }
        }
      }
    } catch (JSONException e) {
    }
    return topicChapterTitle;
  }

}
