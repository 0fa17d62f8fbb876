/*
 * Shows the signed-in user's message threads in a list and lets the user start a chat with someone
 * found by search. onCreate reads the stored user JSON from AppController for the user id and
 * school id, wires the floating button to a search dialog, and loads threads through
 * getMessagesList, which also runs on swipe-to-refresh. Typing in the dialog calls searchUser,
 * which refills the shared userNames list; picking a result calls getMessageId, which opens
 * MessagingChatActivity with or without an existing thread. Tapping a thread row in
 * MessagesAdapter opens the same chat screen. Every network call is a Volley request queued under
 * TAG with auth headers from GenericService.
 */
package in.edu.normebex.activity.sp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.profile.MessagingChatActivity;
import in.edu.normebex.adapter.PeopleAdapter;
import in.edu.normebex.modal.Message;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the thread list, the search results and the signed-in user's ids as fields, because the
 * Volley callbacks, the dialog listeners and the inner adapter all read and write them after
 * onCreate returns.
 */
public class MessageListActivity extends AppCompatActivity {
      public static final String TAG = "MessageListActivity";
    /**
     * The same list object is handed to MessagesAdapter, so getMessagesList changes what the
     * RecyclerView shows just by clearing and refilling it and then calling notifyDataSetChanged.
     */
    List<Message> listView=new ArrayList<>();
    FloatingActionButton newMessage;
    /**
     * userId is the signed-in user's "id". It goes into every thread and chat request, and
     * onBindViewHolder compares against it to pick the other participant, so it has to be set
     * before the first thread load.
     */
    String userString,userId;
    JSONObject user;
/**
 * Stays null when the stored user has no currAcademicStudent.schoolId; searchUser then puts the
 * text "null" into its query string.
 */
String schoolId;
    ProgressBar progressBar;
    /**
     * Backing list for the autocomplete suggestions; searchUser replaces its contents on each
     * response.
     */
    ArrayList<User> userNames;
    MessagesAdapter userAdapter;
    RecyclerView recyclerView;
    TextView emptyMessage;
    SwipeRefreshLayout v_messageSwipe;
     /**
      * Created anew each time the dialog opens and used later by searchUser, so it is only set
      * once the floating button has been tapped.
      */
     PeopleAdapter nameAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
         v_messageSwipe=(SwipeRefreshLayout)findViewById(R.id.v_messageSwipe);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Stored user JSON, parsed here only for the school id; the user id is read from the same
        // string further down.
        userString = AppController.getInstance().getUser_2();
        userNames=new ArrayList<User>();
        if (userString != null) {
            try {
                user = new JSONObject(userString);
                // getJSONObject throws if currAcademicStudent is missing; the catch only logs it,
                // so schoolId keeps its previous value, null on first creation.
                if(!user.getJSONObject("currAcademicStudent").isNull("schoolId"))
                    schoolId = user.getJSONObject("currAcademicStudent").getString("schoolId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyMessage = (TextView) findViewById(R.id.emptyMessage);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        newMessage = (FloatingActionButton) findViewById(R.id.newMessage);
// Builds a fresh dialog on every tap, so each open gets its own AutoCompleteTextView and a new
// PeopleAdapter over the shared userNames list.
newMessage.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        final Dialog dialogfeed = new Dialog(MessageListActivity.this, R.style.CustomDialogTheme);
        dialogfeed.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogfeed.setContentView(R.layout.custom_message_dialog);
        final ImageView imageButtonNext = (ImageView) dialogfeed.findViewById(R.id.imageView_close);
        final AutoCompleteTextView editText = (AutoCompleteTextView) dialogfeed.findViewById(R.id.editText);
         nameAdapter = new PeopleAdapter(MessageListActivity.this, 0, 0,
                userNames);
        editText.setAdapter(nameAdapter);
        // With a threshold of 1, suggestions can show after the first character typed.
        editText.setThreshold(1);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every non-empty change starts a server search, so typing "abc" sends three
                // requests; searchUser cancels the earlier ones still pending under TAG.
                if (s != null && s.length() > 0) {
                    searchUser(s.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                    long id) {
                // The item is a User from userNames, which may be the placeholder searchUser adds
                // when a search finds nobody.
                User selectedUser = (User) parent.getItemAtPosition(position);

                // "No User" is the first name of the placeholder built in searchUser, so picking
                // it shows a toast instead of looking up a thread.
                if(!selectedUser.getFirstName().equals("No User"))
                {
                    editText.setText(selectedUser.getFirstName());
                    getMessageId(userId,selectedUser);

                }
                else
                    Toast.makeText(MessageListActivity.this,"No user found",Toast.LENGTH_SHORT).show();

                // The dialog closes after any pick, real user or placeholder.
                dialogfeed.dismiss();
            }
        });

        imageButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogfeed.dismiss();
            }
        });
        dialogfeed.show();

    }
});
        // The adapter keeps a reference to listView rather than a copy, which is why later
        // notifyDataSetChanged calls pick up the refreshed threads.
        userAdapter = new MessagesAdapter(listView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(userAdapter);
        // Parses the same stored user again, this time for its top-level "id"; if it is absent or
        // unparseable, userId stays null.
        String user = AppController.getInstance().getUser_2();
        if (user != null) {
            try {
                JSONObject object = new JSONObject(user);
                if(!object.isNull("id"))
                    userId = object.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A pull-to-refresh reloads the whole thread list; onResponse turns the spinner off.
        v_messageSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMessagesList(userId);
            }
        });
        // First load, run once userId has been read so the request URL holds the real id.
        getMessagesList(userId);
    }

    private void showPopupMenu(View view) {
        // inflate menu
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_users_list, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
        popup.show();
    }
    /**
     * Asks the server for all threads of the given user and rebuilds listView from the "data"
     * array. On a JSON error the old rows are already cleared and no notify runs, so the list can
     * be left out of step with the adapter until the next load.
     */
    private void getMessagesList(String userId) {
        // For userId "7" the path is "/s/messages/7/getthreads"; the request is a POST with no
        // body.
        String mUrl = "/s/messages/" + userId + "/getthreads";
        progressBar.setVisibility(View.VISIBLE);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                "https://school-portal.example" + mUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                v_messageSwipe.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // Cleared before parsing, so a refresh replaces the rows and never appends
                // duplicates.
                listView.clear();
                try {
                    JSONArray clientTemplates1 = response
                            .getJSONArray("data");
                    // An empty "data" array shows the empty-state text; getJSONArray throws
                    // instead when "data" is missing, which the catch handles.
                    if (clientTemplates1 == null || clientTemplates1.length() == 0) {
                        emptyMessage.setVisibility(View.VISIBLE);
                    } else {
                        // Each array element is turned back into a JSON string and mapped by Gson
                        // onto a Message, keeping the server's order.
                        for (int i = 0; i < clientTemplates1.length(); i++) {
                            Gson gson = new Gson();
                            Message message = gson.fromJson(clientTemplates1.getJSONObject(i).toString(), Message.class);
                            listView.add(message);
                        }

                    }
                    progressBar.setVisibility(View.GONE);
                    // Runs for both the empty and the filled case, so an empty response also
                    // clears rows left over from an earlier load.
                    userAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(MessageListActivity.this,error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(MessageListActivity.this);
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }
    /**
     * Looks up users in the current school matching the typed text and refills userNames for the
     * autocomplete dropdown.
     */
    private void searchUser(String s) {
        Log.e("Sent",s);
        // The query text is URI-encoded so spaces and symbols survive; for schoolId "12" and text
        // "an" the path is "/s/profile/searchusers?schoolId=12&query=an".
        String mUrl = "/s/profile/searchusers?schoolId=" + schoolId + "&query=" + Uri.encode(s);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,
                "https://school-portal.example" + mUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("Searchstring",response.toString());
                try {

                    // getJSONArray throws when "data" is missing, so such a response lands in the
                    // catch and leaves the old suggestions in place.
                    if(response.getJSONArray("data").length()!=0 ) {
                        nameAdapter.clear();
                       userNames.clear();

                        JSONArray clientTemplates1 = response
                                .getJSONArray("data");


                        for (int i = 0; i < clientTemplates1.length(); i++) {
                            Gson gson = new Gson();
                            User user = gson.fromJson(clientTemplates1.getJSONObject(i).toString(), User.class);
                            userNames.add(user);
                        }
                    }
                    else{
                        // A search with no matches still shows one row: a User with first name "No
                        // User" and an empty icon, which the pick handler turns into a toast.
                        nameAdapter.clear();
                        userNames.clear();
                        User user=new User();
                        user.setFirstName("No User");
                        user.setProfileIcon("");
                        userNames.add(user);
                    }



// Tells the dropdown that the suggestions changed after either branch refilled them.
nameAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(MessageListActivity.this,error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(MessageListActivity.this);
            }
        };
        // Adding request to request queue
        AppController.getInstance().cancelPendingRequests(TAG);

        // The cancel just before this drops every pending request tagged TAG, not only older
        // searches, so typing can also cancel a thread-list load or a thread lookup still in
        // flight.
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }
    /**
     * Finds the thread between the signed-in user and the chosen user and opens the chat screen,
     * passing the thread when one exists. A blocking progress dialog stays up until either
     * listener runs.
     */
    private void getMessageId(String userId, final User selectedUser) {
        final ProgressDialog progressDialog=new ProgressDialog(MessageListActivity.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        // For sender "7" and receiver "9" the query is "senderUserId=7&receiverUserId=9"; the ids
        // are not encoded, unlike the search text.
        String mUrl = "/s/messages/getthread/byuserId?senderUserId="+userId+"&receiverUserId="+selectedUser.getId();

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET,
                "https://school-portal.example" + mUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                try {

                    // A null "data" means the two users have no thread yet. The chat screen is
                    // then opened without "messageId" and "message" extras, with "otherUserId".
                    if(!response.isNull("data") ) {
                        Gson gson = new Gson();
                        // The "data" object is mapped into a Message so the chat screen gets the
                        // full thread as an extra, not just its id.
                        Message message = gson.fromJson(response.getJSONObject("data").toString(), Message.class);

                        Log.e("messageId",response.toString());
                        Intent mIntent = new Intent(MessageListActivity.this, MessagingChatActivity.class);
                        mIntent.putExtra("userId", selectedUser.getId());
                        mIntent.putExtra("firstName",  selectedUser.getFirstName());
                        // The thread id is read straight from the raw JSON, not from the mapped
                        // Message.
                        mIntent.putExtra("messageId",  response.getJSONObject("data").getString("id"));
                        mIntent.putExtra("message", message);
                        mIntent.putExtra("profileIcon",selectedUser.getProfileIcon());
                        // Roles come from the chosen user's currAcademicUser when present;
                        // otherwise a one-item list ["STUDENT"] is sent, so the chat screen always
                        // gets a "roles" extra.
                        if(selectedUser.getCurrAcademicUser()!=null)
                            mIntent.putExtra("roles", (Serializable) selectedUser.getCurrAcademicUser().getSchoolRoles());
                        else{
                            List<String> list=new ArrayList<String>();
                            list.add("STUDENT");
                            mIntent.putExtra("roles", (Serializable) list);
                        }
                        startActivity(mIntent);

                    }
                    else {
                        // Same extras as the branch above minus the thread data, with the other
                        // user's id under "otherUserId" instead of "userId".
                        Intent mIntent = new Intent(MessageListActivity.this, MessagingChatActivity.class);
                        // The chat looks the thread up by the other user's id.
                        mIntent.putExtra("otherUserId", selectedUser.getId());
                        mIntent.putExtra("firstName",  selectedUser.getFirstName());
                        mIntent.putExtra("profileIcon",selectedUser.getProfileIcon());
                        if(selectedUser.getCurrAcademicUser()!=null)
                            mIntent.putExtra("roles", (Serializable) selectedUser.getCurrAcademicUser().getSchoolRoles());
                        else{
                            List<String> list=new ArrayList<String>();
                            list.add("STUDENT");
                            mIntent.putExtra("roles", (Serializable) list);
                        }
                        startActivity(mIntent);

                    }




                } catch (Exception e) {
                    // Any failure here, JSON or otherwise, is only logged; the progress dialog is
                    // already dismissed and no chat screen opens.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                progressDialog.dismiss();
                error.printStackTrace();
                VolleyErrorHelper.handleVolleyError(MessageListActivity.this,error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
               if (MessageListActivity.this == null) {
                    return null;
                } else {
                    return GenericService.getAuthHeaderParams(MessageListActivity.this);
                }
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            switch (menuItem.getItemId()) {
                case R.id.action_change_role:

                    return true;
                case R.id.action_message:

                    return true;

            }
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch has only a default case, so every menu item, including the toolbar up arrow,
        // falls through to finish().
        switch (item.getItemId()) {
            default:
                break;
        }
// Closing the screen here is what makes the up arrow work as back.
finish();
        return super.onOptionsItemSelected(item);
    }
    /**
     * Binds each Message in the shared list to a row that shows the other participant and opens
     * the chat on tap.
     */
    public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MyViewHolder> {

        private List<Message> userList;


        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView userName,role,time;
            /**
             * Per-row copies of the other participant's name, icon and id, filled in
             * onBindViewHolder and read later by the row's click listener.
             */
            String username="",profileIcon="",user="";
            NetworkImageView imageView;
            LinearLayout ll_card;
            List<String> roles;
            MyViewHolder(View view) {
                super(view);
                userName = (TextView) view.findViewById(R.id.userName);
                role = (TextView) view.findViewById(R.id.role);
                imageView = (NetworkImageView)view.findViewById(R.id.imageView);
                time = (TextView) view.findViewById(R.id.time);
                ll_card=(LinearLayout)view.findViewById(R.id.ll_card);

            }
        }


        /**
         * Stores the caller's list itself, so changes made by the activity show up after a notify
         * call.
         */
        public MessagesAdapter(List<Message> userList) {
            this.userList = userList;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_message_list_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // roles is reset for each bind so a recycled holder does not keep the previous row's
            // roles.
            final Message message = userList.get(position);
            holder.roles=new ArrayList<>();
            // The other participant is whichever side of the thread is not userId. With userId
            // "7", recipient "7" and sender "9", this block is skipped and the next one fills the
            // row from the sender. If neither id matches, the sender block runs last and its
            // values win.
            if(!userId.equals(message.getRecepientUser().getId())) {
                holder.username=message.getRecepientUser().getFirstName();
                holder.profileIcon=message.getRecepientUser().getProfileIcon();
                holder.user=message.getRecepientUser().getId();
                if(message.getRecepientUser().getRoles()!=null)
                holder.roles=message.getRecepientUser().getRoles();
                if(message.isSenderCounter())
                    holder.role.setTextColor(getResources().getColor(R.color.green));

            }
            // When the sender is the other participant, the recipient's counter flag decides the
            // green role text, mirroring the block above.
            if(!userId.equals(message.getSenderUser().getId())) {
                holder.username=message.getSenderUser().getFirstName();
                holder.profileIcon=message.getSenderUser().getProfileIcon();
                holder.user=message.getSenderUser().getId();
                if(message.getSenderUser().getRoles()!=null)
                holder.roles=message.getSenderUser().getRoles();
                if(message.isRecepientCounter())
                    holder.role.setTextColor(getResources().getColor(R.color.green));
            }
            holder.userName.setText(holder.username);
            // The profile icon is loaded through the shared Volley image loader from
            // AppController.
            holder.imageView.setImageUrl(holder.profileIcon, AppController.getInstance().getImageLoader());
            // Threads flagged as terminated get a distinct background; all others are reset to
            // white, so recycled rows do not keep the wrong color.
            if(message.isChatTerminate())
                holder.ll_card.setBackgroundColor(getResources().getColor(R.color.terminated_chat));
            else holder.ll_card.setBackgroundColor(getResources().getColor(R.color.color_white));
           holder.ll_card.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Setting both counter flags on the shared Message object makes the row rebind
                   // without green text, and greying the role text updates what is on screen now.
                   message.setRecepientCounter(true);
                   message.setSenderCounter(true);
holder.role.setTextColor(getResources().getColor(R.color.color_grey));
           Intent mIntent = new Intent(MessageListActivity.this, MessagingChatActivity.class);
                   mIntent.putExtra("userId", holder.user);
                   mIntent.putExtra("messageId", message.getId());
                   mIntent.putExtra("firstName",  holder.username);
                   mIntent.putExtra("message", message);
                   mIntent.putExtra("profileIcon",holder.profileIcon);
                   // Falls back to ["STUDENT"], as getMessageId does, when the participant had no
                   // roles.
                   if(holder.roles!=null)
                   mIntent.putExtra("roles", (Serializable)holder.roles);
                   else{
                        List<String> list=new ArrayList<String>();
                        list.add("STUDENT");
                        mIntent.putExtra("roles", (Serializable) list);
                   }
                   startActivity(mIntent);

               }
           });


        }

        @Override
        public int getItemCount() {
            // Counts the shared listView, so it is zero until the first thread load succeeds.
            return userList.size();
        }
    }


}
