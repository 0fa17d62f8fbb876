/*
 * Models one discussion post whose kind is picked from the Type enum, together with its text,
 * media links, engagement counters, author details, answers, comments, tags, the flags bookmark,
 * follow and answer, and alreadyStats. Every member is a field with a plain getter and setter, so
 * the object only carries data between callers. No method derives one field from another, so
 * whoever fills it must update each count and its matching user-id list together.
 */
package in.edu.normebex.modal;

import in.edu.normebex.Discussion.model.TagEmb;

import java.io.Serializable;
import java.util.List;

public class DQuestion implements Serializable {

    private String id;
    /**
     * Selects what kind of post this is; the enum is nested, so outside code names it
     * DQuestion.Type, and the type field holds one of these twelve constants or null.
     */
    public enum Type {
        BLOG, DOUBT, PRACTISE, VIDEO, IMAGE, QUIZ, TESTSERIES, LIVECLASS, REFER, ALARM, POSTPAGE, POLL
    }

    /**
     * Type of the videoType field, which stays null until setVideoType is called.
     */
    public enum PlatformType {
        YOUTUBE, VIMEO
    }

    private Type type;

    private String title;
    private String question;
    private String url;
    private String mediaUrl;
    private String thumbUrl;
    private PlatformType videoType;

    private String redirectUrl;

    /**
     * Kept as the list reference passed to setImages, and getImages returns that same list, so a
     * change made through either one shows in the other.
     */
    private List<String> images;

    // heart stats
    private Long loveCount;
    /**
     * These boxed Long counters start as null, not 0, and unboxing one into a long before it is
     * set throws NullPointerException, so readers must check for null.
     */
    private Long viewCount;
    /**
     * Not tied to loveCount: adding an id here does not change the count, so a caller recording a
     * love updates both, e.g. two ids should pair with a count of 2.
     */
    private List<String> lovedByUserIds;

    /**
     * Primitive, so it reads 0 until set, unlike the boxed counters around it; the unit of the
     * stored time is left to the caller.
     */
    private long lastUpdated;
    private Long commentsCount;
    private Long answersCount;
    private List<DAnswer> answers;
    /**
     * Held apart from answers; nothing here checks that each user appears once or matches an
     * element of answers.
     */
    private List<String> answeredByUserIds;
    private List<TagEmb> tags;

    // question stats
    private String askedByUserId;
    /**
     * Stored as plain strings next to askedByUserId rather than looked up through it, so they hold
     * whatever values were last set here.
     */
    private String askedByUserFirstName;
    private String askedByUserProfileIcon;

    // comments
    private List<DComment> comments;

    //followers
    private Long follwoersCount;
    /**
     * Pairs with follwoersCount, whose spelling also fixes its accessor names getFollwoersCount
     * and setFollwoersCount, so mappers that derive property names from accessors see
     * follwoersCount.
     */
    private List<String> followedByUserIds;

    // bookmarks
    private Long bookmarkCount;
    /**
     * Like the other id lists, kept apart from its count bookmarkCount; neither setter touches the
     * other field.
     */
    private List<String> bookmarkByUserIds;

    /**
     * Primitive flags default to false, unlike the Boolean fields of alreadyStats, which stay null
     * until set; isBookmark, isFollow and isAnswer read them.
     */
    private boolean bookmark;
    private boolean follow;
    private boolean answer;

    private QAlreadyStatsEmb alreadyStats;

    public DQuestion() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getLovedByUserIds() {
        return lovedByUserIds;
    }

    public void setLovedByUserIds(List<String> lovedByUserIds) {
        this.lovedByUserIds = lovedByUserIds;
    }

    public Long getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(Long loveCount) {
        this.loveCount = loveCount;
    }

    public Long getViewCount() {
        return viewCount;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

    public String getAskedByUserId() {
        return askedByUserId;
    }

    public void setAskedByUserId(String askedByUserId) {
        this.askedByUserId = askedByUserId;
    }

    public String getAskedByUserFirstName() {
        return askedByUserFirstName;
    }

    public void setAskedByUserFirstName(String askedByUserFirstName) {
        this.askedByUserFirstName = askedByUserFirstName;
    }

    public String getAskedByUserProfileIcon() {
        return askedByUserProfileIcon;
    }

    public void setAskedByUserProfileIcon(String askedByUserProfileIcon) {
        this.askedByUserProfileIcon = askedByUserProfileIcon;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public void setBookmark(boolean bookmark) {
        this.bookmark = bookmark;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public List<DAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<DAnswer> answers) {
        this.answers = answers;
    }

    public List<String> getAnsweredByUserIds() {
        return answeredByUserIds;
    }

    public void setAnsweredByUserIds(List<String> answeredByUserIds) {
        this.answeredByUserIds = answeredByUserIds;
    }

    public Long getAnswersCount() {
        return answersCount;
    }

    public void setAnswersCount(Long answersCount) {
        this.answersCount = answersCount;
    }

    public List<DComment> getComments() {
        return comments;
    }

    public void setComments(List<DComment> comments) {
        this.comments = comments;
    }

    public Long getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Long commentsCount) {
        this.commentsCount = commentsCount;
    }

    public List<TagEmb> getTags() {
        return tags;
    }

    public void setTags(List<TagEmb> tags) {
        this.tags = tags;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<String> getFollowedByUserIds() {
        return followedByUserIds;
    }

    public void setFollowedByUserIds(List<String> followedByUserIds) {
        this.followedByUserIds = followedByUserIds;
    }

    public Long getFollwoersCount() {
        return follwoersCount;
    }

    public void setFollwoersCount(Long follwoersCount) {
        this.follwoersCount = follwoersCount;
    }

    public List<String> getBookmarkByUserIds() {
        return bookmarkByUserIds;
    }

    public void setBookmarkByUserIds(List<String> bookmarkByUserIds) {
        this.bookmarkByUserIds = bookmarkByUserIds;
    }

    public Long getBookmarkCount() {
        return bookmarkCount;
    }

    public void setBookmarkCount(Long bookmarkCount) {
        this.bookmarkCount = bookmarkCount;
    }

    public QAlreadyStatsEmb getAlreadyStats() {
        return alreadyStats;
    }

    public void setAlreadyStats(QAlreadyStatsEmb alreadyStats) {
        this.alreadyStats = alreadyStats;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public PlatformType getVideoType() {
        return videoType;
    }

    public void setVideoType(PlatformType videoType) {
        this.videoType = videoType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
