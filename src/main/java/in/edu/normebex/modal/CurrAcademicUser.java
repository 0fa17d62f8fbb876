/*
 * Carries a user's current academic year id, section ids, school roles and role title as a
 * Serializable bean; only schoolRoles has a getter and setter.
 */
package in.edu.normebex.modal;

import java.io.Serializable;
import java.util.List;

public class CurrAcademicUser implements Serializable {

    private String currAcademicYearId;
    private List<String> sectionIds;
    private List<String> schoolRoles;
    private String roleTitle;

    public CurrAcademicUser() {
    }

    public List<String> getSchoolRoles() {
        return schoolRoles;
    }

    public void setSchoolRoles(List<String> schoolRoles) {
        this.schoolRoles = schoolRoles;
    }
}
