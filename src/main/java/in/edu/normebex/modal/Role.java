/*
 * Enumerates eleven user roles, from administrators and teachers to parents.
 */
package in.edu.normebex.modal;

public enum  Role {
    SUPER_ADMIN,
    ADMIN,
    STUDENT,
    TEACHER,
    MANAGEMENT,
    COORDINATOR,
    HOD_APPROVAL,
    SR_TEACHER,
    JR_TEACHER,
    PARENT,
    DTP
}
