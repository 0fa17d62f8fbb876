/*
 * Records one video's viewing progress: its id, time spent, a watched flag and a completion
 * percentage. It is a Serializable bean with no logic, held in TopicTracker's videosTrackList.
 */
package in.edu.normebex.fragment.sp.selfstudy.activity;

import java.io.Serializable;

public class VideosTrack implements Serializable {

    private String videoId;

    private long timeSpent;

    private boolean isWatched;

    private float percentCompleted;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }

    public boolean isWatched() {
        return isWatched;
    }

    public void setWatched(boolean watched) {
        isWatched = watched;
    }

    public float getPercentCompleted() {
        return percentCompleted;
    }

    public void setPercentCompleted(float percentCompleted) {
        this.percentCompleted = percentCompleted;
    }
}
