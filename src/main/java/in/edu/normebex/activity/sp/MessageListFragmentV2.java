/*
 * Reads the signed-in user's id from the stored user JSON, POSTs for that user's threads, and
 * fills a RecyclerView, reloading on swipe. Each response refills the shared listView in place.
 * The adapter holds that same list, so notifyDataSetChanged is all it takes to redraw. Requests
 * carry TAG so that onStop can cancel any still pending. Each row picks the other participant by
 * comparing ids with userId, colours its role line by a counter flag, and opens
 * MessagingChatActivity on tap.
 */
package in.edu.normebex.activity.sp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.profile.MessagingChatActivity;
import in.edu.normebex.modal.Message;
import in.edu.normebex.modal.UserEmb;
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
 * The MESSAGE tab of the home screen: MessageListActivity's thread list (swipe refresh, a tap opens
 * the chat) as a Fragment, on the same layouts.
 */
public class MessageListFragmentV2 extends Fragment {
    /**
     * Volley tag shared by every request this fragment makes; onStop cancels by it.
     */
    public static final String TAG = "MessageListFragmentV2";
    /**
     * This is the one list the adapter reads. It is cleared and refilled in place, never
     * reassigned, because the adapter keeps this reference.
     */
    List<Message> listView = new ArrayList<>();
    /**
     * Stays null if no user is stored, the JSON fails to parse, or its id is null or absent.
     * String concatenation then puts the text null into the request path.
     */
    String userId;
    ProgressBar progressBar;
    TextView emptyMessage;
    SwipeRefreshLayout v_messageSwipe;
    MessagesAdapter userAdapter;

    public MessageListFragmentV2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        // The home screen has its own bar; a new message is MessageListActivity's.
        view.findViewById(R.id.app_toolbar).setVisibility(View.GONE);
        view.findViewById(R.id.newMessage).setVisibility(View.GONE);
        v_messageSwipe = view.findViewById(R.id.v_messageSwipe);
        emptyMessage = view.findViewById(R.id.emptyMessage);
        progressBar = view.findViewById(R.id.progressBar);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        String userString = AppController.getInstance().getUser_2();
        if (userString != null) {
            try {
                JSONObject user = new JSONObject(userString);
                // isNull is true both for a missing key and for a JSON null, so either one leaves
                // userId unset.
                if (!user.isNull("id"))
                    userId = user.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        userAdapter = new MessagesAdapter(listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(userAdapter);
        // A swipe reloads with the userId read when the view was created. A different stored user
        // is not picked up until the view is built again.
        v_messageSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMessagesList(userId);
            }
        });
        // The first load starts with the view. The progress bar stays visible until either the
        // response or the error callback hides it.
        getMessagesList(userId);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Volley delivers nothing for cancelled requests, so no callback touches this fragment's
        // views after it stops.
        AppController.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * Loads the threads of userId into listView and refreshes the list.
     */
    private void getMessagesList(String userId) {
        progressBar.setVisibility(View.VISIBLE);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                "https://school-portal.example/s/messages/" + userId + "/getthreads", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                v_messageSwipe.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // Each response replaces the whole list. For example, a reply with 3 threads after
                // one with 5 leaves exactly 3 rows.
                listView.clear();
                try {
                    JSONArray threads = response.getJSONArray("data");
                    // An empty data array shows the empty label, and since the list was just
                    // cleared, no rows are shown.
                    if (threads.length() == 0) {
                        emptyMessage.setVisibility(View.VISIBLE);
                    } else {
                        emptyMessage.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        for (int i = 0; i < threads.length(); i++) {
                            // Each thread object is turned back into a string and mapped by Gson
                            // onto Message field names.
                            listView.add(gson.fromJson(threads.getJSONObject(i).toString(), Message.class));
                        }
                    }
                    // notifyDataSetChanged redraws every row, because the list may have changed in
                    // any way.
                    userAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                v_messageSwipe.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
                // getActivity is null once the fragment is detached. In that case the error is
                // only logged and no message is shown.
                if (getActivity() != null)
                    VolleyErrorHelper.handleVolleyError(getActivity(), error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built from the hosting activity each time Volley sends the request.
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }

    /**
     * One row per message thread (activity_message_list_item), labelled with the participant on
     * the other side from the signed-in user, as in MessageListActivity.
     */
    class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MyViewHolder> {
        private List<Message> userList;

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView userName, role;
            NetworkImageView imageView;
            LinearLayout ll_card;

            MyViewHolder(View view) {
                super(view);
                userName = view.findViewById(R.id.userName);
                role = view.findViewById(R.id.role);
                imageView = view.findViewById(R.id.imageView);
                ll_card = view.findViewById(R.id.ll_card);
            }
        }

        MessagesAdapter(List<Message> userList) {
            this.userList = userList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_message_list_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            final Message message = userList.get(position);
            // The recipient is shown unless it is the signed-in user; then the sender is.
            UserEmb other = null;
            boolean unread = false;
            // For example, with userId u1, sender u1 and recipient u2, the first check picks u2
            // with its senderCounter and the second does not match. If neither side is u1, the
            // sender wins because it is checked last. If both sides are u1, nothing is picked and
            // the row shows a blank name in grey.
            if (!message.getRecepientUser().getId().equals(userId)) {
                other = message.getRecepientUser();
                unread = message.isSenderCounter();
            }
            if (!message.getSenderUser().getId().equals(userId)) {
                other = message.getSenderUser();
                unread = message.isRecepientCounter();
            }
            final UserEmb shown = other;
            holder.userName.setText(shown != null ? shown.getFirstName() : "");
            holder.imageView.setImageUrl(shown != null ? shown.getProfileIcon() : "", AppController.getInstance().getImageLoader());
            // The colour follows the counter flag picked above: true gives green and false gives
            // grey.
            holder.role.setTextColor(getResources().getColor(unread ? R.color.green : R.color.color_grey));
            // Every non-terminated row is set back to white. Recycled holders keep the last
            // background set on them, so without this a reused row could stay coloured as
            // terminated.
            if (message.isChatTerminate())
                holder.ll_card.setBackgroundColor(getResources().getColor(R.color.terminated_chat));
            else
                holder.ll_card.setBackgroundColor(getResources().getColor(R.color.color_white));
            // The listener is set anew on every bind and captures this row's message and
            // participant, so a recycled holder never opens an earlier thread.
            holder.ll_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are changed on the Message held in listView, so the change lasts
                    // only until the next reload replaces that object.
                    message.setRecepientCounter(true);
                    message.setSenderCounter(true);
                    holder.role.setTextColor(getResources().getColor(R.color.color_grey));
                    Intent mIntent = new Intent(getActivity(), MessagingChatActivity.class);
                    // When no participant was picked, the chat receives empty strings and an empty
                    // roles list rather than nulls.
                    mIntent.putExtra("userId", shown != null ? shown.getId() : "");
                    mIntent.putExtra("messageId", message.getId());
                    mIntent.putExtra("firstName", shown != null ? shown.getFirstName() : "");
                    // The whole Message is put into the intent as an extra, which requires Message
                    // to be Serializable or Parcelable.
                    mIntent.putExtra("message", message);
                    mIntent.putExtra("profileIcon", shown != null ? shown.getProfileIcon() : "");
                    // The cast picks the Serializable overload of putExtra. When the participant
                    // has no roles, an empty ArrayList is sent.
                    mIntent.putExtra("roles", (Serializable) (shown != null && shown.getRoles() != null ? shown.getRoles() : new ArrayList<String>()));
                    startActivity(mIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return userList.size();
        }
    }
}
