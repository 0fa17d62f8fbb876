/*
 * Shows a dialog where the user enters the current password, a new one and a confirmation, and
 * sends all three to the server as a GET query. onCreateDialog inflates the layout; onStart, which
 * runs once the dialog exists, finds the views and wires submit to changePassword and the close
 * icon to cancel. changePassword sends only when all three fields are filled, showing a progress
 * bar in place of submit while waiting. Success toasts and dismisses; failure restores submit and
 * picks a message by the kind of error.
 */
package in.edu.normebex.fragment.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordFragment extends DialogFragment {

    private EditText currntPswd;
    private EditText newPswd;
    private EditText rePswd;

    TextView submit;
    ImageView imageViewClose;

    private ProgressBar progressBar;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_change_password, null));
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The layout lives inside the AlertDialog rather than a view from onCreateView, so the
        // views are looked up through getDialog here, after onCreateDialog has built it.
        currntPswd = (EditText) getDialog().findViewById(R.id.currentpassword);
        newPswd = (EditText) getDialog().findViewById(R.id.newpassword);
        rePswd = (EditText) getDialog().findViewById(R.id.confirmnewpassword);
        submit = (TextView) getDialog().findViewById(R.id.submit);
        imageViewClose = (ImageView) getDialog().findViewById(R.id.imageView_close);
        progressBar = (ProgressBar) getDialog().findViewById(R.id.progressBar);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

    }


    private void changePassword(){

        try {
            // Each value is URL-encoded as UTF-8 so characters such as & or = cannot split the
            // query; "a&b" becomes "a%26b". The URL is built before the empty checks, and an
            // encoding exception lands in the catch below.
            final String URL = "https://api.tutorapp.example/changepswd?cpassword=" + URLEncoder.encode(currntPswd.getText().toString(), "UTF-8") + "&npassword=" + URLEncoder.encode(newPswd.getText().toString(), "UTF-8") + "&cnpassword=" + URLEncoder.encode(rePswd.getText().toString(), "UTF-8");


            // An empty field stops here without a message or request. New and confirmation are not
            // compared locally; all three are sent.
            if (currntPswd.getText().toString().isEmpty()) {

            } else if (newPswd.getText().toString().isEmpty()) {

            } else if (rePswd.getText().toString().isEmpty()) {

            } else {
                // Swapping submit for the progress bar prevents a second tap while the request is
                // pending.
                progressBar.setVisibility(View.VISIBLE);
                submit.setVisibility(View.GONE);
                CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, URL, null,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                // The dialog may already be closed when the response arrives, and
                                // the null check then skips the toast and dismiss.
                                if(getDialog() != null) {
                                    Toast.makeText(getDialog().getContext(), "Password Changed Successfully", Toast.LENGTH_LONG).show();
                                    getDialog().dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // The button is restored before the dialog check, so the form can be
                        // retried whenever the dialog is still shown.
                        progressBar.setVisibility(View.GONE);
                        submit.setVisibility(View.VISIBLE);
                        if (getDialog() == null) {
                            return;
                        }

                        // The checks run in order: network problem first, then a 400 response
                        // whose body yields a message, then a generic server problem. Any other
                        // failure shows no message.
                        if (VolleyErrorHelper.isNetworkProblem(error)) {
                            Toast.makeText(getDialog().getContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();

                        } else {
                            NetworkResponse networkResponse = error.networkResponse;
                            if (networkResponse != null && networkResponse.statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                                String errorMessage = null;
                                // The body bytes are decoded with the platform default charset. If
                                // no message can be extracted, it falls back to the server-problem
                                // toast.
                                errorMessage = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                                if(errorMessage != null) {
                                    if(getDialog() != null) {
                                        Toast.makeText(getDialog().getContext(), errorMessage, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    if (VolleyErrorHelper.isServerProblem(error)) {
                                        Toast.makeText(getDialog().getContext(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if(VolleyErrorHelper.isServerProblem(error)){
                                Toast.makeText(getDialog().getContext(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Authentication headers come from GenericService for the current activity
                        // on every send, including retries.
                        Map<String, String> headers = GenericService.getAuthHeaderParams(getActivity());
                        return headers;
                    }

                };


                // The request waits 20 seconds before timing out and retries once with the default
                // backoff, so the same GET can reach the server twice.
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                        20000,
                        1,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                // Adding request to volley request queue
                AppController.getInstance().addToRequestQueue(jsObjRequest, "s");

            }

        } catch (Exception e) {
            // Any exception while building or queueing the request is only printed; the fields and
            // buttons stay as they were.
            e.printStackTrace();
        }
    }

}
