package in.edu.normebex.modal;

import java.io.Serializable;

/**
 * Theory card attached to a homework or a pre-read.
 */
public class TheoryCard implements Serializable {
}
