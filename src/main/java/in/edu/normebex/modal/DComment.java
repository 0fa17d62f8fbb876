package in.edu.normebex.modal;

/**
 * Comment of a DQuestion. It is the discussion comment, held under this package's name.
 */
public class DComment extends in.edu.normebex.Discussion.model.DComment {
}
