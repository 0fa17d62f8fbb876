package in.edu.normebex.fragment.sp;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import in.edu.normebex.R;
import in.edu.normebex.activity.sp.QuizActivity;
import in.edu.normebex.activity.sp.ShowAllDppActivity;
import in.edu.normebex.fragment.sp.selfstudy.activity.ChapterTestActivity;

/**
 * A framework DialogFragment, not the androidx one. Once time is over, the only exit is the finish
 * button, which submits the quiz.
 */
public class TimeOverDialogFragmentQuiz extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustom);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(inflater.inflate(R.layout.dialog_fragment_timeover, null));

        //this is to avoid dialog from closing on backpress
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The toast appears for every key event of any key, both key down and key up; only
                // back events are consumed.
                Toast.makeText(getActivity(), "Sorry, you can not go back at this stage.", Toast.LENGTH_LONG).show();
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true; // pretend we've processed it
                else
                    return false; // any other keys are still processed as normal
            }
        });

        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Together with the consumed back key, this leaves the finish button as the only way to
        // close the dialog.
        getDialog().setCanceledOnTouchOutside(false);

        TextView startQuiz = (TextView)getDialog().findViewById(R.id.finishbtn);

        startQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof ChapterTestActivity) ((ChapterTestActivity) getActivity()).submitQuiz();
                else if (getActivity() instanceof ShowAllDppActivity) ((ShowAllDppActivity) getActivity()).submitQuiz();
                else ((QuizActivity)getActivity()).submitQuiz();
                // Runs after submitQuiz(); the host is a QuizActivity, ShowAllDppActivity or ChapterTestActivity.
                getDialog().dismiss();
            }
        });

    }
}
