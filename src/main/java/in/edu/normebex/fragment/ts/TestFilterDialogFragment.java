/*
 * Shows a filter dialog of checkboxes for tests by type, attempt status and class, pre-ticked from
 * the fragment arguments, and hands the user's picks back to the target fragment. onCreate
 * resolves the listener, onCreateDialog builds the dialog with Apply and Cancel buttons, and
 * onStart reads the arguments and ticks matching boxes through loadFilters. Apply runs
 * applyFilters, which reads every box again and passes three fresh selections to onApplyFilter.
 * The two private enums supply the strings used on both sides, so a selection produced by one
 * dialog matches when restored into the next.
 */
package in.edu.normebex.fragment.ts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import in.edu.normebex.R;
import in.edu.normebex.listener.TestFilterEventListener;

import java.util.ArrayList;
import java.util.List;

public class TestFilterDialogFragment extends DialogFragment {

    /**
     * Set from the target fragment in onCreate; applyFilters calls it when Apply is pressed.
     */
    private TestFilterEventListener callback;
    /**
     * Previous type and class selections from the arguments, holding enum names such as
     * "JEE_MAINS" or "Class_XI"; either may be null or empty, which leaves every matching box
     * unticked.
     */
    private List<String> typeFilters, classFilter;
    /**
     * Previous status selection: index 0 is attempted and index 1 is unattempted, the same layout
     * applyFilters builds.
     */
    boolean statusFilter[];
    /**
     * Chooses which type group is shown: "IIT_JEE" shows the JEE boxes, any other value the
     * medical boxes.
     */
    private String courseType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is meant to be opened with a target fragment that implements
        // TestFilterEventListener; a target of any other type fails here with a
        // ClassCastException.
        try {
            callback = (TestFilterEventListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(inflater.inflate(R.layout.dialog_test_tab_filters, null))
                // Add action buttons
                .setPositiveButton(R.string.apply_filters, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the current checkbox states; the dialog then closes as it does for
                        // any AlertDialog button.
                        applyFilters();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel closes without calling the listener, so the caller's filters stay
                        // as they were.
                        getDialog().cancel();
                    }
                });

