/*
 * Shows a non-cancellable finish-test dialog that summarises a question list as a small table: a
 * bold header row, then one row with the attempted, marked, skipped and total counts. The host
 * activity must implement TestSeriesResultDialogListener; it is cast in onCreate and told to save
 * when the finish button is pressed. The list arrives as a serializable argument and is read in
 * onActivityCreated, which runs before onStart, where the buttons are wired and the table is
 * built. Pausing the host dismisses the dialog.
 */
package in.edu.normebex.fragment.sp.selfstudy.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import in.edu.normebex.R;
import in.edu.normebex.listener.TestSeriesResultDialogListener;
import in.edu.normebex.modal.Question;

import java.util.List;

public class ChapterTestDialogFragment extends DialogFragment {
    /**
     * Host activity, cast in onCreate; its saveTest is the only callback this dialog makes.
     */
    private TestSeriesResultDialogListener listener;
    /**
     * Questions to summarise, set from the arguments before onStart reads them.
     */
    private List<Question> questionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // The host activity, not a parent fragment, must implement the listener, or creation
            // fails at once with a ClassCastException.
            listener = (TestSeriesResultDialogListener) getActivity();
        }
        catch(ClassCastException e){
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new   AlertDialog.Builder(getActivity());
        // This layout provides the close button, finish button and table that onStart looks up by
        // id.
        builder.setView(R.layout.dialog_finish_test);
        return  builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The caller must put a serializable List of Question under the "questionMap" key; the
        // cast is unchecked, so another element type fails only when the elements are read.
        questionList = (List<Question>) getArguments().getSerializable("questionMap");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Taps outside the dialog are ignored, so only the two buttons close it.
        getDialog().setCanceledOnTouchOutside(false);

        ImageView closeButton = getDialog().findViewById(R.id.imageView_close);
        TextView finishButton =  getDialog().findViewById(R.id.finishbtn);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                getDialog().cancel();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is requested before dismissal, so the host receives the callback while
                // the dialog is still attached.
                listener.saveTest();
                getDialog().dismiss();
            }
        });

        countExamStatsBasedOnQuestions();
    }

    @Override
    public void onPause() {
        super.onPause();

        // getDialog can be null here, so the check guards the dismiss call.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * Inflates one table row, writes the four values into its columns in order, bolds them when
     * bold is true, and appends the row to linearLayout, so the call order sets the row order.
     */
    private void inflateDialogWithSubjects( String attemptedCount,String markedCount,String skippedCount,
                                            String toTalQuestions, boolean bold,LinearLayout linearLayout){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialog = inflater.inflate(R.layout.fragment_chapter_test_dialog, null);
        if(bold){
            TextView attempt_count = dialog.findViewById(R.id.attempted_count);
            attempt_count.setText("" + attemptedCount);
            attempt_count.setTypeface(null, Typeface.BOLD);

            TextView marked_count = dialog.findViewById(R.id.marked_count);
            marked_count.setText("" + markedCount);
            marked_count.setTypeface(null, Typeface.BOLD);

            TextView skipped_count = dialog.findViewById(R.id.skipped_count);
            skipped_count.setText("" + skippedCount);
            skipped_count.setTypeface(null, Typeface.BOLD);

            TextView total_count = dialog.findViewById(R.id.total_count);
            total_count.setText("" + toTalQuestions);
            total_count.setTypeface(null, Typeface.BOLD);
        }else{
            TextView attempt_count = dialog.findViewById(R.id.attempted_count);
            attempt_count.setText("" + attemptedCount);

            TextView marked_count = dialog.findViewById(R.id.marked_count);
            marked_count.setText("" + markedCount);

            TextView skipped_count = dialog.findViewById(R.id.skipped_count);
            skipped_count.setText("" + skippedCount);

            TextView total_count = dialog.findViewById(R.id.total_count);
            total_count.setText("" + toTalQuestions);
        }

        linearLayout.addView(dialog);
    }

    private void countExamStatsBasedOnQuestions(){
        // The table from dialog_finish_test is made visible and receives a vertical container that
        // holds the rows built below.
        TableLayout tableLayout = (TableLayout) getDialog().findViewById(R.id.tableLayout);
        tableLayout.setVisibility(View.VISIBLE);

        // table layout dynamic creation
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(llp);
        linearLayout.removeAllViews();
        // The first call uses column titles and bold, making it the header row above the counts.
        inflateDialogWithSubjects("Attempted","Marked", "Skipped", "Total", true,linearLayout);


        List<Question> questions = questionList;
        int totalQuestions = questions.size();
        int attemptedCount = 0;
        int correctCount = 0;
        int skippedCount = 0;
        // Submitted questions count as attempted and the others as skipped, so attempted plus
        // skipped always equals the total; bookmarked questions are counted separately as marked.
        // Example: 10 questions, 7 submitted, 3 bookmarked gives 7, 3, 3, 10.
        for (int i = 0; i < questions.size(); i++) {
            if(questions.get(i).getIsSubmitted()){
                attemptedCount++;
            }
            if(questions.get(i).getIsBookmarked()){
                correctCount++;
            }
            if(!questions.get(i).getIsSubmitted()){
                skippedCount++;
            }
        }

        inflateDialogWithSubjects(String.valueOf(attemptedCount), String.valueOf(correctCount),
                String.valueOf(skippedCount), String.valueOf(totalQuestions), false,linearLayout);

        // The filled container is attached only after both rows exist.
        tableLayout.addView(linearLayout);
    }

}
