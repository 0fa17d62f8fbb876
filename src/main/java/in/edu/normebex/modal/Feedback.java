package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Feedback a student gave on a class.
 */
public class Feedback implements Serializable {
}
