/*
 * Shows one message thread between the signed-in user and one other user, loads its history page
 * by page from the server, sends new messages and switches the conversation between terminated and
 * active. onCreate reads the intent extras and the stored user, wires the clicks, then requests
 * page 0 of the thread and marks it read. Each load or send response updates the shared thread
 * object and rebuilds every bubble in replyLayout through addComments, populatingLinearLayout and
 * addView. Every request goes through the app-wide Volley queue with the same tag, auth headers
 * from GenericService and a 20 second timeout. Views must be bound before any request starts,
 * since the callbacks touch the progress bars and layouts.
 */
package in.edu.normebex.activity.profile;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.Message;
import in.edu.normebex.modal.MessageReply;
import in.edu.normebex.modal.UserEmb;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagingActivity extends AppCompatActivity {
    private static final String TAG = "MessagingActivity";
    ProgressBar progressBar, askProgressBar;
    LinearLayout replyLayout, linearLayout2, terminated;
    ImageView submit;
    /**
     * Page index for the next "see more" request; it starts at 0 and is recomputed from the count
     * of loaded replies after a full page arrives.
     */
    int pageNo = 0;
    TextView activate;
    CardView txtSeeMore;
    JSONObject user;
    ScrollView scrollView;
    /**
     * Thread shared by every response handler; its messagesList is the data the bubble list is
     * drawn from, and it stays null until it is passed in, loaded or returned by a first send.
     */
    private Message thread;
    List<String> roles;
    EditText replyContent;
    /**
     * messageId names the thread in the request URLs, mUserId and mProfileIcon describe the
     * signed-in user from the stored user JSON, and imageUrl is the other side's picture.
     */
    String messageId, firstName, userId, mProfileIcon, mUserId, imageUrl, teacherId;
    public static String BROADCAST_ACTION = "in.co.selfstudy.android.GETREPLY";
    LinkedList<MessageReply> replyLinkedList;
    List<MessageReply> replyList;
    /**
     * Mirrors the server's terminated flag; it picks which dialog terminate shows and which of
     * linearLayout2 or terminated is visible.
     */
    private boolean isChatTerminated = false;
    boolean isNotification;
    /**
     * Kept from onCreateOptionsMenu so terminateChat can swap the terminate item's icon; it is
     * null until the menu has been created.
     */
    Menu optionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging);

        Toolbar toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        View view = getSupportActionBar().getCustomView();
        activate = findViewById(R.id.activate);
        TextView title = view.findViewById(R.id.title);
        txtSeeMore = findViewById(R.id.txtSeeMore);
        CircularNetworkImageView profileImage = view.findViewById(R.id.imageView);
        replyLayout = findViewById(R.id.replyLayout);
        linearLayout2 = findViewById(R.id.linearLayout2);
        terminated = findViewById(R.id.terminated);
        submit = findViewById(R.id.submit);
        replyContent = findViewById(R.id.askDoubt);
        progressBar = findViewById(R.id.doubtsProgressBar);
        askProgressBar = findViewById(R.id.askProgressBar);
        scrollView = findViewById(R.id.scrollView);
        userId = getIntent().getStringExtra("userId");

        // Intent data must be read before the checks below; a passed Message overrides the intent
        // profile icon with its recipient's icon and supplies the terminated state.
        getIntentData();
        if (thread != null) {
            imageUrl = thread.getRecepientUser().getProfileIcon();
            isChatTerminated = thread.isChatTerminate();
        }

        // Roles of the other user, later copied into the recipient object sent with each new
        // message.
        roles = (List<String>) getIntent().getSerializableExtra("roles");

        // Either the composer row or the terminated notice is shown, never both.
        if (isChatTerminated) {
            linearLayout2.setVisibility(View.GONE);
            terminated.setVisibility(View.VISIBLE);
        } else {
            linearLayout2.setVisibility(View.VISIBLE);
            terminated.setVisibility(View.GONE);
        }

        title.setText("" + firstName);

        if (imageUrl != null) {
            profileImage.setVisibility(View.VISIBLE);
            profileImage.setImageUrl(imageUrl, AppController.getInstance().getImageLoader());
        } else {
            profileImage.setVisibility(View.GONE);
        }

        // The signed-in user is kept as a JSON string; its id is what addView compares with each
        // reply's byUserId to place the bubble. A parse failure only prints the trace and leaves
        // both fields null.
        String user_2 = AppController.getInstance().getUser_2();
        if (user_2 != null) {
            try {

                user = new JSONObject(user_2);

                if (!user.isNull("id")) {
                    mUserId = user.getString("id");
                }

                if (!user.isNull("profileIcon")) {
                    mProfileIcon = user.getString("profileIcon");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                terminate();
            }
        });

        // Loads the next older page into the top of the list and scrolls up rather than down, so
        // the older replies come into view.
        txtSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMessageById(pageNo,false);
            }
        });

        // First page, scrolled to the bottom so the newest reply is visible; changeToRead is sent
        // alongside it and its answer is only logged.
        getMessageById(pageNo, true);
        changeToRead();
    }


    /**
     * Reads the extras into fields. When opened from a notification the thread id comes from
     * "doubtId" instead of "messageId", and page 0 is requested right away; onCreate then requests
     * page 0 as well.
     */
    private void getIntentData() {
        messageId = getIntent().getStringExtra("messageId");
        thread = (Message) getIntent().getSerializableExtra("message");
        firstName = getIntent().getStringExtra("firstName");
        userId = getIntent().getStringExtra("userId");
        // The student is the signed-in user, so the teacher of the thread is the other side.
        teacherId = userId;
        imageUrl = getIntent().getStringExtra("profileIcon");
        if (getIntent().getBooleanExtra("isNotification", false)) {
            messageId = getIntent().getStringExtra("doubtId");
            getMessageById(0, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The click listener is set on every start; each assignment replaces the earlier one, so
        // one tap triggers one send.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitReply();
            }
        });

    }

    /**
     * Asks for confirmation. The dialog offered is the opposite of the current state: a terminated
     * chat is offered reactivation, which sends terminateChat(false), and an active one is offered
     * termination, which sends true. "No" just closes the dialog.
     */
    private void terminate() {
        if (isChatTerminated) {
            new AlertDialog.Builder(MessagingActivity.this, R.style.AlertDialogCustom)
                    .setTitle("Warning !!")
                    .setMessage("Are you sure you want to activate this Conversation?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            terminateChat(false);
                        }
                    }).setNegativeButton("No", null).show();
        } else {
            new AlertDialog.Builder(MessagingActivity.this, R.style.AlertDialogCustom)
                    .setTitle("Warning !!")
                    .setMessage("Are you sure you want to terminate this Conversation?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            terminateChat(true);
                        }
                    }).setNegativeButton("No", null).show();
        }
    }

    /**
     * Sends the typed text as a reply. The send button is swapped for a spinner until the request
     * ends; empty text restores the button and shows a toast without sending anything.
     */
    private void submitReply() {

        askProgressBar.setVisibility(View.VISIBLE);
        submit.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<String, String>();

        if (!replyContent.getText().toString().isEmpty()) {
            // The text travels in the query string, so it is percent-encoded; for example "hi
            // there?" becomes "hi%20there%3F".
            String content = Uri.encode(replyContent.getText().toString());
            String url;
            boolean firstTime = false;
            // The request body is the recipient user, built from the intent extras, serialised
            // with Gson and re-parsed into the JSONObject that JsonObjectRequest takes. If that
            // parse fails the body is null.
            UserEmb recipientUser = new UserEmb();
            recipientUser.setFirstName(firstName);
            recipientUser.setId(userId);
            recipientUser.setRoles(roles);
            if (imageUrl != null) {
                recipientUser.setProfileIcon(imageUrl);
            }

            Gson gson = new Gson();
            String recepientUserJson = gson.toJson(recipientUser);

            JSONObject param = null;
            try {
                param = new JSONObject(recepientUserJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With a known thread id the reply joins that thread; without one a new thread is
            // composed, and the response is then read as the whole new thread in "data".
            if (thread != null && thread.getId() != null) {
                url = "https://app.example/s/messages/compose?content=" + content + "&messageId=" + thread.getId();
            } else {
                url = "https://app.example/s/messages/compose?content=" + content;
                firstTime = true;
            }
            // The anonymous listener can only capture effectively final locals, and firstTime is
            // reassigned above, hence the copy.
            boolean finalFirstTime = firstTime;
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, param,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            progressBar.setVisibility(View.GONE);
                            replyContent.setText("");
                            // For a new thread the returned "data" object replaces thread before
                            // convertResponseToQueryReply reads its lastMessage.
                            if (finalFirstTime) {
                                Gson gson = new Gson();
                                if (!response.isNull("data")) {
                                    try {
                                        thread = gson.fromJson(response.getJSONObject("data").toString(), Message.class);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            convertResponseToQueryReply(response, finalFirstTime);
                            askProgressBar.setVisibility(View.GONE);
                            submit.setVisibility(View.VISIBLE);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressBar.setVisibility(View.GONE);
                            askProgressBar.setVisibility(View.GONE);
                            submit.setVisibility(View.VISIBLE);
                            // Errors are reported in order: no connection first, then a server
                            // message from a 400 body if one can be extracted, and finally the
                            // generic server toast; a 400 whose body yields no message falls
                            // through to that last check.
                            if (VolleyErrorHelper.isNetworkProblem(error)) {
                                Toast.makeText(MessagingActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                NetworkResponse response = error.networkResponse;
                                if (response != null && response.statusCode == 400) {
                                    String message = VolleyErrorHelper.errorMessageFromData(new String(response.data));
                                    if (message != null) {
                                        Toast.makeText(MessagingActivity.this, message, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            }
                            if (VolleyErrorHelper.isServerProblem(error)) {
                                Toast.makeText(MessagingActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }

            ) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() {
                    if (MessagingActivity.this == null) {
                        return null;
                    }
                    // Auth headers are fetched when the request is sent, so the current login
                    // state is used for each call.
                    Map<String, String> headers = GenericService.getAuthHeaderParams(MessagingActivity.this);
                    return headers;

                }
            };

            // 20000 ms timeout per attempt, with Volley's default retry count and backoff
            // multiplier.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(postRequest, "MessagingActivity");

        } else {
            askProgressBar.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);

            Toast.makeText(MessagingActivity.this, "Message can not be empty", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Turns a send response into bubbles. For a new thread it reads data.lastMessage, stores it as
     * the thread's last message and as the only entry of a fresh messages list, and draws just
     * that one. For an existing thread it reads content and byUserId straight from data, appends
     * them to messagesList and redraws the whole list. A missing key raises JSONException, which
     * is only printed.
     */
    private void convertResponseToQueryReply(JSONObject doubtWithLastRedliesJSONObject, boolean isFirst) {

        try {
            JSONObject data = doubtWithLastRedliesJSONObject.getJSONObject("data");
            if (isFirst) {
                JSONObject lastMessageJsonObject = data.getJSONObject("lastMessage");
                MessageReply messageReply = new MessageReply();
                messageReply.setContent(lastMessageJsonObject.getString("content"));
                messageReply.setByUserId(lastMessageJsonObject.getString("byUserId"));
                thread.setLastMessage(messageReply);

                LinkedList<MessageReply> replyList = new LinkedList<>();
                MessageReply messageReply1 = new MessageReply();
                messageReply1.setContent(lastMessageJsonObject.getString("content"));
                messageReply1.setByUserId(lastMessageJsonObject.getString("byUserId"));
                replyList.addFirst(messageReply1);
                thread.setMessagesList(replyList);
                replyLayout.removeAllViews();
                addComments(true);
                scrollToEnd();
            } else {
                MessageReply messageReply = new MessageReply();
                messageReply.setContent(data.getString("content"));
                messageReply.setByUserId(data.getString("byUserId"));
                thread.getMessagesList().addLast(messageReply);
                replyLayout.removeAllViews();
                addComments(false);
                scrollToEnd();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * isFirst draws only the thread's lastMessage; otherwise the full messagesList. Either path
     * does nothing while thread or the chosen data is null.
     */
    private void addComments(boolean isFirst) {
        if (isFirst) {
            if (thread != null && thread.getLastMessage() != null) {
                List<MessageReply> messageReplyLinkedList = new ArrayList<>();
                messageReplyLinkedList.add(thread.getLastMessage());
                populatingLinearLayout(messageReplyLinkedList, true);
            }
        } else {
            if (thread != null && thread.getMessagesList() != null) {
                populatingLinearLayout(thread.getMessagesList(), false);
            }
        }
    }


    /**
     * Asks the server to terminate (true) or reactivate (false) the conversation with a PUT
     * carrying userId, tchrId, the flag and messageId. Only a successful response changes the UI
     * and isChatTerminated; on error the state stays as it was and VolleyErrorHelper reports it.
     */
    public void terminateChat(final boolean terminateChat) {

        String url = "https://app.example/s/chat/terminate?userId=" + userId + "&tchrId=" + teacherId + "&terminateChat=" + terminateChat + "&messageId=" + messageId;
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.PUT, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            // Success toggles three things together, the visible bottom row, the
                            // menu icon and the flag, so the next terminate call offers the
                            // opposite action.
                            if (terminateChat) {
                                linearLayout2.setVisibility(View.GONE);
                                terminated.setVisibility(View.VISIBLE);
                                optionsMenu.findItem(R.id.action_terminate).setIcon(R.drawable.ic_check_circle_black_24dp);
                                isChatTerminated = true;
                            } else {
                                linearLayout2.setVisibility(View.VISIBLE);
                                terminated.setVisibility(View.GONE);
                                optionsMenu.findItem(R.id.action_terminate).setIcon(R.drawable.ic_cancel_black_24dp);
                                isChatTerminated = false;
                            }
                            Log.v("MessageRead", response.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MessagingActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(MessagingActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = GenericService.getAuthHeaderParams(MessagingActivity.this);
                return headers;

            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req, "MessagingActivity");
    }

    /**
     * Clears replyLayout and adds one row per reply in list order, so every call redraws from
     * scratch. With isNew true the last entry is passed as 1 and the rest as 0; a list of three
     * gives 0, 0, 1.
     */
    private void populatingLinearLayout(List<MessageReply> list, boolean isNew) {
        int count = list.size();
        replyLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {

            MessageReply messageReply = list.get(i);

            if (i == count - 1 && isNew) {
                addView(messageReply, 1);
            } else addView(messageReply, 0);

        }
    }

    /**
     * Builds one row of a 50 by 50 pixel avatar and a text bubble. Replies whose byUserId equals
     * mUserId belong to the signed-in user and sit at the end of the row, grey, text before
     * avatar; all others sit at the start in the primary bubble with white text, avatar first.
     */
    private void addView(MessageReply messageReply, int isNew) {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        linearLayout.setLayoutParams(layoutParams);
        layoutParams.setMargins(5, 5, 5, 0);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        CircularNetworkImageView imageView = new CircularNetworkImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 50);
        imageView.setLayoutParams(params);

        TextView showText = new TextView(this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        showText.setLayoutParams(params1);

        showText.setTextSize(16);
        showText.setTextColor(Color.BLACK);
        showText.setText(messageReply.getContent());


        float dimensionInDp = 10.0f;
        // Converts 10 dp to pixels for the current screen density; at density 2.0 this gives 20
        // px, at 1.5 it gives 15 px. The other margins here are raw pixels and do not scale.
        int dimensionInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimensionInDp, getResources().getDisplayMetrics());


        // mUserId comes from the stored user parsed in onCreate, so this comparison relies on that
        // parse having set it.
        if (mUserId.equals(messageReply.getByUserId())) {
            linearLayout.removeAllViews();
            showText.setBackgroundResource(R.drawable.selected_round_grey);

            showText.setGravity(Gravity.END);
            showText.setPadding(dimensionInPx, dimensionInPx, dimensionInPx, dimensionInPx);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params3.setMargins(100, 0, dimensionInPx, 0);
            showText.setLayoutParams(params3);

            // A missing or empty own icon falls back to the default drawable.
            if (mProfileIcon != null && !mProfileIcon.equals("")) {
                imageView.setImageUrl(mProfileIcon, AppController.getInstance().getImageLoader());
            } else imageView.setImageResource(R.drawable.profile_default);

            linearLayout.setGravity(Gravity.END);
            linearLayout.addView(showText);
            linearLayout.addView(imageView);
            replyLayout.addView(linearLayout);
        } else {
            linearLayout.removeAllViews();
            showText.setBackgroundResource(R.drawable.selected_round_primary);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params2.setMargins(10, 0, dimensionInPx, 0);
            showText.setPadding(dimensionInPx, dimensionInPx, dimensionInPx, dimensionInPx);
            showText.setLayoutParams(params2);

            showText.setTextColor(Color.WHITE);

            // The other side's picture comes from imageUrl, which holds the thread's recipient
            // icon or the intent extra.
            if (imageUrl != null) {
                imageView.setImageUrl(imageUrl, AppController.getInstance().getImageLoader());
            } else imageView.setImageResource(R.drawable.profile_default);

            linearLayout.addView(imageView);
            linearLayout.addView(showText);
            replyLayout.addView(linearLayout);
        }

    }

    /**
     * Posted to the view's queue so the scroll runs after the newly added rows are laid out;
     * scrolling at once could stop short of them.
     */
    private void scrollToEnd() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Same posting as scrollToEnd, used after older replies are placed at the top.
     */
    private void scrollToTop() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request here is queued under this tag, so closing the screen drops all responses
        // still pending. A send in flight while the screen is only stopped still completes. A new
        // request must use the same tag to be cancelled too.
        AppController.getInstance().cancelPendingRequests("MessagingActivity");
    }

    /**
     * Fetches one page of the thread by index and messageId. Page 0 starts a fresh messages list,
     * creating the thread if none was passed; later pages add to the existing list. An empty
     * "data" array changes nothing on screen.
     */
    public void getMessageById(final int page, boolean isScrollDown) {
        progressBar.setVisibility(View.VISIBLE);
        String url = "https://app.example/s/messages/getthread/byuserId/" + page + "?messageId=" + messageId;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONArray jsonArray = response.getJSONArray("data");
                            Gson gson = new Gson();
                            if (jsonArray.length() != 0) {
                                if (page == 0) {
                                    if (thread == null) {
                                        thread = new Message();
                                    }
                                    LinkedList<MessageReply> replyList = new LinkedList<>();
                                    thread.setMessagesList(replyList);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each entry is pushed to the front, so the array's order is
                                    // reversed on screen and a later page lands above everything
                                    // already shown; a page [a, b, c] appears as c, b, a.
                                    thread.getMessagesList().addFirst(gson.fromJson((jsonArray.getJSONObject(i).toString()), MessageReply.class));
                                }
                                // A page of 10 or more counts as full, so "see more" stays visible
                                // and pageNo becomes the loaded count divided by 10: after two
                                // full pages the list holds 20 and the next request asks for page
                                // 2. A shorter page hides the button and leaves pageNo unchanged.
                                if (jsonArray.length() >= 10) {
                                    txtSeeMore.setVisibility(View.VISIBLE);
                                    pageNo = thread.getMessagesList().size() / 10;
                                } else txtSeeMore.setVisibility(View.GONE);
                                addComments(false);
                                if (isScrollDown) {
                                    scrollToEnd();
                                } else {
                                    scrollToTop();
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while reading the page, such as a missing "data" array,
                            // is shown as the generic connection toast.
                            e.printStackTrace();
                            Toast.makeText(MessagingActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(MessagingActivity.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = GenericService.getAuthHeaderParams(MessagingActivity.this);
                return headers;

            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req, "MessagingActivity");
    }


    /**
     * Tells the server the thread named by messageId has been read; the response is only logged
     * and errors go to VolleyErrorHelper.
     */
    public void changeToRead() {
        String url = "https://app.example/s/messages/" + messageId + "/changetoread";
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.v("MessageRead", response.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MessagingActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(MessagingActivity.this, error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = GenericService.getAuthHeaderParams(MessagingActivity.this);
                return headers;

            }
        };

        req.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req, "MessagingActivity");
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The terminate item, whose icon terminateChat switches.
        getMenuInflater().inflate(R.menu.menu_messaging, menu);
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow also just closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // The menu item opens the same confirmation dialog as the activate view.
        if (id == R.id.action_terminate) {
            terminate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
