/*
 * Turns JSON arrays of study topics and their cards into TheoryTag lists, each holding
 * SecondaryTag children, and then folds tracked reading time into them. The two parsers read
 * different JSON shapes. updateCardIds reads cardsList entries carrying ids and timeToRead, and
 * fills totalTimeRequired. convertTagsFromJson reads secondaryTags entries carrying content and
 * timeTaken, and fills the string time. updateProgress belongs after updateCardIds, because it
 * matches tracker entries on SecondaryTag ids, which only that parser sets.
 */
package in.edu.normebex.modal;

import in.edu.normebex.fragment.sp.selfstudy.TopicCardsTracking;
import in.edu.normebex.fragment.sp.selfstudy.activity.TopicTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheoryTag implements Serializable {
    private String id;
    /**
     * totalTimeSpent is filled by updateProgress, and totalTimeRequired only by updateCardIds.
     */
    private long totalTimeSpent;
    private long totalTimeRequired;
    private String title;
    private int cardsCount;
    /**
     * Rounded total reading time as text, set only by convertTagsFromJson.
     */
    private String time;
    private List<SecondaryTag> secondaryTags;

    /**
     * Builds one tag per theory object that has a cardsList; a theory whose cardsList is null or
     * absent is dropped, so the result can be shorter than data.
     */
    public static List<TheoryTag> updateCardIds(JSONArray data) {
        List<TheoryTag> tags = new ArrayList<>();
        try {
            for (int i = 0; i < data.length(); i++) {
                // Reset for each theory so every tag sums only its own cards.
                long timeRequired = 0;
                JSONObject theory = data.getJSONObject(i);
                TheoryTag tag = new TheoryTag();
                tag.setId(theory.getString("id"));
                tag.setTitle(theory.getString("title"));
                if (!theory.isNull("cardsList")) {
                    JSONArray cardsList = theory.getJSONArray("cardsList");
                    List<SecondaryTag> secondaryTags = new ArrayList<>();
                    for (int j = 0; j < cardsList.length(); j++) {
                        JSONObject card = cardsList.getJSONObject(j);
                        SecondaryTag secondaryTag = new SecondaryTag();
                        secondaryTag.setId(card.getString("id"));
                        secondaryTag.setTitle(card.getString("title"));
                        // Each timeToRead is parsed as a float and rounded half up before being
                        // stored and summed, so the total is a sum of rounded values: "2.5" and
                        // "1.4" become 3 and 1, giving 4. A non-numeric value throws
                        // NumberFormatException, which the catch below does not handle.
                        secondaryTag.setTime(String.valueOf(Math.round(Float.parseFloat(card.getString("timeToRead")))));
                        timeRequired += Math.round(Float.parseFloat(card.getString("timeToRead")));
                        secondaryTags.add(secondaryTag);
                    }
                    tag.setSecondaryTags(secondaryTags);
                    // Counts every entry in cardsList, the same number as secondaryTags holds.
                    tag.setCardsCount(cardsList.length());
                    tag.setTotalTimeRequired(timeRequired);
                    tags.add(tag);
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, and the tags completed before the bad entry are still
            // returned.
            e.printStackTrace();
        }
        return tags;
    }

    /**
     * Writes tracked time into the given tags in place and returns the same list; with a null
     * tracker or null tags nothing changes. Every tag needs a non-null secondary list whose
     * entries have ids, as updateCardIds produces.
     */
    public static List<TheoryTag> updateProgress(List<TheoryTag> tags, TopicTracker tracker) {
        if (tracker != null && tags != null) {
            for (TheoryTag tag : tags) {
                long timeSpent = 0;
                for (SecondaryTag secondary : tag.getSecondaryTags()) {
                    if ( tracker.getCardsList() != null ) {
                        for (TopicCardsTracking track : tracker.getCardsList()) {
                            // Every tracker entry with a matching card id adds to the sum, so
                            // duplicate entries for one card are counted each time while the
                            // card's own timeSpent keeps the last match.
                            if (secondary.getId().equals(track.getCardId())) {
                                secondary.setTimeSpent(track.getTimeSpent());
                                timeSpent += track.getTimeSpent();
                            }
                        }
                    }
                }
                // Set even when nothing matched, so a tag with no tracked cards ends at 0.
                tag.setTotalTimeSpent(timeSpent);
            }
        }
        return tags;
    }

    /**
     * Reads the secondaryTags shape; unlike updateCardIds it sets no ids and no totalTimeRequired,
     * and skips cards whose secondaryTags is null or absent.
     */
    public static List<TheoryTag> convertTagsFromJson(JSONArray cards) {
        List<TheoryTag> tags = new ArrayList<>();
        try {
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                TheoryTag tag = new TheoryTag();
                tag.setTitle(card.getString("title"));
                if (!card.isNull("secondaryTags")) {
                    JSONArray secondaryTags = card.getJSONArray("secondaryTags");
                    List<SecondaryTag> theories = new ArrayList<>();
                    float totalTime = 0;
                    for (int j = 0; j < secondaryTags.length(); j++) {
                        JSONObject theoryTag = secondaryTags.getJSONObject(j);
                        SecondaryTag secondaryTag = new SecondaryTag();
                        secondaryTag.setTitle(theoryTag.getString("title"));
                        secondaryTag.setTime(String.valueOf(Math.round(Float.parseFloat(theoryTag.getString("timeTaken")))));
                        secondaryTag.setContent(theoryTag.getString("content"));
                        // The total adds the already rounded per-tag times, and the sum is rounded
                        // once more for the tag: "2.5" and "1.2" store "3" and "1", so time
                        // becomes "4".
                        totalTime += Float.parseFloat(secondaryTag.getTime());
                        theories.add(secondaryTag);
                    }
                    tag.setTime(String.valueOf(Math.round(totalTime)));
                    tag.setSecondaryTags(theories);
                    tag.setCardsCount(secondaryTags.length());
                    tags.add(tag);
                }
            }
        } catch (JSONException e) {
            // On a JSONException the tags finished so far are returned.
            e.printStackTrace();
        }
        return tags;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTotalTimeSpent() {
        return totalTimeSpent;
    }

    public void setTotalTimeSpent(long totalTimeSpent) {
        this.totalTimeSpent = totalTimeSpent;
    }

    public long getTotalTimeRequired() {
        return totalTimeRequired;
    }

    public void setTotalTimeRequired(long totalTimeRequired) {
        this.totalTimeRequired = totalTimeRequired;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCardsCount() {
        return cardsCount;
    }

    public void setCardsCount(int cardsCount) {
        this.cardsCount = cardsCount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<SecondaryTag> getSecondaryTags() {
        return secondaryTags;
    }

    public void setSecondaryTags(List<SecondaryTag> secondaryTags) {
        this.secondaryTags = secondaryTags;
    }
}
