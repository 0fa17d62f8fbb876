/*
 * Package-private enum of three tuition kinds, distinct from TuitionPackage.TuitionType.
 */
package in.edu.normebex.modal;

enum TuitionType {
    HOME_TUITION, GROUP_TUITION, LIBRARY
}
