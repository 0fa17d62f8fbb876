/*
 * Four fixed course categories, referred to by constant name.
 */
package in.edu.normebex.modal;

public enum  CourseType{
    IIT_JEE,
    MEDICAL,
    FOUNDATION,
    CAT
}
