/*
 * Exposes the type, school name and passing year through getters alone. An instance built with new
 * keeps a null type and school and a passing year of 0.
 */
package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * One degree or school of a teacher.
 */
public class AcademicDetail implements Serializable {

    public enum AcademicType {
        UG, PG
    }

    private AcademicType type;
    private String schoolName;
    private int passingYear;

    public AcademicType getType() {
        return type;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public int getPassingYear() {
        return passingYear;
    }
}
