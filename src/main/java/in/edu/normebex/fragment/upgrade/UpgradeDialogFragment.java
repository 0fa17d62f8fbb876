/*
 * Builds a themed, title-less dialog whose heading comes from the "text" argument, or from a fixed
 * plan message when that argument is absent. The layout's upgrade button is hidden, so the close
 * icon, which dismisses the dialog, is the only control wired up here.
 */
package in.edu.normebex.fragment.upgrade;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import in.edu.normebex.R;

public class UpgradeDialogFragment extends DialogFragment {
    /**
     * The framework re-creates fragments through this public no-argument constructor, so any input
     * has to arrive through the arguments bundle.
     */
    public UpgradeDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_upgrade_dialog);
        TextView heading=dialog.findViewById(R.id.text);
        if(getArguments()!=null && getArguments().getString("text")!=null){
            heading.setText(""+getArguments().getString("text"));
        }else{
            heading.setText("This feature is not available for your current plan. Upgrade to access this feature");
        }
        Button upgrade = (Button) dialog.findViewById(R.id.upgrade);
        upgrade.setVisibility(View.GONE);
        ImageView closeBtn=dialog.findViewById(R.id.imageView_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
