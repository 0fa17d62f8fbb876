package in.edu.normebex.fragment.sp.selfstudy;

/**
 * Course JSON as cached by the self-study screens; the subjects are parsed from the raw JSON.
 */
public class Course {
}
