/*
 * Describes one scheduled class event and builds lists of events from a JSON array with Gson.
 * getCalenderEventsFromJson turns each element back into text and lets Gson fill the private
 * fields by matching JSON keys to field names, so renaming a field changes which key it reads.
 * Every other member is a plain accessor over state that Gson or callers set, and none of them
 * validates or copies. Java serialization of an event succeeds only if every nested object it
 * holds is serializable too.
 */
package in.edu.normebex.modal;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CalenderEvent implements Serializable {

    public List<UserEmb> getGroupUserEmbs() {
        return groupUserEmbs;
    }

    public void setGroupUserEmbs(List<UserEmb> groupUserEmbs) {
        this.groupUserEmbs = groupUserEmbs;
    }

    /**
     * Gson matches enums by constant name, so the JSON must carry exactly DEMO_CLASS or
     * REGULAR_CLASS for type to be set; any other value leaves it null.
     */
    public enum EventType {
        DEMO_CLASS, REGULAR_CLASS
    }

    public enum DemoStatus {
        PENDING, SUCCESSFUL, FAILED
    }

    /**
     * Platform values are also read by constant name, and a value outside these three leaves
     * platformType null.
     */
    public enum PlatformType{
        YOUTUBE,ZOOM,TOKBOX
    }

    private String id;
    private String title;
    private String pkgTitle;
    private String status;
    private Address address;
    private EventType type;
    /**
     * Boxed Long, so a time missing from the JSON stays null, and unboxing it into a long throws
     * NullPointerException.
     */
    private Long startTime;
    private Long endTime;
    private UserEmb userEmb;
    private List<UserEmb> groupUserEmbs;
    private List<Subject> subjectEmbs;
    private ClassSession classSession;
    private String demoStatus;
    private Map<String,Feedback> studentsFeedback;
    /**
     * The primitive costs and the discount default to 0 when they are absent from the JSON, so an
     * absent value reads the same as an explicit zero.
     */
    private int teacherCost;
    private int studentCost;
    private String championId;
    private String tuitionId;
    private String courseId;
    private String readableId;
    private List<String> thingsToBeCovered;
    private int discount;
    private float cost;
    private String promiseString;
    private String lectureModuleId;
    private String thumbUrl;
    private String userClass;
    private PlatformType platformType;
    private LiveClassEmb liveClassEmb;
    private List<String> notifyList;
    private String chapterId;
    private String topicId;
    private LectureModel lectureModelEmb;

    /**
     * Parses each element in order with a fresh Gson instance. Any exception ends the loop
     * silently and returns the events already parsed. For example, with three elements where the
     * second fails, the list holds only the first. A null array throws inside the try and yields
     * an empty list.
     */
    public static List<CalenderEvent> getCalenderEventsFromJson(JSONArray jsonArray) {
        List<CalenderEvent> alarmMessageList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // The element is re-serialized to text because this fromJson overload takes a JSON
                // string, not an org.json object.
                CalenderEvent chapter = new Gson().fromJson(jsonArray.get(i).toString(), CalenderEvent.class);
                alarmMessageList.add(chapter);
            }
        } catch (Exception e) {
        }
        return alarmMessageList;
    }

    public LectureModel getLectureModelEmb() {
        return lectureModelEmb;
    }

    public void setLectureModelEmb(LectureModel lectureModelEmb) {
        this.lectureModelEmb = lectureModelEmb;
    }

    public List<String> getNotifyList() {
        return notifyList;
    }

    public void setNotifyList(List<String> notifyList) {
        this.notifyList = notifyList;
    }

    public LiveClassEmb getLiveClassEmb() {
        return liveClassEmb;
    }

    public void setLiveClassEmb(LiveClassEmb liveClassEmb) {
        this.liveClassEmb = liveClassEmb;
    }

    public String getPromiseString() {
        return promiseString;
    }

    public String getLectureModuleId() {
        return lectureModuleId;
    }

    public void setLectureModuleId(String lectureModuleId) {
        this.lectureModuleId = lectureModuleId;
    }

    public void setPromiseString(String promiseString) {
        this.promiseString = promiseString;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTuitionId() {
        return tuitionId;
    }

    public void setTuitionId(String tuitionId) {
        this.tuitionId = tuitionId;
    }

    public String getReadableId() {
        return readableId;
    }

    public void setReadableId(String readableId) {
        this.readableId = readableId;
    }

    public List<String> getThingsToBeCovered() {
        return thingsToBeCovered;
    }

    public void setThingsToBeCovered(List<String> thingsToBeCovered) {
        this.thingsToBeCovered = thingsToBeCovered;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String seq) {
        this.title = seq;
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public String getChampionId() {
        return championId;
    }

    public void setChampionId(String championId) {
        this.championId = championId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ClassSession getClassSession() {
        return classSession;
    }

    public void setClassSession(ClassSession classSession) {
        this.classSession = classSession;
    }

    public UserEmb getUserEmb() {
        return userEmb;
    }

    public void setUserEmb(UserEmb userEmb) {
        this.userEmb = userEmb;
    }

    public int getTeacherCost() {
        return teacherCost;
    }

    public void setTeacherCost(int teacherCost) {
        this.teacherCost = teacherCost;
    }

    public int getStudentCost() {
        return studentCost;
    }

    public void setStudentCost(int studentCost) {
        this.studentCost = studentCost;
    }

    public List<Subject> getSubjectEmbs() {
        return subjectEmbs;
    }

    public void setSubjectEmbs(List<Subject> subjectEmbs) {
        this.subjectEmbs = subjectEmbs;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDemoStatus() {
        return demoStatus;
    }

    public void setDemoStatus(String demoStatus) {
        this.demoStatus = demoStatus;
    }

    /**
     * Returns the stored map itself, so edits made through it change this event.
     */
    public Map<String, Feedback> getStudentsFeedback() {
        return studentsFeedback;
    }

    public void setStudentsFeedback(Map<String, Feedback> studentsFeedback) {
        this.studentsFeedback = studentsFeedback;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUserClass() {
        return userClass;
    }

    public void setUserClass(String userClass) {
        this.userClass = userClass;
    }

    public String getPkgTitle() {
        return pkgTitle;
    }

    public void setPkgTitle(String pkgTitle) {
        this.pkgTitle = pkgTitle;
    }

    /**
     * May be null, as noted above, so callers must check it before switching on it.
     */
    public PlatformType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(PlatformType platformType) {
        this.platformType = platformType;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
