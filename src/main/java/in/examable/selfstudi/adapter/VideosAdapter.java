/*
 * Binds VideosBean items into reusable card views and turns a tap into an activity launch. The
 * adapter reads the list it was given on every bind and every count, so a caller that changes that
 * list must notify the adapter. Each bind resets every optional part of the recycled card and
 * loads the thumbnail through the app's shared image loader. It also attaches a click listener
 * that captures the bean at that position together with the adapter's mode and topic.
 */
package in.examable.selfstudi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.YoutubeTestActivity;
import in.edu.normebex.fragment.sp.selfstudy.fragment.VideoPlayActivity;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.modal.VideosBean;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * Horizontal strip of video cards: thumbnail, title and views. mode 1 is the self-study home's
 * popular list (built with an empty Topic): a tap plays the video's url in YoutubeTestActivity, as
 * the reference videos are played. mode 2 is a topic's strip in SelfStudyTopicActivityV2: a tap
 * opens VideoPlayActivity with the topic and the tapped video ("clickedVideo").
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<VideosBean> videosBeanList;
    private int mode;
    private Topic topic;

    /**
     * The list is stored as passed, not copied.
     */
    public VideosAdapter(Context mContext, ArrayList<VideosBean> videosBeanList, int mode, Topic topic) {
        this.mContext = mContext;
        this.videosBeanList = videosBeanList;
        this.mode = mode;
        this.topic = topic;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selfstudy_list_item_video, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final VideosBean videosBean = videosBeanList.get(position);

        holder.video_title.setText(videosBean.getTitle());
        // A views count of 120 shows as "120 Views".
        holder.views.setText(videosBean.getViews() + " Views");
        // The lock, like, share and love count are hidden on every card in this strip, whatever a
        // recycled card showed before.
        holder.lock.setVisibility(View.GONE);
        holder.LikeBtn.setVisibility(View.GONE);
        holder.ShareBtn.setVisibility(View.GONE);
        holder.lovesGot.setVisibility(View.GONE);

        // Only a positive percentage shows the bar. The cast drops the fraction, so 42.7 fills the
        // bar to 42.
        if (videosBean.getPercentCompleted() > 0) {
            holder.completeProgress.setVisibility(View.VISIBLE);
            holder.completeProgress.setProgress((int) videosBean.getPercentCompleted());
        } else {
            holder.completeProgress.setVisibility(View.GONE);
        }

        // A null thumbnail url shows the grey logo instead of a network image.
        if (videosBean.getThumbUrl() != null) {
            try {
                // Spaces are escaped before parsing, so ".../my thumb.jpg" loads as
                // ".../my%20thumb.jpg".
                URI uri = new URI(videosBean.getThumbUrl().replace(" ", "%20"));
                holder.thumb.setImageUrl(String.valueOf(uri), AppController.getInstance().getImageLoader());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            holder.thumb.setImageResource(R.drawable.logo_grey);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Any mode other than 1 takes the VideoPlayActivity path.
                if (mode == 1) {
                    // popular videos carry only a url, played like the reference videos
                    intent = new Intent(mContext, YoutubeTestActivity.class);
                    intent.putExtra("title", videosBean.getTitle());
                    intent.putExtra("videoUrl", videosBean.getUrl());
                } else {
                    intent = new Intent(mContext, VideoPlayActivity.class);
                    // putExtra accepts these objects only because Topic and VideosBean are
                    // Serializable or Parcelable, so both must stay that way.
                    intent.putExtra("topic", topic);
                    intent.putExtra("clickedVideo", videosBean);
                }
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videosBeanList.size();
    }

    /**
     * Looks up each child view once per inflated card, so later binds reuse the same references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView video_title, views, lovesGot;
        ImageView lock;
        LinearLayout LikeBtn, ShareBtn;
        NetworkImageView thumb;
        ProgressBar completeProgress;

        MyViewHolder(View view) {
            super(view);
            video_title = view.findViewById(R.id.label);
            views = view.findViewById(R.id.views);
            lovesGot = view.findViewById(R.id.lovesGot);
            lock = view.findViewById(R.id.lock);
            LikeBtn = view.findViewById(R.id.LikeBtn);
            ShareBtn = view.findViewById(R.id.ShareBtn);
            thumb = view.findViewById(R.id.thumbnail);
            completeProgress = view.findViewById(R.id.completeProgress);
        }
    }
}
