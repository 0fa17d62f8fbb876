/*
 * Shows a chat list with reply support and an admin badge. Each entry is a JSON string that is
 * parsed into a Message on bind. The user's own messages sit on the right in a light blue bubble,
 * and others sit on the left in a white one. Long-pressing a bubble fills reply bar views owned by
 * the hosting screen and stores the pressed message in replyMessage. Messages marked as replies
 * show the quoted sender and text inside their bubble. New messages come in through add, which
 * uses the RecyclerView captured on attach.
 */
package in.edu.normebex.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import in.edu.normebex.R;
import in.edu.normebex.activity.sp.ActivityWebview;
import in.edu.normebex.modal.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ChatAdapterV2 extends RecyclerView.Adapter<ChatAdapterV2.ChatViewHolder> {
    private ArrayList<String> chatMessageList;
    private String myUsername;
    private Context context;
    private Gson gson = new Gson();
    private RecyclerView mRecyclerView;
    /**
     * The reply bar and its text and name views belong to the screen that hosts the list, not to
     * any row, and a long press on any row writes into them.
     */
    private LinearLayout replyLayout;
    private TextView reply;
    /**
     * Holds the last long-pressed message. It is null until the first long press and is replaced
     * by each later one; it is public so other code can read it.
     */
    public Message replyMessage;
    TextView v_replyname;

    public ChatAdapterV2(ArrayList<String> chatMessageList, String myUsername, Context c, LinearLayout replyLayout, TextView reply, TextView v_name) {
        this.chatMessageList = chatMessageList;
        this.myUsername = myUsername;
        this.context = c;
        this.replyLayout = replyLayout;
        this.reply = reply;
        this.v_replyname = v_name;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // add posts its scroll through this view, so add must not be called before the adapter is
        // attached.
        this.mRecyclerView = recyclerView;
    }

    /**
     * Mutates the list and posts the notification together on the main looper, and
     * scrolls to the end after 100 ms.
     */
    public void add(final String message) {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The count is read when the delayed runnable runs, so the scroll goes to whatever
                // item is last at that moment.
                mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
            }
        }, 100L);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                chatMessageList.add(message);
                notifyItemInserted(chatMessageList.size() - 1);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.chat_layout, parent, false);
        return new ChatViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ChatViewHolder holder, final int position) {
        String chatMessageJson = chatMessageList.get(position);
        final Message messageObject = gson.fromJson(chatMessageJson, Message.class);
        // The badge, reply preview, gravity and bubble are reset on every bind, because a recycled
        // holder keeps the previous message's state.
        holder.admin.setVisibility(View.GONE);
        String name = messageObject.getName();

        holder.username.setText(messageObject.getName());

        holder.container.setGravity(Gravity.RIGHT);
        holder.replyLayout.setVisibility(View.GONE);
        holder.chatHolder.setBackgroundResource(R.drawable.speech_bubble_lightblue);

        // A null name keeps the own-message defaults.
        if (name != null && !name.equals(myUsername)) {
            holder.chatHolder.setBackgroundResource(R.drawable.speech_bubble_white);
            holder.container.setGravity(Gravity.LEFT);
        }

        // The quoted preview is filled only for reply messages; for all others it stays hidden by
        // the reset above.
        if(messageObject.isReplyMsg()) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyUserName.setText(messageObject.getReplyMsgUserName());
            holder.replyUserText.setText(messageObject.getReplyMsgText());
        }

        if(messageObject.isAdmin()) {
            holder.admin.setVisibility(View.VISIBLE);
        }

        long timestamp = messageObject.getTimestamp();
        // Uses the device's default locale and time zone, giving text such as "05 Mar 14:30".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        String date = dateFormat.format(calendar.getTimeInMillis());
        holder.v_time.setText(date);

        // A new listener is set on each bind so that it captures this row's current message.
        // Returning false reports the long click as not consumed.
        holder.chatHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                replyLayout.setVisibility(View.VISIBLE);
                // Concatenating with "" turns a null content into the text "null" instead of
                // passing null to setText.
                reply.setText(messageObject.getContent() + "");
                v_replyname.setText(messageObject.getName());
                replyMessage = messageObject;
                return false;
            }
        });

        // The image is shown only for a non-null, non-empty URL and is hidden otherwise. Tapping
        // it opens the URL in the web view with type "image".
        if(messageObject.getImageUrl() != null && !messageObject.getImageUrl().equals("")) {
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(messageObject.getImageUrl()).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myintent = new Intent(context, ActivityWebview.class);
                    myintent.putExtra("type", "image");
                    myintent.putExtra("url", messageObject.getImageUrl());
                    context.startActivity(myintent);
                }
            });
        } else {
            holder.image.setVisibility(View.GONE);
        }

        holder.message.setText(messageObject.getContent());
    }

    @Override
    public int getItemCount() {
        return chatMessageList.size();
    }

    private float dptoPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView username, message, replyUserName, replyUserText;
        LinearLayout chatHolder, container, replyLayout;
        ImageView image;
        TextView v_time, admin;

        public ChatViewHolder(View view) {
            super(view);
            username = (TextView) view.findViewById(R.id.username);
            message = (TextView) view.findViewById(R.id.message);
            chatHolder = (LinearLayout) view.findViewById(R.id.chatholder);
            container = (LinearLayout) view.findViewById(R.id.container);
            image = (ImageView) view.findViewById(R.id.image);
            replyLayout = (LinearLayout) view.findViewById(R.id.reply_layout);
            replyUserName = (TextView) view.findViewById(R.id.replyname);
            replyUserText = (TextView) view.findViewById(R.id.replycontent);
            v_time = (TextView) view.findViewById(R.id.date);
            admin = (TextView) view.findViewById(R.id.admin);
        }
    }
}
