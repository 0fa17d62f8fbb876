/*
 * Holds one announcement record as private fields with plain getter and setter pairs, without
 * validation or derived values. The string fields stay null until they are set. Because createdOn
 * is a primitive long, an unset value reads as 0, so callers cannot tell a missing timestamp from
 * a zero one.
 */
package in.edu.normebex.modal;

public class Announcement {
    private String schoolId;
    private String content;
    private String sectionId;
    private String byUserId;
    private String byUserTitle;
    private String byUsername;
    private String academicYearId;
    /**
     * Primitive, so it defaults to 0; nothing in this class fixes its unit or range.
     */
    private long createdOn;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getByUserId() {
        return byUserId;
    }

    public void setByUserId(String byUserId) {
        this.byUserId = byUserId;
    }

    public String getByUserTitle() {
        return byUserTitle;
    }

    public void setByUserTitle(String byUserTitle) {
        this.byUserTitle = byUserTitle;
    }

    public String getByUsername() {
        return byUsername;
    }

    public void setByUsername(String byUsername) {
        this.byUsername = byUsername;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    public void setAcademicYearId(String academicYearId) {
        this.academicYearId = academicYearId;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }
}
