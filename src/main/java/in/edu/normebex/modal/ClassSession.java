/*
 * Holds the outcome of one class session: the user ids that attended, were blocked or were absent,
 * the start and end times, two feedback form ids and an otp value. Every field is private with a
 * direct getter and setter. The lists are stored and returned without copying, and they are never
 * checked against each other, so one id may appear in several lists.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

public class ClassSession implements Serializable {

    public enum Status {
        CANCELED, SUCCESSFUL
    }

    private List<String> attendedUserIds;
    private List<String> blockeduserIds;
    private List<String> absentUserIds;
    /**
     * Primitive longs, so an unset time reads as 0 rather than null.
     */
    private long sessionStartTime;
    private long sessionEndTime;
    private String teacherFeadBackFormId;
    private String studentFeedBackFormId;
    /**
     * Primitive int: it defaults to 0 when unset and cannot keep leading zeros.
     */
    private int otp;

    public List<String> getAttendedUserIds() {
        return attendedUserIds;
    }

    public void setAttendedUserIds(List<String> attendedUserIds) {
        this.attendedUserIds = attendedUserIds;
    }

    public List<String> getAbsentUserIds() {
        return absentUserIds;
    }

    public void setAbsentUserIds(List<String> absentUserIds) {
        this.absentUserIds = absentUserIds;
    }

    public long getSessionStartTime() {
        return sessionStartTime;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public long getSessionEndTime() {
        return sessionEndTime;
    }

    public void setSessionEndTime(long sessionEndTime) {
        this.sessionEndTime = sessionEndTime;
    }

    public String getTeacherFeadBackFormId() {
        return teacherFeadBackFormId;
    }

    public void setTeacherFeadBackFormId(String teacherFeadBackFormId) {
        this.teacherFeadBackFormId = teacherFeadBackFormId;
    }

    public String getStudentFeedBackFormId() {
        return studentFeedBackFormId;
    }

    public void setStudentFeedBackFormId(String studentFeedBackFormId) {
        this.studentFeedBackFormId = studentFeedBackFormId;
    }

    public List<String> getBlockeduserIds() {
        return blockeduserIds;
    }

    public void setBlockeduserIds(List<String> blockeduserIds) {
        this.blockeduserIds = blockeduserIds;
    }

    public int getOtp() {
        return otp;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }
}
