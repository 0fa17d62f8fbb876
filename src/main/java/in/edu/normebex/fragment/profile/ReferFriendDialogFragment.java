/*
 * Shows a dialog that refers a friend by phone or email, with the contact field prefilled from the
 * arguments. onCreateDialog inflates the layout. onStart reads the type and mobileNo arguments,
 * normalises the number into the field and wires the send text. sendReferAFriendRequest posts the
 * field's value to a phone or email endpoint chosen by type, with auth headers. It dismisses with
 * a toast on success and hands failures to VolleyErrorHelper.
 */
package in.edu.normebex.fragment.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReferFriendDialogFragment extends DialogFragment {

    private String mobileNo;
    private String type;
    private EditText contact;

    @Override
    public void onStart() {
        super.onStart();
        // Both values come from arguments, which must be set before showing. A null type fails
        // later at the equals check when sending.
        type = getArguments().getString("type");
        mobileNo = getArguments().getString("mobileNo");
        // Strips the characters - + . ^ : , and spaces, then leading zeros, then a leading 91 only
        // when exactly ten digits follow. For example, "+91 98765-43210" becomes "919876543210"
        // and then "9876543210".
        if( mobileNo != null)
            mobileNo = mobileNo.replaceAll("[-+.^:, ]","").replaceFirst("^0*","").replaceFirst("^91(?=\\d{10}$)","");

        contact = (EditText)getDialog().findViewById(R.id.contact);
        // This runs on every onStart, so returning to the dialog resets the field to the argument
        // value.
        contact.setText(mobileNo);

        TextView phoneContacts = (TextView) getDialog().findViewById(R.id.phonecontacts);
        phoneContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReferAFriendRequest();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        builder.setView(inflater.inflate(R.layout.dialog_refer_friend, null));
        return builder.create();
    }



    private void sendReferAFriendRequest() {
        // Only an empty field is rejected; any other text is sent exactly as typed.
        if(contact.getText().toString().isEmpty()) {
            contact.setError("Please input a valid 10 digit number.");
            contact.requestFocus();
        } else {
            final String URL;
            Map<String, String> params = new HashMap<String, String>();
            // Any type other than "PHONE" uses the email endpoint and the emailId key.
            if(type.equals("PHONE")) {
                params.put("phone", contact.getText().toString());
                URL = "https://api.tutorapp.example/s/referAFriend/phone";
            } else {
                params.put("emailId", contact.getText().toString());
                URL = "https://api.tutorapp.example/s/referAFriend/Email";
            }
            CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, URL, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A response that arrives after the fragment has left its activity is
                            // ignored, so neither the toast nor the dismiss runs.
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), "sent successfully", Toast.LENGTH_SHORT).show();
                            ReferFriendDialogFragment.this.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = GenericService.getAuthHeaderParams(getActivity());
                    return headers;
                }
            };

            // Adding request to volley request queue
            AppController.getInstance().addToRequestQueue(jsObjRequest, "ReferActivity");
        }
    }
}
