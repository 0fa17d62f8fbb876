/*
 * Shows a dialog where the user enters a one-time code to confirm an email address or phone
 * number, chosen by the "type" argument, and can ask for a new code. onCreate reads the arguments
 * and the target fragment that is told of success. onStart looks up the dialog's views and wires
 * the verify, resend and close actions. Each action posts a Volley request with auth headers,
 * swaps its button for a progress bar while the request runs, and restores both in either
 * callback. A successful verify stores the returned user JSON in AppController, notifies the
 * listener and closes the dialog.
 */
package in.edu.normebex.fragment.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import in.edu.normebex.listener.VerifyEmailAndPhoneListener;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyEmailFragment extends DialogFragment {

    /**
     * Taken from getTargetFragment() in onCreate; a target of any other type makes onCreate throw
     * ClassCastException with its own message.
     */
    VerifyEmailAndPhoneListener listener;
    EditText token;
    /**
     * "EMAIL" selects the email endpoint; any other value is handled as phone verification and
     * also sends the phone number.
     */
    private String type;
    private TextView verifyBtn;
    private String phone;
    private TextView resend;
    private ProgressBar reProgressBar;
    private ProgressBar subProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the arguments bundle; type must be non-null, because
        // verifyEmailToken calls type.equals on it.
        type = getArguments().getString("type");
        phone = getArguments().getString("phone");

        try {
            listener = (VerifyEmailAndPhoneListener) getTargetFragment();
        } catch (ClassCastException e) {
            // The target fragment doesn't implement the interface
            throw new ClassCastException("Calling fragment must implement " +
                    "VerifyEmailAndPhoneListener interface");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the dialog hosts the view; the views are looked up
        // later in onStart through getDialog().
        builder.setView((inflater.inflate(R.layout.dialog_fragment_verify_email, null)));
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every restart, so these lookups repeat and each setOnClickListener
        // replaces the previous listener on the same view.
        token = (EditText) getDialog().findViewById(R.id.token);
        resend = (TextView) getDialog().findViewById(R.id.resend);
        verifyBtn = (TextView) getDialog().findViewById(R.id.submit);
        ImageView close = (ImageView) getDialog().findViewById(R.id.imageView_close);
        reProgressBar = (ProgressBar) getDialog().findViewById(R.id.resend_loading);
        subProgressBar = (ProgressBar) getDialog().findViewById(R.id.qtnloading);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only dismisses the dialog; the listener is not called.
                getDialog().dismiss();
            }
        });


        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyEmailToken();
            }
        });

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendToken();
            }
        });


    }

    /**
     * Returns with no request and no message when the code field is empty; otherwise the code is
     * sent as "otp". For type "EMAIL" only otp is posted to the email endpoint; for any other type
     * otp and phone go to the phone endpoint, e.g. type "PHONE" with code "123456" posts
     * {otp=123456, phone=<phone>} to verifyPhone.
     */
    private void verifyEmailToken() {
        Map<String, String> params = new HashMap<>();
        if(token.getText().toString().isEmpty()) {
            return;
        }else {
            params.put("otp", token.getText().toString());
        }

        String url;
        if(type.equals("EMAIL")){
            url = "https://portal.example/s/profile/verifyEmailForMobiles";
        }else {
            params.put("phone", phone);
            url = "https://portal.example/m/profile/verifyPhone";

        }

        // The button stays hidden while the request is in flight, so it can't be pressed again;
        // both callbacks show it again.
        verifyBtn.setVisibility(View.GONE);
        subProgressBar.setVisibility(View.VISIBLE);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        subProgressBar.setVisibility(View.GONE);
                        verifyBtn.setVisibility(View.VISIBLE);
                        // The user is stored before the listener runs, so anything the listener
                        // reads from AppController already sees the new value.
                        AppController.getInstance().setUser(response.toString());
                        listener.successfullyVerified(true, type, phone);
                        getDialog().dismiss();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                subProgressBar.setVisibility(View.GONE);
                verifyBtn.setVisibility(View.VISIBLE);
                // Errors are checked in order: a network problem shows the connection toast; a 400
                // whose body yields a message shows that message and stops; otherwise the generic
                // toast appears only if isServerProblem holds, and any other error shows nothing.
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse network = error.networkResponse;
                    if (network != null) {
                        if (network.statusCode == 400) {
                            // new String(byte[]) decodes the body with the platform default
                            // charset.
                            String reason = new String(network.data);
                            String msg = VolleyErrorHelper.errorMessageFromData(reason);
                            if (msg != null) { // display the error sent from server
                                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The auth headers are built from the hosting activity each time the request asks
                // for them.
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        // Each attempt waits 20000 ms before timing out, with Volley's default retry count and
        // backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "");
    }


    /**
     * Posts only the stored phone number to the phone code endpoint; type is not read here.
     */
    private void resendToken() {
        Map<String, String> params = new HashMap<>();
        String url;
        params.put("phone", phone);
        url = "https://portal.example/m/profile/sendVerifyPhone";
        resendOtp(url, params);
    }

    /**
     * Shared sender for a new code: posts the given params to the given url, hides the resend link
     * behind its progress bar, and on success only shows a toast. Errors follow the same order as
     * in verifyEmailToken.
     */
    private void resendOtp(String url, Map<String, String> params) {
        reProgressBar.setVisibility(View.VISIBLE);
        resend.setVisibility(View.GONE);
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        reProgressBar.setVisibility(View.GONE);
                        resend.setVisibility(View.VISIBLE);
                        // The code field is left as it is; the user types the new code into the
                        // same field.
                        Toast.makeText(getActivity(),"Successfully sent", Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                reProgressBar.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse network = error.networkResponse;
                    if (network != null) {
                        if (network.statusCode == 400) {
                            String reason = new String(network.data);
                            String msg = VolleyErrorHelper.errorMessageFromData(reason);
                            if (msg != null) { // display the error sent from server
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        // Same 20000 ms per-attempt timeout as the verify request.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "s");
    }
}
