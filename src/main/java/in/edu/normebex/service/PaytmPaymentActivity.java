/*
 * Runs a single paid purchase through the payment gateway SDK. onCreate reads the purchase id,
 * amount and duration from the launching intent and requests signed order parameters from the
 * server. The response is flattened into a string map and passed to startTransaction, which opens
 * the gateway UI. A successful transaction is then confirmed to the server by confirmPayment
 * before PaymentSuccessfulActivity opens. Any failure along the way hides the progress bar and
 * shows the "wrong" panel, whose retry button simply closes the screen.
 */
package in.edu.normebex.service;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.sp.PaymentSuccessfulActivity;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaytmPaymentActivity extends AppCompatActivity {

    public static String TAG = "PaytmPaymentActivity";

    String hash;
    ProgressBar progressBar;
    LinearLayout wrong;
    TextView retry, reason;
    private String buyType;
    /**
     * Sent back only as a string in the transaction result map; nothing in this class assigns it,
     * so it stays at 0.
     */
    private float walletAmount;
    /**
     * Read from the launching intent (default 0) and forwarded unchanged to the success screen.
     */
    private int duration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm_payment);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        buyType = getIntent().getStringExtra("buyType");
        // A missing "duration" extra becomes 0, and a missing "netAmount" below also becomes 0;
        // both are passed on without checks.
        duration = getIntent().getIntExtra("duration", 0);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        wrong = (LinearLayout) findViewById(R.id.wrong);
        retry = findViewById(R.id.retry);
        reason = (TextView) findViewById(R.id.reason);
        retry.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        String purchaseId = getIntent().getStringExtra("purchaseId");
        int netAmount = getIntent().getIntExtra("netAmount", 0);
        getPaytmHash(purchaseId, netAmount);
    }

    /**
     * Asks the server for the order parameters and checksum for this purchase and amount. The
     * gateway can start only after this response arrives, because the order is built from it.
     */
    private void getPaytmHash(String purchaseId, int netAmount) {

        String requestUrl = "https://api.example/m/paytmmoneyreq/?purchaseId=" + purchaseId + "&amount=" + netAmount;
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, requestUrl
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Every server field becomes a gateway parameter, so the response keys must be
                // exactly the names the gateway expects.
                Map<String, String> params = convertJsonToMap(response);
                hash = params.get("CHECKSUMHASH");
                startTransaction(params, purchaseId);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(PaytmPaymentActivity.this, error);
                progressBar.setVisibility(View.GONE);
                wrong.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(PaytmPaymentActivity.this);
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    /**
     * Starts the transaction on the gateway's production environment with the server-supplied
     * order. The result arrives asynchronously in the callback, where the purchaseId captured here
     * is used for confirmation.
     */
    public void startTransaction(Map<String, String> params, String purchaseId) {

        PaytmPGService Service = PaytmPGService.getProductionService();

        PaytmOrder Order = new PaytmOrder(params);
        Service.initialize(Order, null);

        Service.startPaymentTransaction(PaytmPaymentActivity.this, true, true,
                new PaytmPaymentTransactionCallback() {

                    @Override
                    public void someUIErrorOccurred(String inErrorMessage) {
                        Log.e("LOG", "UI Error Occur.");
                        Toast.makeText(getApplicationContext(),
                                " UI Error Occur. ", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onTransactionResponse(Bundle inResponse) {
                        // Copies every result value as a string; the map is filled but only the
                        // STATUS, TXNID and RESPMSG values read below decide what happens.
                        Map<String, String> params1 = new HashMap<>();
                        for (String key : inResponse.keySet()) {
                            params1.put(key, String.valueOf(inResponse.get(key)));
                        }

                        String status = inResponse.getString("STATUS");
                        String response = inResponse.getString("TXNID");
                        params1.put("walletAmount", walletAmount + "");
                        // A null or unrecognised status matches no case and leaves the screen as
                        // it is, with the progress bar still showing.
                        if (status != null) {
                            switch (status) {
                                case "TXN_SUCCESS":
                                    params1.put("status", "COMPLETED");
                                    params1.put("purchaseId", purchaseId);
                                    // The gateway's transaction id is sent as the "response"
                                    // argument; the screen changes only after the server accepts
                                    // the confirmation.
                                    confirmPayment("COMPLETED", response, purchaseId);
                                    Log.e("Success", "COMPLETED");
                                    break;
                                // A pending payment only logs. The progress bar keeps spinning,
                                // and nothing here checks the status again.
                                case "PENDING":
                                    Log.e("Success", "PENDING");
                                    break;
                                case "TXN_FAILURE":
                                    progressBar.setVisibility(View.GONE);
                                    wrong.setVisibility(View.VISIBLE);
                                    reason.setText("Reason: " + inResponse.getString("RESPMSG"));
                                    Log.e("Success", "FAILED");
                                    break;
                            }
                        }
                    }

                    @Override
                    public void networkNotAvailable() {
                        Log.e("LOG", "Network Problem");
                        progressBar.setVisibility(View.GONE);
                        wrong.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(),
                                "Please check your network and try again ", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void clientAuthenticationFailed(String inErrorMessage) {
                        Log.e("LOG", "UI Error Occur.");
                        progressBar.setVisibility(View.GONE);
                        wrong.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), " Something went wrong " + inErrorMessage, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onErrorLoadingWebPage(int iniErrorCode,
                                                      String inErrorMessage, String inFailingUrl) {
                        progressBar.setVisibility(View.GONE);
                        wrong.setVisibility(View.VISIBLE);
                        Log.e("LOG", "ErrorLoadingWebPage");
                    }

                    @Override
                    public void onBackPressedCancelTransaction() {
                        Toast.makeText(getApplicationContext(), "Transaction Cancelled", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                        Log.e("LOG", "Payment Transaction Failed " + inErrorMessage);
                        Toast.makeText(getBaseContext(), "Payment Transaction Failed ", Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                        wrong.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Reports the outcome, transaction id and purchase id to the server in the query string. Only
     * a successful server reply moves on to the success screen; an error shows the retry panel
     * even though the gateway reported success.
     */
    private void confirmPayment(String status, String response, String purchaseId) {
        String requestUrl = "https://api.example/m/livecourse/paytmcallback?status=" + status + "&TXNID=" + response + "&purchaseId=" + purchaseId;
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, requestUrl
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Intent intent = new Intent(PaytmPaymentActivity.this, PaymentSuccessfulActivity.class);
                intent.putExtra("duration", duration);
                startActivity(intent);
                // finish() only marks the activity to close, so hiding the progress bar after it
                // is still allowed.
                finish();
                progressBar.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(PaytmPaymentActivity.this, error);
                progressBar.setVisibility(View.GONE);
                wrong.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(PaytmPaymentActivity.this);
            }

        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    /**
     * Flattens the top-level JSON keys into a string map; getString turns numbers and booleans
     * into text. If a key cannot be read, the loop stops and the entries gathered so far are
     * returned, and an empty object gives an empty map.
     */
    public HashMap<String, String> convertJsonToMap(JSONObject jObject) {

        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<?> keys = jObject.keys();
        try {
            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jObject.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

}
