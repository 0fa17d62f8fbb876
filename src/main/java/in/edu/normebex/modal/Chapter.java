/*
 * Models a chapter with progress figures and a lock flag, and builds chapter lists from JSON while
 * deciding whether the current user may open each one. getChapterListFromJson reads the user JSON
 * held by AppController for the package, the unlocked chapter ids and the class. It maps each
 * chapter field by field, has Topic build its topics, then applies the lock and class rules.
 * unlockChapters reapplies the unlock rules to one existing chapter, and compareTo orders chapters
 * by seqId.
 */
package in.edu.normebex.modal;

import android.util.Log;

import in.edu.normebex.AppController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chapter implements Serializable, Comparable<Chapter>{
    private String id;
    private String title;
    private int seqId;
    private String logoUrl;
    private String url;
    private float skills;
    private float accuracy;
    private float pi;
    /**
     * Boxed, so it is null until set; getLocked, getIsLocked and both setters all work on this one
     * field.
     */
    private Boolean isLocked;
    private List<Topic> topics;
    private String userClass;
    private long timeTaken;
    private String rank;
    private int score;
    /**
     * Starts false and changes only through setTestTaken; it is never read from JSON.
     */
    private boolean isTestTaken=false;
    private String marketingThumbUrl;
    private String content;
    public static final String TAG="ChapterModal";

    public Boolean getLocked() {
        return isLocked;
    }

    public void setLocked(Boolean locked) {
        isLocked = locked;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isTestTaken() {
        return isTestTaken;
    }

    public void setTestTaken(boolean testTaken) {
        isTestTaken = testTaken;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public String getMarketingThumbUrl() {
        return marketingThumbUrl;
    }

    public void setMarketingThumbUrl(String marketingThumbUrl) {
        this.marketingThumbUrl = marketingThumbUrl;
    }

    public Boolean getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(Boolean locked) {
        isLocked = locked;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public float getSkills() {
        return skills;
    }

    public void setSkills(float skills) {
        this.skills = skills;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getPi() {
        return pi;
    }

    public void setPi(float pi) {
        this.pi = pi;
    }

    @Override
    public int compareTo(Chapter chapter) {
        // Returns the seqId difference, so a lower seqId sorts first: 3 against 5 gives -2.
        return (this.seqId-chapter.getSeqId());
    }

    public String getUserClass() {
        return userClass;
    }

    public void setUserClass(String userClass) {
        this.userClass = userClass;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * If anything throws, returns the chapters parsed so far. A missing required key in the fifth
     * element returns the first four, and an unreadable user JSON returns an empty list.
     * appContent and subjectId are only passed through to Topic.
     */
    public static List<Chapter> getChapterListFromJson(JSONArray jsonArray,String appContent,String subjectId) {
        List<Chapter> chapters = new ArrayList<>();
        Log.d(TAG, jsonArray.toString());
        try {
            JSONObject user = new JSONObject(AppController.getInstance().getUser_2());
            // Stays null when the user has no package, which skips the package unlock rule below.
            JSONObject pkg=null;
            if(!user.isNull("pkg")){
                pkg = user.getJSONObject("pkg");
            }
            // Ids the user has unlocked one by one; empty when the key is null or absent.
            ArrayList<String> unlockedChapters = new ArrayList<>();
            if(!user.isNull("unlockedChapters")){
                JSONArray chapterArray = user.getJSONArray("unlockedChapters");
                for (int k = 0; k < chapterArray.length(); k++) {
                    unlockedChapters.add(chapterArray.getString(k));
                }
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                Chapter chapter = new Chapter();
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                chapter.setTitle(jsonObject.getString("title"));
                chapter.setId(jsonObject.getString("id"));
                chapter.setSeqId(jsonObject.getInt("seqId"));
                chapter.setLogoUrl(jsonObject.getString("logoUrl"));
                chapter.setUrl(jsonObject.getString("url"));
                // Read with getInt and stored in a float field, so any fraction in the JSON is
                // dropped.
                chapter.setSkills(jsonObject.getInt("skills"));
                chapter.setTopics(Topic.getTopicListFromJson(jsonObject.getJSONArray("topics"),chapter.getUrl(),appContent,subjectId,chapter.getId()));
                // A chapter starts locked exactly when its JSON marks it as not free.
                chapter.setIsLocked(!jsonObject.getBoolean("free"));
                if(pkg!=null){
                    // COMPLETE and STUDY_PANEL packages open every chapter; the unlocked-id list
                    // is consulted only for chapters still locked after this.
                    if(chapter.getIsLocked() && (pkg.getString("ptype").equals("COMPLETE") || pkg.getString("ptype").equals("STUDY_PANEL"))){
                        chapter.setIsLocked(false);
                    }
                }
                // For example, a chapter c1 that is not free, under a package of another type,
                // with c1 in unlockedChapters, ends with the flag false.
                if(chapter.getIsLocked()){
                    chapter.setIsLocked(!unlockedChapters.contains(chapter.getId()));
                }
                // The user JSON is parsed again for every chapter. A failure here only logs and
                // leaves userClass null, which keeps the chapter.
                String userString = AppController.getInstance().getUser_2();
                String userClass = null;
                try {
                    JSONObject object = new JSONObject(userString);
                    if(!object.isNull("currAcademicStudent")){
                        userClass=object.getJSONObject("currAcademicStudent").getString("userClass");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only class XI users are filtered: they keep a chapter whose userClass is unset
                // or also XI, while any other class, or no class, keeps every chapter.
                if(userClass!=null){
                    if(userClass.equals("XI")){
                        if(chapter.getUserClass()!=null){
                            if(userClass.equals(chapter.getUserClass())){
                                chapters.add(chapter);
                            }
                        }else{
                            chapters.add(chapter);
                        }
                    }else {
                        chapters.add(chapter);
                    }
                }else {
                    chapters.add(chapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapters;
    }

    /**
     * Needs a pkg object; when it is missing, the exception is caught and the chapter stays as it
     * was. A null unlockedChapters returns before the package and admin rules run, so even a
     * COMPLETE package leaves a locked chapter locked.
     */
    public static void unlockChapters(Chapter chapter,String userJsonString){
        try{
            JSONObject user = new JSONObject(userJsonString);
            JSONObject pkg = user.getJSONObject("pkg");
            if(user.isNull("unlockedChapters")){
                return;
            }
            JSONArray chapterArray = user.getJSONArray("unlockedChapters");
            ArrayList<String> unlockedChapters=new ArrayList<>();
            for(int k=0; k < chapterArray.length(); k++){
                unlockedChapters.add(chapterArray.getString(k));
            }
            if(chapter.getIsLocked()){
                chapter.setIsLocked(!unlockedChapters.contains(chapter.getId()));
            }
            // Runs after the id check and overrides it. The admin flag is read only when the
            // package type matches neither value, and a missing admin key throws after the
            // id-based unlock has already been applied.
            if(pkg.getString("ptype").equals("COMPLETE") || pkg.getString("ptype").equals("STUDY_PANEL") || user.getBoolean("admin")){
                chapter.setIsLocked(false);
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }
}
