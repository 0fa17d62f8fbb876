/*
 * Holds one student's placement for the current academic year: academic and course ids, class,
 * section, roll number, role title, center name, school roles and what they signed up for. It is a
 * mutable bean with a no-argument constructor and a plain getter and setter for each field, so
 * callers fill it one field at a time, and nothing checks that the values agree with each other.
 */
package in.edu.normebex.modal;

import java.util.List;

public class CurrAcademicStudent {

    private String academicId;
    private String courseId;
    private String userClass;
    private String sectionId;
    /**
     * Primitive, so an object whose setRollNo was never called reports 0 rather than an absent
     * value, and a stored roll number of 0 cannot be told apart from an unset one.
     */
    private int rollNo;
    private String roleTitle;
    private String centerName;
    private List<String> schoolRoles;
    private String signedUpFor;

    public CurrAcademicStudent() {
    }

    public List<String> getSchoolRoles() {
        return schoolRoles;
    }

    public void setSchoolRoles(List<String> schoolRoles) {
        this.schoolRoles = schoolRoles;
    }

    public String getSignedUpFor() {
        return signedUpFor;
    }

    public void setSignedUpFor(String signedUpFor) {
        this.signedUpFor = signedUpFor;
    }

    public String getAcademicId() {
        return academicId;
    }

    public void setAcademicId(String academicId) {
        this.academicId = academicId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getUserClass() {
        return userClass;
    }

    public void setUserClass(String userClass) {
        this.userClass = userClass;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public int getRollNo() {
        return rollNo;
    }

    public void setRollNo(int rollNo) {
        this.rollNo = rollNo;
    }

    public String getRoleTitle() {
        return roleTitle;
    }

    public void setRoleTitle(String roleTitle) {
        this.roleTitle = roleTitle;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }
}
