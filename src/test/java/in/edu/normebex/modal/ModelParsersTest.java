/*
 * Checks the static JSON parsers of the model classes against arrays built inline. Questions are
 * filtered by the language asked for, and chapters are locked or open depending on the user held
 * by AppController. Topics, calendar events and User's gem-to-character mapping are also covered.
 * Each test calls one parser and asserts on the returned list, so the list's size and order are
 * part of what is checked. The chapter test sets the user on AppController twice within one test.
 */
package in.edu.normebex.modal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import in.edu.normebex.AppController;

@RunWith(RobolectricTestRunner.class)
public class ModelParsersTest {

    /**
     * Template with three slots: the id, the type, and raw JSON text inserted just before options.
     * That last slot is either empty or a complete "lang" member with its own trailing comma. The
     * content holds one <br> so a test can see it doubled.
     */
    private static final String QUESTION = "{\"subjectId\":\"s1\",\"id\":\"%s\",\"chapterId\":\"c1\","
            + "\"type\":\"%s\",\"content\":\"A<br>R\",%s\"options\":[{\"id\":\"o1\",\"content\":\"yes\",\"isCorrect\":true}]}";

    @Test
    public void questionsKeepTheirLanguageDropBrokenOnesAndRewriteAssertions() throws Exception {
        // q1 has no lang, q2 is HINDI, q3 is ENGLISH and q4 has nothing but id and type. Asking
        // for ENGLISH, only q1 and q3 are expected back, in input order.
        JSONArray array = new JSONArray("[" + String.format(QUESTION, "q1", "ASSERTION", "")
                + "," + String.format(QUESTION, "q2", "SINGLE_CHOICE", "\"lang\":\"HINDI\",")
                + "," + String.format(QUESTION, "q3", "SINGLE_CHOICE", "\"lang\":\"ENGLISH\",")
                + ",{\"id\":\"q4\",\"type\":\"SINGLE_CHOICE\"}]");

        List<Question> questions = Question.setQuestionFromJsonObject(array, "u1", "ENGLISH");

        assertEquals(2, questions.size());
        assertEquals("q1", questions.get(0).getId());
        // Only the ASSERTION question's content is checked, and its single <br> is expected to
        // come back doubled.
        assertEquals("A<br><br>R", questions.get(0).getContent());
        assertEquals("Assertion", questions.get(0).getTypeText());
        assertEquals("q3", questions.get(1).getId());
        assertEquals("o1", questions.get(1).getOptions().get(0).getId());
    }

    @Test
    public void chaptersStayLockedUnlessFreeBoughtOrUnlocked() throws Exception {
        JSONArray chapters = new JSONArray("["
                + chapter("c1", true) + "," + chapter("c2", false) + "," + chapter("c3", false) + "]");

        // This user has no package and lists c3 as unlocked. So c1 opens because it is free, c2
        // stays locked, and c3 opens through the unlock list.
        AppController.getInstance().setUser("{\"unlockedChapters\":[\"c3\"]}");
        List<Chapter> parsed = Chapter.getChapterListFromJson(chapters, "physics", "s1");
        assertEquals(3, parsed.size());
        assertFalse(parsed.get(0).getIsLocked());
        assertTrue(parsed.get(1).getIsLocked());
        assertFalse(parsed.get(2).getIsLocked());
        assertEquals("t1", parsed.get(0).getTopics().get(0).getId());
        assertEquals("c1", parsed.get(0).getTopics().get(0).getChapterId());

        // With a COMPLETE package and no unlock list, the paid chapter c2 is expected to open as
        // well.
        AppController.getInstance().setUser("{\"pkg\":{\"ptype\":\"COMPLETE\"}}");
        assertFalse(Chapter.getChapterListFromJson(chapters, "physics", "s1").get(1).getIsLocked());
    }

    /**
     * Every chapter carries the same topic t1 with a fractional skills value; only the id and the
     * free flag differ.
     */
    private static String chapter(String id, boolean free) {
        return "{\"title\":\"T\",\"id\":\"" + id + "\",\"seqId\":1,\"logoUrl\":\"l\",\"url\":\"u\",\"skills\":3,"
                + "\"free\":" + free + ",\"topics\":[{\"title\":\"t\",\"id\":\"t1\",\"logoUrl\":\"l\",\"url\":\"tu\",\"skills\":2.5}]}";
    }

    @Test
    public void topicsStopAtTheFirstBrokenOne() throws Exception {
        // The second topic has only a title. Since t3 is valid yet absent from the expected
        // result, parsing is expected to stop at the broken entry rather than skip it.
        JSONArray topics = new JSONArray("[{\"title\":\"a\",\"id\":\"t1\",\"logoUrl\":\"l\",\"url\":\"u\",\"skills\":1.5},"
                + "{\"title\":\"b\"},{\"title\":\"c\",\"id\":\"t3\",\"logoUrl\":\"l\",\"url\":\"u\",\"skills\":1}]");

        List<Topic> parsed = Topic.getTopicListFromJson(topics, "ch", "sub", "s1", "c1");

        assertEquals(1, parsed.size());
        // skills 1.5 must come back as a float, not rounded to a whole number.
        assertEquals(1.5f, parsed.get(0).getSkills(), 0.001f);
        // The second argument given to the parser is what getSubjectUrl is expected to return.
        assertEquals("sub", parsed.get(0).getSubjectUrl());
    }

    @Test
    public void calendarEventsAreReadByFieldName() throws Exception {
        // e2 has no startTime, so its getter is expected to give null, which is why the
        // comparisons use a boxed Long.
        JSONArray events = new JSONArray("[{\"id\":\"e1\",\"title\":\"Optics\",\"startTime\":1700000000000},"
                + "{\"id\":\"e2\",\"title\":\"Waves\"}]");

        List<CalenderEvent> parsed = CalenderEvent.getCalenderEventsFromJson(events);

        assertEquals(2, parsed.size());
        assertEquals("Optics", parsed.get(0).getTitle());
        assertEquals(Long.valueOf(1700000000000L), parsed.get(0).getStartTime());
        assertNull(parsed.get(1).getStartTime());
    }

    @Test
    public void gemsGiveTheCharacterOneAboveEachBound() {
        // 100 still gives Nobody while 101 gives Hulk, so each bound (100, 3000, 10000) must be
        // exceeded to reach the next character.
        assertEquals("Nobody", User.getCharacterByGems(100));
        assertEquals("Hulk", User.getCharacterByGems(101));
        assertEquals("Thor", User.getCharacterByGems(3001));
        assertEquals("Iron Man", User.getCharacterByGems(10001));
        assertEquals("Thor", User.getNextLevel("Hulk"));
        // After the top character, the next level wraps back to Nobody.
        assertEquals("Nobody", User.getNextLevel("Iron Man"));
    }
}