        return builder.create();
    }

    @Override
    public void onStart() {
        // super.onStart() shows the dialog, which installs the inflated layout; loadFilters needs
        // that to find its checkboxes, so it must run after this call.
        super.onStart();
        // Arguments are read on each start, before loadFilters uses them; the caller is expected
        // to set all four keys.
        typeFilters = getArguments().getStringArrayList("typeFilters");
        classFilter = getArguments().getStringArrayList("classFilter");
        statusFilter = getArguments().getBooleanArray("statusFilter");
        courseType = getArguments().getString("courseType");

        loadFilters();
    }

    /**
     * Builds three new selections from the box states alone, independent of the fields loaded from
     * the arguments, so unticking a pre-ticked box drops that value.
     */
    private void applyFilters() {
        Dialog dialog = getDialog();

        CheckBox checkbox_jee_mains = (CheckBox) dialog.findViewById(R.id.checkbox_jee_mains);
        CheckBox checkbox_jee_adv = (CheckBox) dialog.findViewById(R.id.checkbox_jee_adv);
        CheckBox checkbox_part_test = (CheckBox) dialog.findViewById(R.id.checkbox_part_test);
        CheckBox checkbox_chapter_test = (CheckBox) dialog.findViewById(R.id.checkbox_chapter_test);
        CheckBox checkbox_type_neet = (CheckBox) dialog.findViewById(R.id.checkbox_type_neet);
        CheckBox checkbox_type_aiims = (CheckBox) dialog.findViewById(R.id.checkbox_type_aiims);

        // get the checked class checkboxes
        CheckBox xi_checkbox = (CheckBox) dialog.findViewById(R.id.checkbox_xi);
        CheckBox xii_checkbox = (CheckBox) dialog.findViewById(R.id.checkbox_xii);
        // Example: with only the XII box ticked the list is ["Class_XII"]; with none ticked it is
        // empty.
        List<String> selectedClassFilters = new ArrayList<String>();
        if (xi_checkbox.isChecked()) {
            selectedClassFilters.add(Class.Class_XI.toString());
        }
        if (xii_checkbox.isChecked()) {
            selectedClassFilters.add(Class.Class_XII.toString());
        }

        // get the checked type checkboxes
        List<String> selectedTypeFilters = new ArrayList<String>();
        if (checkbox_jee_mains.isChecked()) {
            selectedTypeFilters.add(Type.JEE_MAINS.toString());
        }
        if (checkbox_jee_adv.isChecked()) {
            selectedTypeFilters.add(Type.JEE_ADVANCED.toString());
        }
        if (checkbox_part_test.isChecked()) {
            selectedTypeFilters.add(Type.PART_TEST.toString());
        }
        if (checkbox_chapter_test.isChecked()) {
            selectedTypeFilters.add(Type.CHAPTER_TEST.toString());
        }
        if (checkbox_type_neet.isChecked()) {
            selectedTypeFilters.add(Type.NEET.toString());
        }
        if (checkbox_type_aiims.isChecked()) {
            selectedTypeFilters.add(Type.AIIMS.toString());
        }

        // get the checked status checkboxes
        CheckBox checkbox_status_attempted = (CheckBox) dialog.findViewById(R.id.checkbox_status_attempted);
        CheckBox checkbox_status_unattempted = (CheckBox) dialog.findViewById(R.id.checkbox_status_unattempted);
        // Both entries start false; for example, only "unattempted" ticked gives {false, true}.
        boolean[] selectedStatusFilters = new boolean[2];
        if (checkbox_status_attempted.isChecked()) {
            selectedStatusFilters[0] = true;
        }
        if (checkbox_status_unattempted.isChecked()) {
            selectedStatusFilters[1] = true;
        }
        // The three selections are passed in the order type, status, class.
        callback.onApplyFilter(selectedTypeFilters, selectedStatusFilters, selectedClassFilters);
    }

    /**
     * Only ever ticks boxes and never unticks them, so it relies on the layout's initial state for
     * everything not listed in the arguments.
     */
    private void loadFilters() {
        Dialog dialog = getDialog();

        LinearLayout jee_check = (LinearLayout) dialog.findViewById(R.id.jee_check);
        LinearLayout medical_check = (LinearLayout) dialog.findViewById(R.id.medical_check);

        // show if type filters are active
        CheckBox checkbox_jee_mains = (CheckBox) dialog.findViewById(R.id.checkbox_jee_mains);
        CheckBox checkbox_jee_adv = (CheckBox) dialog.findViewById(R.id.checkbox_jee_adv);
        CheckBox checkbox_part_test = (CheckBox) dialog.findViewById(R.id.checkbox_part_test);
        CheckBox checkbox_chapter_test = (CheckBox) dialog.findViewById(R.id.checkbox_chapter_test);
        CheckBox checkbox_type_neet = (CheckBox) dialog.findViewById(R.id.checkbox_type_neet);
        CheckBox checkbox_type_aiims = (CheckBox) dialog.findViewById(R.id.checkbox_type_aiims);
        // courseType must be non-null; any value other than "IIT_JEE", for example "NEET", shows
        // the medical group.
        if (courseType.equals("IIT_JEE")) {
            jee_check.setVisibility(View.VISIBLE);
            medical_check.setVisibility(View.GONE);
        } else {
            jee_check.setVisibility(View.GONE);
            medical_check.setVisibility(View.VISIBLE);
        }
        // JIPMER has no checkbox in this dialog, so that value is neither restored nor produced
        // here.
        if (typeFilters != null && !typeFilters.isEmpty()) {
            if (typeFilters.contains(Type.JEE_MAINS.toString())) {
                checkbox_jee_mains.setChecked(true);
            }
            if (typeFilters.contains(Type.JEE_ADVANCED.toString())) {
                checkbox_jee_adv.setChecked(true);
            }
            if (typeFilters.contains(Type.PART_TEST.toString())) {
                checkbox_part_test.setChecked(true);
            }
            if (typeFilters.contains(Type.CHAPTER_TEST.toString())) {
                checkbox_chapter_test.setChecked(true);
            }
            if (typeFilters.contains(Type.NEET.toString())) {
                checkbox_type_neet.setChecked(true);
            }
            if (typeFilters.contains(Type.AIIMS.toString())) {
                checkbox_type_aiims.setChecked(true);
            }
        }

        // show if status filters are active
        CheckBox checkbox_status_attempted = (CheckBox) dialog.findViewById(R.id.checkbox_status_attempted);
        CheckBox checkbox_status_unattempted = (CheckBox) dialog.findViewById(R.id.checkbox_status_unattempted);
        // statusFilter must be a non-null array with at least two entries.
        if (statusFilter[0]) {
            checkbox_status_attempted.setChecked(true);
        }
        if (statusFilter[1]) {
            checkbox_status_unattempted.setChecked(true);
        }

        // show if class filters are active
        if (classFilter != null && !classFilter.isEmpty()) {
            CheckBox xi_checkbox = (CheckBox) dialog.findViewById(R.id.checkbox_xi);
            CheckBox xii_checkbox = (CheckBox) dialog.findViewById(R.id.checkbox_xii);
            if (classFilter.contains(Class.Class_XI.toString())) {
                xi_checkbox.setChecked(true);
            }
            if (classFilter.contains(Class.Class_XII.toString())) {
                xii_checkbox.setChecked(true);
            }
        }
    }


    /**
     * toString gives the constant name, for example "Class_XI", which is the string stored in the
     * class lists.
     */
    private enum Class {
        Class_XI, Class_XII
    }

    /**
     * These names are the strings stored in the type lists; declaration order has no effect on any
     * list order here.
     */
    private enum Type {
        JEE_MAINS, JEE_ADVANCED, NEET, JIPMER, PART_TEST, CHAPTER_TEST, AIIMS
    }
}
