/*
 * Collects a candidate's name, birth date and hall ticket id through setters alone. There are no
 * getters, and nothing here checks the values it is given.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Candidate details for one exam.
 */
public class ExamDetails implements Serializable {

    private String firstName;
    private String lastName;
    /**
     * The birth date is split into three ints with no range checks, so day 31 with month 2 is
     * stored just as given.
     */
    private int birthDay;
    private int birthMonth;
    private int birthYear;
    private String hallTicketId;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setHallTicketId(String hallTicketId) {
        this.hallTicketId = hallTicketId;
    }
}
