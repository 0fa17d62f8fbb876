/*
 * Shows a chat in a RecyclerView. Each entry is kept as a JSON string and is parsed into a Message
 * only when it is bound. Messages from the current user sit at the end side with the right-hand
 * bubble, and other users' messages sit at the start with the light left bubble. Admin messages
 * are always placed at the start. New messages arrive through add, which uses the RecyclerView
 * stored on attach to append the message, notify the list and then scroll to the last item.
 */
package in.edu.normebex.activity.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    /**
     * Raw JSON strings, shared by reference with the caller; add appends to this same list.
     */
    private ArrayList<String> chatMessageList;
    private String myUsername;
    private Context context;
    private Gson gson = new Gson();
    /**
     * Set in onAttachedToRecyclerView. add posts its scroll through this view, so add must not be
     * called before the adapter is attached.
     */
    private RecyclerView mRecyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView username, message;
        LinearLayout chatHolder, container;
        ImageView image;
        TextView v_time;

        public ChatViewHolder(View view) {
            super(view);
            username = (TextView) view.findViewById(R.id.username);
            message = (TextView) view.findViewById(R.id.message);
            chatHolder = (LinearLayout) view.findViewById(R.id.chatholder);
            container = (LinearLayout) view.findViewById(R.id.container);
            image = (ImageView) view.findViewById(R.id.image);
            v_time = (TextView) view.findViewById(R.id.date);
        }
    }

    public ChatAdapter(ArrayList<String> chatMessageList, String myUsername, Context c) {
        this.chatMessageList = chatMessageList;
        this.myUsername = myUsername;
        this.context = c;
    }

    /**
     * On the main thread the list is changed at once; from any other thread the list change is
     * posted to the main looper together with the insert notification. The scroll runs 100 ms later.
     */
    public void add(final String message) {
        final boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (onMainThread) chatMessageList.add(message);
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The item count is read when the delayed runnable runs, not when add was called,
                // so the scroll goes to whatever item is last at that moment.
                mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
            }
        }, 100L);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // When add is called off the main thread, the message is appended here, so the
                // list is changed on the main thread just before its notification.
                if (!onMainThread) chatMessageList.add(message);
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
        // Each bind parses the stored JSON again; no parsed Message is kept between binds.
        String chatMessageJson = chatMessageList.get(position);
        System.out.println(chatMessageJson);
        final Message messageObject = gson.fromJson(chatMessageJson, Message.class);
        String name = messageObject.getName();

        holder.username.setText(messageObject.getName());

        // Colours, gravity and bubble are reset to the own-message defaults on every bind, because
        // a recycled holder keeps whatever the previous message set.
        holder.message.setTextColor(Color.GRAY);
        holder.username.setTextColor(Color.GRAY);
        holder.container.setGravity(Gravity.END);
        holder.chatHolder.setBackgroundResource(R.drawable.speech_bubble_right);

        // A null name is treated like the user's own message and keeps the defaults.
        if (name != null && !name.equals(myUsername)) {
            holder.chatHolder.setBackgroundResource(R.drawable.speech_bubble_left_light);
            holder.container.setGravity(Gravity.START);
        }

        // This check comes after the sender test, so an admin message is placed at the start even
        // when it is the user's own, though it keeps the right bubble.
        if(messageObject.isAdmin()) {
            holder.container.setGravity(Gravity.START);
        }

        // The image is shown only for a non-null, non-empty URL and is hidden otherwise, so a
        // recycled holder does not keep an older picture. Tapping it opens the URL in the web view
        // with type "image".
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

        long timestamp = messageObject.getTimestamp();
        // Uses the device's default locale and time zone, giving text such as "05 Mar 14:30".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        String date = dateFormat.format(calendar.getTimeInMillis());
        holder.v_time.setText(date);

        holder.message.setText(messageObject.getContent());
    }

    @Override
    public int getItemCount() {
        return chatMessageList.size();
    }

    private float dptoPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
