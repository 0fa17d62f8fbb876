/*
 * Describes one homework assignment given to a section: description, chapter and subject, deploy
 * and due times, teacher details, attached lecture templates, videos, theory cards and a dpp, and
 * the ids of students who finished it. It is a Serializable bean with plain getters and setters
 * and no logic. Any rule linking its fields, such as which attachments go with a given homework
 * type, is left to callers.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

public class Homework implements Serializable {
    private String id;
    private String description;
    private String chapterTitle;
    private String subjectTitle;
    private List<LectureModelTemplate> lectureModelTemplateList;
    /**
     * Both times are primitive longs that read 0 until set; nothing here checks that dueDate falls
     * after deployedDate.
     */
    private long deployedDate;
    private long dueDate;
    /**
     * Four strings share one declaration; teacherName and byTeacherName are separate fields with
     * separate accessors, so setting one leaves the other unchanged.
     */
    private String teacherName, byTeacherId, byTeacherName, byTeacherImageUrl;
    /**
     * The field is named isDeployed but its accessors are isDeployed() and setDeployed(), so
     * bean-style tools see a property named deployed.
     */
    private boolean isDeployed;
    private List<VideoEmb> videosList;
    private DailyPractiseTest dpp;
    /**
     * getFinishedStudentIds returns this same list, so adding an id through it changes the
     * homework; nothing here rejects a duplicate id.
     */
    private List<String> finishedStudentIds;


    /**
     * Lists three homework kinds, but homeworkType below is a String and can hold any text. To
     * store one of them a caller passes its name, e.g. HomeworkType.DPP.name() yields "DPP".
     * Reading the field back as the enum needs HomeworkType.valueOf, which throws
     * IllegalArgumentException for any other text.
     */
    public enum HomeworkType {
        PREREAD, DPP, TEST
    }

    private String homeworkType;

    private String sectionName;
    private String sectionId;
    private String studentClass;
    private String schoolId;

    /**
     * Holds theory cards next to videosList; both are set and read independently of homeworkType.
     */
    private List<TheoryCard> cardsList;

    public List<VideoEmb> getVideosList() {
        return videosList;
    }

    public void setVideosList(List<VideoEmb> videosList) {
        this.videosList = videosList;
    }

    public List<TheoryCard> getCardsList() {
        return cardsList;
    }

    public void setCardsList(List<TheoryCard> cardsList) {
        this.cardsList = cardsList;
    }

    public DailyPractiseTest getDpp() {
        return dpp;
    }

    public void setDpp(DailyPractiseTest dpp) {
        this.dpp = dpp;
    }

    public String getByTeacherId() {
        return byTeacherId;
    }

    public void setByTeacherId(String byTeacherId) {
        this.byTeacherId = byTeacherId;
    }

    public String getByTeacherName() {
        return byTeacherName;
    }

    public void setByTeacherName(String byTeacherName) {
        this.byTeacherName = byTeacherName;
    }

    public String getByTeacherImageUrl() {
        return byTeacherImageUrl;
    }

    public void setByTeacherImageUrl(String byTeacherImageUrl) {
        this.byTeacherImageUrl = byTeacherImageUrl;
    }

    public List<String> getFinishedStudentIds() {
        return finishedStudentIds;
    }

    public void setFinishedStudentIds(List<String> finishedStudentIds) {
        this.finishedStudentIds = finishedStudentIds;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public boolean isDeployed() {
        return isDeployed;
    }

    public void setDeployed(boolean deployed) {
        isDeployed = deployed;
    }

    public long getDeployedDate() {
        return deployedDate;
    }

    public void setDeployedDate(long deployedDate) {
        this.deployedDate = deployedDate;
    }

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getStudentClass() {
        return studentClass;
    }

    public void setStudentClass(String studentClass) {
        this.studentClass = studentClass;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(String homeworkType) {
        this.homeworkType = homeworkType;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<LectureModelTemplate> getLectureModelTemplateList() {
        return lectureModelTemplateList;
    }

    public void setLectureModelTemplateList(List<LectureModelTemplate> lectureModelTemplateList) {
        this.lectureModelTemplateList = lectureModelTemplateList;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

}
