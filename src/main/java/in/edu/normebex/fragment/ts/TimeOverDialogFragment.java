/*
 * Shows a time-over dialog that cannot be left with the back key or an outside touch, and whose
 * finish button opens the results screen. The question map and test are read from the arguments in
 * onActivityCreated, before onStart wires the button that forwards them.
 */
package in.edu.normebex.fragment.ts;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import in.edu.normebex.R;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.TestSeries;
import in.edu.normebex.ts.TestSeriesResultNew;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TimeOverDialogFragment extends DialogFragment {

    private Map<String, List<Question>> questionMap;
    private TextView finishBtn;
    TestSeries ts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.dialog_fragment_timeover, null));
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Toast.makeText(getActivity(), "Sorry,you cannot go back at this stage.", Toast.LENGTH_LONG).show();
                // Shows the toast for each key event received, but returns true, consuming the
                // event, only for the back key.
                return (keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The caller must set both arguments as Serializable values under "questionMap" and "ts".
        questionMap = (Map<String, List<Question>>) getArguments().getSerializable("questionMap");
        ts = (TestSeries) getArguments().getSerializable("ts");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Together with the key listener, this leaves the finish button as the only way out of the
        // dialog.
        getDialog().setCanceledOnTouchOutside(false);
        finishBtn = (TextView) getDialog().findViewById(R.id.finishbtn);
        finishBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), TestSeriesResultNew.class);
                i.putExtra("ts", ts);
                // The map goes under the key "questionList", which is the key the results screen
                // receives.
                i.putExtra("questionList", (Serializable) questionMap);
                // finish() only asks the host activity to close, so the fragment is still attached
                // when the next line starts the results activity.
                getActivity().finish();
                startActivity(i);
            }
        });
    }


}
