/*
 * Keeps one process-wide instance, set in onCreate, through which screens reach a Volley queue, an
 * image loader and a set of plain values they hand to each other. getInstance returns null until
 * the Application's onCreate has run, so callers must come after it. The queue and the image
 * loader are both built on first use, and the loader sends its requests through that same queue.
 * Each request gets a tag, so a whole group can be dropped with cancelPendingRequests. The other
 * getters and setters only store and return values in memory, so those values are gone when the
 * process ends.
 */
package in.edu.normebex;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.fragment.sp.selfstudy.Course;
import in.edu.normebex.fragment.sp.selfstudy.CoursePerformanceSummary;
import in.edu.normebex.fragment.sp.selfstudy.activity.TopicTracker;
import in.edu.normebex.modal.AppData;
import in.edu.normebex.modal.Subject;
import in.edu.normebex.modal.UserSession;

/**
 * The application: the Volley queue and image loader, and the values the screens share while the
 * app runs.
 */
public class AppController extends Application {

    /**
     * Default tag for requests added with an empty or null tag, so passing TAG to
     * cancelPendingRequests cancels all of them together.
     */
    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Assigned in onCreate, so it is null for any code that reads it earlier.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Assigned in onCreate. Android creates the Application before any activity, so screens find
     * it already set.
     */
    private static AppController mInstance;

    /**
     * Stays null until getRequestQueue first runs. cancelPendingRequests checks for that null so
     * it does nothing before then.
     */
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private String user;
    private String courseJson;
    private String performance;
    private String discuss;
    private CoursePerformanceSummary hash;
    private TopicTracker topicTracker;
    private AppData appData;
    private Course course;
    private Subject subject;
    private Discuss discussQtn;
    private Discuss clickedPost;
    private boolean first;
    private boolean dailyUpdate;
    private boolean appOpen;
    private boolean showNotifications = true;
    private long sessionTimeTaken;
    private long todayTimeTaken;
    /**
     * Starts at -1 while the other counters start at 0, so a caller that treats this as a count
     * has to handle -1 until a value is set.
     */
    private int todayEarnedCoins = -1;
    private int seqId;
    /**
     * One list for the whole process. getActivities hands out this same object, so anything added
     * through it is seen by every other caller.
     */
    private final List<UserSession> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * The lock only covers this read. The method returns whatever onCreate stored.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built with the application context, so the queue holds no reference to a short-lived
            // activity.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            final LruCache<String, Bitmap> cache =
                    new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                        @Override
                        protected int sizeOf(String key, Bitmap value) {
                            // Returns each bitmap's size in bytes so it matches the byte cap.
                            // Without this override each entry would count as 1, and the cap would
                            // mean a number of bitmaps.
                            return value.getByteCount();
                        }
                    };
            // The loader reads and writes the LruCache under the key it passes in. Once the byte
            // cap is passed, the least recently used bitmaps are evicted.
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty treats both null and "" as empty. Example: addToRequestQueue(req, "")
        // tags req with "AppController".
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If no request was ever queued there is nothing to cancel, and skipping here avoids
        // creating a queue just to empty it.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Returns the raw string passed to setUser. ChatGroupActivity parses it with Gson into a User.
     */
    public String getUser_2() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getCourseJson() {
        return courseJson;
    }

    public void setCourseJson(String courseJson) {
        this.courseJson = courseJson;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getDiscuss() {
        return discuss;
    }

    public void setDiscuss(String discuss) {
        this.discuss = discuss;
    }

    public CoursePerformanceSummary getHash() {
        return hash;
    }

    public void setHash(CoursePerformanceSummary hash) {
        this.hash = hash;
    }

    public TopicTracker getTopicTracker() {
        return topicTracker;
    }

    public void setTopicTracker(TopicTracker topicTracker) {
        this.topicTracker = topicTracker;
    }

    public AppData getAppData() {
        return appData;
    }

    public void setAppData(AppData appData) {
        this.appData = appData;
    }

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public Discuss getDiscussQtn() {
        return discussQtn;
    }

    public void setDiscussQtn(Discuss discussQtn) {
        this.discussQtn = discussQtn;
    }

    public Discuss getClickedPost() {
        return clickedPost;
    }

    public void setClickedPost(Discuss clickedPost) {
        this.clickedPost = clickedPost;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isDailyUpdate() {
        return dailyUpdate;
    }

    public void setDailyUpdate(boolean dailyUpdate) {
        this.dailyUpdate = dailyUpdate;
    }

    public void setAppOpen(boolean appOpen) {
        this.appOpen = appOpen;
    }

    public boolean getShowNotifications() {
        return showNotifications;
    }

    public void setShowNotifications(boolean showNotifications) {
        this.showNotifications = showNotifications;
    }

    public long getSessionTimeTaken() {
        return sessionTimeTaken;
    }

    public void setSessionTimeTaken(long sessionTimeTaken) {
        this.sessionTimeTaken = sessionTimeTaken;
    }

    public long getTodayTimeTaken() {
        return todayTimeTaken;
    }

    public void setTodayTimeTaken(long todayTimeTaken) {
        this.todayTimeTaken = todayTimeTaken;
    }

    public int getTodayEarnedCoins() {
        return todayEarnedCoins;
    }

    public void setTodayEarnedCoins(int todayEarnedCoins) {
        this.todayEarnedCoins = todayEarnedCoins;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<UserSession> getActivities() {
        return activities;
    }
}
