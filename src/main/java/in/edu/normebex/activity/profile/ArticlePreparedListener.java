/*
 * Starts a row's video as soon as its media player reports it is prepared; the adapter and view
 * holder are captured at construction so the callback knows which row's video view to start.
 */
package in.edu.normebex.activity.profile;

import android.media.MediaPlayer;

class ArticlePreparedListener implements MediaPlayer.OnPreparedListener {
    final StudentProfileActivity.ArticleAdapter.MyViewHolder holder;
    final StudentProfileActivity.ArticleAdapter adapter;

    ArticlePreparedListener(StudentProfileActivity.ArticleAdapter adapter, StudentProfileActivity.ArticleAdapter.MyViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;

    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        holder.videoView.start();
    }
}
