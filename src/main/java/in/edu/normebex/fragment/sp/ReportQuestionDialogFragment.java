/*
 * Shows a dialog for reporting a problem with the practice question at a given position and passes
 * the chosen category to the host activity. onCreate casts the activity to
 * PractiseFilterEventListener, and onCreateDialog builds an AlertDialog from the report layout.
 * onStart reads the "position" argument and wires the close button and three category rows. Each
 * row calls onErrorSelect with "QUESTION", "ANSWER" or "OTHER" plus the position, then dismisses.
 */
package in.edu.normebex.fragment.sp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import in.edu.normebex.R;
import in.edu.normebex.listener.PractiseFilterEventListener;

public class ReportQuestionDialogFragment extends DialogFragment {

    /**
     * Index of the reported question, read from the arguments in onStart and passed back unchanged
     * with the chosen category.
     */
    private int position;
    private PractiseFilterEventListener callback;
    private String typeFilters;
    private Boolean isBookmarked, isAttempted, isUnAttempted;
    private String diffFilters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A host activity that does not implement the listener fails here with a
            // ClassCastException, before any dialog is built, instead of on a later click.
            callback = (PractiseFilterEventListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(inflater.inflate(R.layout.dialog_report_error, null));
        return builder.create();
    }

    @Override
    public void onStart() {
        // Views are looked up only after super.onStart(), because the base class shows the dialog
        // there and the AlertDialog installs its inflated layout when shown.
        super.onStart();

        // Read again on every start; the arguments must be set, and a missing "position" key gives
        // 0.
        position = getArguments().getInt("position");

        final Dialog dialog = getDialog();

        ImageView close = (ImageView) dialog.findViewById(R.id.imageView_close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        LinearLayout qtnError = (LinearLayout)   dialog.findViewById(R.id.qtn_error);
        LinearLayout answerError = (LinearLayout)   dialog.findViewById(R.id.answer_error);
        LinearLayout otherError = (LinearLayout)   dialog.findViewById(R.id.other_error);

        qtnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                callback.onErrorSelect("QUESTION",position);
                dialog.dismiss();
            }
        });

        answerError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onErrorSelect("ANSWER",position);
                dialog.dismiss();
            }
        });

        otherError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onErrorSelect("OTHER",position);
                dialog.dismiss();
            }
        });
    }
}
