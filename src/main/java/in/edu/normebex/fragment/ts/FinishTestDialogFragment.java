package in.edu.normebex.fragment.ts;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.edu.normebex.R;
import in.edu.normebex.listener.TestSeriesResultDialogListener;
import in.edu.normebex.modal.Question;

import java.util.List;
import java.util.Map;

/**
 * Dialog listing attempted, marked, skipped and total question counts per subject before the test
 * is finished. The host activity must implement TestSeriesResultDialogListener.
 */
public class FinishTestDialogFragment extends DialogFragment {

    private Map<String, List<Question>> questionMap;
    private TestSeriesResultDialogListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A host activity without the listener fails here, in onCreate, so the dialog never opens
        // without a target for saveTest.
        try {
            listener = (TestSeriesResultDialogListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The layout is given by resource id, so its views exist only once the dialog is shown.
        // That is why every lookup happens in onStart.
        builder.setView(R.layout.dialog_finish_test);
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "questionMap" argument is required: subject name mapped to that subject's questions.
        questionMap = (Map<String, List<Question>>) getArguments().getSerializable("questionMap");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Touching outside does not close the dialog; only the close image and the finish button
        // do.
        getDialog().setCanceledOnTouchOutside(false);
        ImageView dialogCloseButton = (ImageView) getDialog().findViewById(R.id.imageView_close);
        TextView finishTestButton = (TextView) getDialog().findViewById(R.id.finishbtn);
        dialogCloseButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
                getDialog().cancel();
            }
        });
        finishTestButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is left to the host activity; this dialog stores nothing itself.
                listener.saveTest();
                getDialog().dismiss();
            }
        });
        countExamStatsBasedOnQuestions();
    }

    /**
     * Adds one table row to ll_offspring. A heading row is bold in every cell, hides the divider
     * view and aligns its inner row to the start.
     */
    private void inflateDialogWithSubjects(String subjectName, String attempted,
                                           String marked, String skipped, String total, boolean isHeading, LinearLayout ll_offspring) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View vi = inflater.inflate(R.layout.list_item_ts_finish_subject, null);
        TextView name = (TextView) vi.findViewById(R.id.subject_name);
        View view = (View) vi.findViewById(R.id.view);
        LinearLayout ll_temp = (LinearLayout) vi.findViewById(R.id.ll_internal);

        name.setText(subjectName);
        name.setTypeface(null, Typeface.BOLD);
        if (isHeading) {
            view.setVisibility(View.GONE);
            TextView answeredNumber = (TextView) vi.findViewById(R.id.attempted_count);
            answeredNumber.setText("" + attempted);
            answeredNumber.setTypeface(null, Typeface.BOLD);
            TextView markedNumber = (TextView) vi.findViewById(R.id.marked_count);
            markedNumber.setText("" + marked);
            markedNumber.setTypeface(null, Typeface.BOLD);
            TextView skippedNumber = (TextView) vi.findViewById(R.id.skipped_count);
            skippedNumber.setText("" + skipped);
            skippedNumber.setTypeface(null, Typeface.BOLD);
            TextView totalNumber = (TextView) vi.findViewById(R.id.total_count);
            totalNumber.setText("" + total);
            totalNumber.setTypeface(null, Typeface.BOLD);
            ll_temp.setGravity(Gravity.START);
        } else {
            TextView answeredNumber = (TextView) vi.findViewById(R.id.attempted_count);
            answeredNumber.setText("" + attempted);
            TextView markedNumber = (TextView) vi.findViewById(R.id.marked_count);
            markedNumber.setText("" + marked);
            TextView skippedNumber = (TextView) vi.findViewById(R.id.skipped_count);
            skippedNumber.setText("" + skipped);
            TextView totalNumber = (TextView) vi.findViewById(R.id.total_count);
            totalNumber.setText("" + total);
        }
        ll_offspring.addView(vi);

    }

    /**
     * Builds a heading row, then one row per subject in the map's iteration order.
     */
    private void countExamStatsBasedOnQuestions() {

        HorizontalScrollView scrollView = (HorizontalScrollView) getDialog().findViewById(R.id.horizontalScroll);
        LinearLayout ll_offspring = new LinearLayout(getActivity());
        ll_offspring.removeAllViews();

        inflateDialogWithSubjects("Subject", "Attempted", "Marked", "Skipped", "Total", true, ll_offspring);
        for (String key : questionMap.keySet()) {
            List<Question> questionList = questionMap.get(key);
            // Skipped means not submitted, so attempted plus skipped always equals total. Marked
            // is counted separately and can overlap either. Example: 10 questions, 7 submitted, 3
            // bookmarked gives 7, 3, 3, 10.
            int answered = 0, marked = 0, total = 0, unanswered = 0;
            total = questionList.size();
            for (int i = 0; i < questionList.size(); i++) {
                if (questionList.get(i).getIsSubmitted()) {
                    answered++;
                }
                if (questionList.get(i).getIsBookmarked()) {
                    marked++;
                }
                if (!questionList.get(i).getIsSubmitted()) {
                    unanswered++;
                }
            }
            inflateDialogWithSubjects(key, String.valueOf(answered), String.valueOf(marked), String.valueOf(unanswered), String.valueOf(total), false, ll_offspring);
        }
        // A HorizontalScrollView takes a single direct child, so all rows go into one container
        // that is added once.
        scrollView.addView(ll_offspring);
    }

}
