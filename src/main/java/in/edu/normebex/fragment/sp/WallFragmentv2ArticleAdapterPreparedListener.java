/*
 * Starts the video view inside the given adapter view holder once its media player is prepared;
 * the holder is saved at construction and read only in that callback.
 */
package in.edu.normebex.fragment.sp;

import android.media.MediaPlayer;

class WallFragmentv2ArticleAdapterPreparedListener implements MediaPlayer.OnPreparedListener {
    WallFragmentv2.ArticleAdapter.MyViewHolder holder;

    WallFragmentv2ArticleAdapterPreparedListener(WallFragmentv2.ArticleAdapter articleAdapter, WallFragmentv2.ArticleAdapter.MyViewHolder holder){
        this.holder = holder;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        holder.videoView.start();
    }
}
