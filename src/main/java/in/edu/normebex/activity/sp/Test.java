/*
 * Declares an empty class with no fields or methods.
 */
package in.edu.normebex.activity.sp;

public class Test {
}
