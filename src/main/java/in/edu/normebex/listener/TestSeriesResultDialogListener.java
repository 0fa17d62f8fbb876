/*
 * Callbacks that apply a result filter by type name and save a test.
 */
package in.edu.normebex.listener;

public interface TestSeriesResultDialogListener {
    void applyFilters(String type);

    void saveTest();
}
