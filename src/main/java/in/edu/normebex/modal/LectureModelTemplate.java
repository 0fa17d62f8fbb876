package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Lecture module template attached to a homework.
 */
public class LectureModelTemplate implements Serializable {
}
