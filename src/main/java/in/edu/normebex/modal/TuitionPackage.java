/*
 * Serializable record of a tuition package: title, class and minute counts, money figures, dates,
 * the course with its subject ids, and the kind of tuition. It has no logic of its own. Every
 * field is read and written through a matching getter and setter and keeps Java's default until
 * set.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

public class TuitionPackage implements Serializable {
    private String title;
    private int totalClasses;
    private int totalMinutes;
    private long createDate;
    private float discount;
    private float totalAmount;
    private long validUpto;
    private String packageId;
    private String courseId;
    private CourseType course;
    /**
     * Stores the list passed to the setter as is, and the getter returns that same list.
     */
    private List<String> subjectIds;
    /**
     * Typed with the nested TuitionPackage.TuitionType, which is a different type from the
     * package-level TuitionType enum with the same constants, so a value of one cannot be assigned
     * to the other.
     */
    private TuitionType type;
    private float costPerHour;
    private int paidMinutes;

    public enum TuitionType {
        HOME_TUITION,
        GROUP_TUITION,
        LIBRARY
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalClasses() {
        return totalClasses;
    }

    public void setTotalClasses(int totalClasses) {
        this.totalClasses = totalClasses;
    }

    public int getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(int totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getValidUpto() {
        return validUpto;
    }

    public void setValidUpto(long validUpto) {
        this.validUpto = validUpto;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public CourseType getCourse() {
        return course;
    }

    public void setCourse(CourseType course) {
        this.course = course;
    }

    public List<String> getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(List<String> subjectIds) {
        this.subjectIds = subjectIds;
    }

    public TuitionType getType() {
        return type;
    }

    public void setType(TuitionType type) {
        this.type = type;
    }

    public float getCostPerHour() {
        return costPerHour;
    }

    public void setCostPerHour(float costPerHour) {
        this.costPerHour = costPerHour;
    }

    public int getPaidMinutes() {
        return paidMinutes;
    }

    public void setPaidMinutes(int paidMinutes) {
        this.paidMinutes = paidMinutes;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

}
