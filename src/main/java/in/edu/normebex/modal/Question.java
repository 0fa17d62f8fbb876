/*
 * Holds one exam or practice question and builds it from server JSON through four static parsers
 * that share one pattern. Each parser reads the required keys (subjectId, content, id, chapterId,
 * type) with getString and reads optional keys only when they are not null. It maps type to a
 * display label, attaches a solution object, and converts option arrays through
 * convertJsonToOptions. setQuestionFromJsonObject and setQuestion build fresh questions and mark
 * bookmark and practice state by searching for the student id in array text. submitQuestion builds
 * a question from a submission response, while submitTestSeriesQuestion updates an existing
 * question in place.
 */
package in.edu.normebex.modal;

import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so every nested field type (options, solution, course, assessment) must also be
 * Serializable, or writing an instance throws NotSerializableException.
 */
public class Question implements Serializable {

    private String id;
    /**
     * Ragged grid filled only by submitTestSeriesQuestion from the "sel" key; each row keeps the
     * length of its JSON row.
     */
    private int[][] sel;
    private String chapterId;
    private String testseriesId;
    private String topicId;
    private String type;
    private String typeText;
    private String difficulty;
    private String content;
    private String imageUrl;
    private String isApproved;
    /**
     * The constructor leaves this null, so null means no correctness is known; parsers set it only
     * when the JSON or a student-id match says so.
     */
    private Boolean isCorrect;
    private Boolean isUnvisited;
    private Boolean isSkipped;
    private Boolean isBookmarked;
    private Boolean isSubmitted;
    private String subjectTitle;
    private String qboard;
    private String lang;
    /**
     * Starts false and no parser changes it; only setVisible does.
     */
    private boolean isVisible = false;
    /**
     * Filled from "studentAns", or in submitQuestion also from "selAnswer", which then wins.
     */
    private String studentAns;


    private long timeTaken = 0;
    private String subjectId;
    private String selAnswer;

    /**
     * Stays null, not empty, when the JSON has no "options" key or the key is JSON null, because
     * parsers set it only when present.
     */
    private List<QuestionOption> options;

    private List<String> hints;

    private List<String> tags;

    private Set<String> likes;

    private Set<String> dislikes;

    private Set<String> bookmarks;

    private Set<String> rightanswered;

    private Set<String> wronganswered;

    /**
     * Ragged grid read from the "seloptions" key by both submit parsers; rows may differ in
     * length.
     */
    private int[][] seloptions;

    private List<QuestionOption> options2;

    /**
     * Each builder that gets past the solution step stores a non-null QSolution here, even when
     * the JSON has no solution.
     */
    private QSolution solution;

    private  CourseType course;

    private QuestionAssessment assmt;

    /**
     * Sets the starting state every parser relies on: unvisited, not submitted, not bookmarked,
     * hidden and zero time taken; isCorrect and isSkipped stay null.
     */
    public Question() {
        isVisible = false;
        timeTaken = 0;
        isUnvisited = true;
        isSubmitted = false;
        isBookmarked = false;
    }


    /**
     * Parses each array element on its own. A JSONException inside one element, such as a missing
     * content or id, is caught and only that element is dropped, so the result can be shorter than
     * the input, and an empty array gives an empty list. The lang argument filters at the end:
     * with lang "en", elements tagged "en", "hi" and untagged yield two questions.
     */
    public static List<Question> setQuestionFromJsonObject(JSONArray jsonArray, String studentid, String lang) {
        List<Question> questions = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Question question = new Question();
                // subjectId is required: getString throws when it is missing, which skips this
                // element.
                question.setSubjectId(jsonObject.getString("subjectId"));
                if(!jsonObject.isNull("topicId")){
                    question.setTopicId(jsonObject.getString("topicId"));
                }

                if(!jsonObject.isNull("testseriesId")){
                    question.setTestseriesId(jsonObject.getString("testseriesId"));
                }

                if(!jsonObject.isNull("difficulty")){
                    question.setDifficulty(jsonObject.getString("difficulty"));
                }
                // content, id, chapterId and type are also required; any missing one drops the
                // element.
                question.setContent(jsonObject.getString("content"));
                question.setId(jsonObject.getString("id"));
                question.setChapterId(jsonObject.getString("chapterId"));
                question.setType(jsonObject.getString("type"));
                // Each type string is compared separately; an unrecognised type leaves typeText
                // null. This parser labels INTEGER_TYPE as "Blank".
                if (question.getType().equals("SINGLE_CHOICE")) {
                    question.setTypeText("Single Choice");
                }
                if (question.getType().equals("MULTI_CHOICE")) {
                    question.setTypeText("Multiple Choice");
                }
                if (question.getType().equals("ASSERTION")) {
                    question.setTypeText("Assertion");
                }
                if (question.getType().equals("MATRIX")) {
                    question.setTypeText("Matrix");
                }
                if (question.getType().equals("INTEGER_TYPE")) {
                    question.setTypeText("Blank");
                }

                question.setIsSubmitted(false);
                if(!jsonObject.isNull("qboard")){
                    question.setQboard(jsonObject.getString("qboard"));
                }
                if(!jsonObject.isNull("bookmarks")){

                    // The match is a substring test on the array's JSON text, so it succeeds
                    // whenever studentid appears anywhere in it, including inside a longer id: for
                    // ["ab12"], "b1" matches.
                    if(jsonObject.getJSONArray("bookmarks").toString().contains(studentid)){
                        question.setIsBookmarked(true);
                    }

                }

                if(!jsonObject.isNull("lang")){

                    question.setLang(jsonObject.getString("lang"));

                }

                if(!jsonObject.isNull("imageUrl")){
                    question.setImageUrl(jsonObject.getString("imageUrl"));
                }
                // Created even without a solution key, so every kept question has a non-null
                // solution, left empty in that case.
                QSolution solution = new QSolution();
                if (!jsonObject.isNull("solution")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("solution");
                    if(!jsonObject1.isNull("imageUrl")){
                        solution.setImageUrl(jsonObject1.getString("imageUrl"));
                    }
                    // Inside solution, "solution" and "answer" are required; a missing one throws
                    // and drops the whole question.
                    solution.setSolution(jsonObject1.getString("solution"));
                    if(!jsonObject1.isNull("videoType")){
                        // Only the exact strings YOUTUBE and VIMEO set a video type; any other
                        // value leaves it unset.
                        if(jsonObject1.getString("videoType").equals("YOUTUBE")){
                            solution.setVideoType(QSolution.VideoType.YOUTUBE);
                        }
                        if(jsonObject1.getString("videoType").equals("VIMEO")){
                            solution.setVideoType(QSolution.VideoType.VIMEO);
                        }
                    }
                    if(!jsonObject1.isNull("videoUrl")){
                        solution.setVideoUrl(jsonObject1.getString("videoUrl"));
                    }
                    if(!jsonObject1.isNull("highDefUrl")){
                        solution.setHighDefUrl(jsonObject1.getString("highDefUrl"));
                    }
                    if(!jsonObject1.isNull("standardDefUrl")){
                        solution.setStandardDefUrl(jsonObject1.getString("standardDefUrl"));
                    }
                    solution.setAnswer(jsonObject1.getString("answer"));
                    // The placeholder text replaces the solution only when both the solution text
                    // and its image URL are empty; an image-only solution keeps its empty text.
                    if((solution.getSolution()==null ||solution.getSolution().equals("")) && (solution.getImageUrl()==null ||solution.getImageUrl().equals("")))
                        solution.setSolution("Hii !! We are trying our best to provide solution for all the questions . Please check this question later for the solution");
                }
                question.setSolution(solution);

                if (!jsonObject.isNull("options")) {
                    question.setOptions(convertJsonToOptions(jsonObject.getJSONArray("options")));
                }
                if (!jsonObject.isNull("options2")) {
                    question.setOptions2(convertJsonToOptions(jsonObject.getJSONArray("options2")));
                }

                // Runs after content is set, because it rewrites content.
                if (question.getType().equals("ASSERTION")) {
                    changeAssertionContent(question);
                }

                // Questions without a language are always kept; others only when they match
                if(question.getLang() != null){


                   // equals is case-sensitive, and if lang is null every tagged question is
                   // dropped, since equals(null) is false.
                   if(question.getLang().equals(lang)){
                       questions.add(question);
                   }

                }else{

                    questions.add(question);

                }




            } catch (JSONException e) {
                // Only prints the trace; the loop goes on with the next element.
                e.printStackTrace();
            }


        }
        return questions;
    }

    /**
     * Adds a second <br> right before the first one in the content; content without <br> is
     * returned unchanged and later tags are untouched.
     */
    private static void changeAssertionContent(Question question) {

        Log.i("dd",question.getContent());

        int i = question.getContent().indexOf("<br>");

        if(i==-1)
            return;

        // substring(i) still starts with the original tag, so "A<br>B" becomes "A<br><br>B".
        question.setContent(question.getContent().substring(0,i) + "<br>" +question.getContent().substring(i) );
    }


    /**
     * One try wraps the whole loop, so a JSONException, such as an element that is not an object,
     * stops conversion and returns the options built so far instead of failing the question. Every
     * key is optional; absent keys leave the option's defaults.
     */
    private static List<QuestionOption> convertJsonToOptions(JSONArray jsonArray) {
        List<QuestionOption> options = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                QuestionOption option = new QuestionOption();
                JSONObject optionJsonObj = jsonArray.getJSONObject(i);
                if (!optionJsonObj.isNull("imageUrl")) {
                    option.setImageUrl(optionJsonObj.getString("imageUrl"));
                }
                if (!optionJsonObj.isNull("content")) {
                    option.setContent(optionJsonObj.getString("content"));
                }
                if (!optionJsonObj.isNull("id")) {
                    option.setId(optionJsonObj.getString("id"));
                }
                if (!optionJsonObj.isNull("sel")) {
                    // getBoolean accepts a JSON boolean or the strings "true"/"false"; any other
                    // value throws and ends the conversion here.
                    option.setSel(optionJsonObj.getBoolean("sel"));
                }
                if (!optionJsonObj.isNull("isCorrect")) {
                    option.setIsCorrect(optionJsonObj.getBoolean("isCorrect"));
                }
                if (!optionJsonObj.isNull("isWrong")) {
                    option.setIsWrong(optionJsonObj.getBoolean("isWrong"));
                }
                options.add(option);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Builds a new question from a submission response string and returns null when the string is
     * not a JSON object or a required key is missing. Unlike the list parsers, it reads answer
     * state (isSubmitted, isCorrect, studentAns, selAnswer, isBookmarked, seloptions). It applies
     * no language filter and does not rewrite assertion content.
     */
    public static Question submitQuestion(String string) {
        try {
            // Throws on text that is not a JSON object, which leads to the null return.
            JSONObject jsonObject = new JSONObject(string);
            Question question = new Question();
            question.setSubjectId(jsonObject.getString("subjectId"));
            if(!jsonObject.isNull("topicId")){
                question.setTopicId(jsonObject.getString("topicId"));
            }

            if(!jsonObject.isNull("testseriesId")){
                question.setTestseriesId(jsonObject.getString("testseriesId"));
            }
            if(!jsonObject.isNull("difficulty")){
                question.setDifficulty(jsonObject.getString("difficulty"));
            }

            question.setContent(jsonObject.getString("content"));
            question.setId(jsonObject.getString("id"));
            question.setChapterId(jsonObject.getString("chapterId"));
            question.setType(jsonObject.getString("type"));
            if (question.getType().equals("SINGLE_CHOICE")) {
                question.setTypeText("Single Choice");
            }
            if (question.getType().equals("MULTI_CHOICE")) {
                question.setTypeText("Multiple Choice");
            }
            if (question.getType().equals("ASSERTION")) {
                question.setTypeText("Assertion");
            }
            if (question.getType().equals("MATRIX")) {
                question.setTypeText("Matrix");
            }
            if (question.getType().equals("INTEGER_TYPE")) {
                question.setTypeText("Blank");
            }
            // Constructor defaults (not submitted, not bookmarked) remain unless the response
            // supplies values.
            if (!jsonObject.isNull("isSubmitted")) {
                question.setIsSubmitted(jsonObject.getBoolean("isSubmitted"));
            }

            if (!jsonObject.isNull("isCorrect")) {
                question.setIsCorrect(jsonObject.getBoolean("isCorrect"));
            }
            if(!jsonObject.isNull("imageUrl")){
                question.setImageUrl(jsonObject.getString("imageUrl"));
            }
            if(!jsonObject.isNull("studentAns")){
                Log.i("ans","assinginf");
                question.setStudentAns(jsonObject.getString("studentAns"));
            }

            if(!jsonObject.isNull("selAnswer")){

                // Runs after the studentAns step, so when both keys are present selAnswer
                // overwrites studentAns; it is also stored in selAnswer below.
                question.setStudentAns(jsonObject.getString("selAnswer"));
            }


            if(!jsonObject.isNull("isBookmarked")){
                question.setIsBookmarked(jsonObject.getBoolean("isBookmarked"));
            }
            // Only text, image and answer are read here; video fields stay unset.
            QSolution solution = new QSolution();
            if (!jsonObject.isNull("solution")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("solution");
                if(!jsonObject1.isNull("imageUrl")){
                    solution.setImageUrl(jsonObject1.getString("imageUrl"));
                }
                solution.setSolution(jsonObject1.getString("solution"));
                solution.setAnswer(jsonObject1.getString("answer"));
                if((solution.getSolution()==null ||solution.getSolution().equals("")) && (solution.getImageUrl()==null ||solution.getImageUrl().equals("")))
                    solution.setSolution("Hii !! We are trying our best to provide solution for all the questions . Please check this question later for the solution");
            }
            if(!jsonObject.isNull("selAnswer")){
                question.setSelAnswer(jsonObject.getString("selAnswer"));
            }

            question.setSolution(solution);
            if (!jsonObject.isNull("options")) {
                question.setOptions(convertJsonToOptions(jsonObject.getJSONArray("options")));
            }
            if (!jsonObject.isNull("options2")) {
                question.setOptions2(convertJsonToOptions(jsonObject.getJSONArray("options2")));
            }

            if (!jsonObject.isNull("seloptions")) {

                JSONArray jArray = jsonObject.getJSONArray("seloptions");

                // Rows may differ in length, and optInt turns a non-numeric entry into 0, so
                // [[1,"x"],[2]] becomes {{1,0},{2}}. An element that is not an array throws and
                // the method returns null.
                int[][] twoD = new int[jArray.length()][];
                for (int i = 0; i < jArray.length(); i++) {
                    JSONArray inner = jArray.getJSONArray(i);
                    int[] arr = new int[inner.length()];
                    for (int j = 0; j < inner.length(); j++) {
                        arr[j] = inner.optInt(j);
                    }
                    twoD[i] = arr;
                }
                question.setSeloptions(twoD);
            }

            // Serializes every field of the question through Gson for the log.
            Log.i("shabari", "" + new Gson().toJson(question));

            return question;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Updates the passed question in place and returns that same instance, so callers holding it
     * see the changes. Only keys that are present and not null overwrite fields; the rest keep
     * their earlier values. On invalid JSON it returns null, but fields assigned before the
     * exception stay changed on the passed question.
     */
    public static Question submitTestSeriesQuestion(String string, Question question) {
        try {

            JSONObject jsonObject = new JSONObject(string);

            if (!jsonObject.isNull("isSubmitted")) {
                question.setIsSubmitted(jsonObject.getBoolean("isSubmitted"));
            }

            if (!jsonObject.isNull("isCorrect")) {
                question.setIsCorrect(jsonObject.getBoolean("isCorrect"));
            }

            if(!jsonObject.isNull("studentAns")){
                Log.i("ans","assinginf");
                // Here studentAns and selAnswer go to separate fields; neither overwrites the
                // other.
                question.setStudentAns(jsonObject.getString("studentAns"));
            }

            if(!jsonObject.isNull("selAnswer")){
                question.setSelAnswer(jsonObject.getString("selAnswer"));
            }


            if (!jsonObject.isNull("options")) {
                // A new list replaces the old one whole; options are not merged.
                question.setOptions(convertJsonToOptions(jsonObject.getJSONArray("options")));
            }


            if (!jsonObject.isNull("options2")) {
                question.setOptions2(convertJsonToOptions(jsonObject.getJSONArray("options2")));
            }

            if (!jsonObject.isNull("seloptions")) {

                JSONArray jArray = jsonObject.getJSONArray("seloptions");

                int[][] twoD = new int[jArray.length()][];
                for (int i = 0; i < jArray.length(); i++) {
                    JSONArray inner = jArray.getJSONArray(i);
                    int[] arr = new int[inner.length()];
                    for (int j = 0; j < inner.length(); j++) {
                        arr[j] = inner.optInt(j);
                    }
                    twoD[i] = arr;

                }
                question.setSeloptions(twoD);
            }



            // Uses the same ragged conversion as seloptions but fills sel; an empty JSON array
            // gives a zero-length grid, not null.
            if (!jsonObject.isNull("sel")) {

                JSONArray jArray = jsonObject.getJSONArray("sel");

                int[][] twoD = new int[jArray.length()][];
                for (int i = 0; i < jArray.length(); i++) {
                    JSONArray inner = jArray.getJSONArray(i);
                    int[] arr = new int[inner.length()];
                    for (int j = 0; j < inner.length(); j++) {
                        arr[j] = inner.optInt(j);
                    }
                    twoD[i] = arr;
                }
                question.setSel(twoD);
            }

            Log.i("shabari", "" + new Gson().toJson(question));

            return question;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Builds one question for the given student. On a JSONException it prints the trace and
     * returns the partly filled question rather than null, so fields after the failing key keep
     * constructor defaults. A missing subjectId, the first key read, returns a question with only
     * those defaults.
     */
    public static Question setQuestion(JSONObject jsonObject, String studentid) {
        Question question = new Question();
        try {

            question.setSubjectId(jsonObject.getString("subjectId"));
            if(!jsonObject.isNull("topicId")){
                question.setTopicId(jsonObject.getString("topicId"));
            }

            if(!jsonObject.isNull("testseriesId")){
                question.setTestseriesId(jsonObject.getString("testseriesId"));
            }
            if(!jsonObject.isNull("difficulty")){
                question.setDifficulty(jsonObject.getString("difficulty"));
            }
            question.setContent(jsonObject.getString("content"));
            question.setId(jsonObject.getString("id"));
            question.setChapterId(jsonObject.getString("chapterId"));
            question.setType(jsonObject.getString("type"));
            if (question.getType().equals("SINGLE_CHOICE")) {
                question.setTypeText("Single Choice");
            }
            if (question.getType().equals("MULTI_CHOICE")) {
                question.setTypeText("Multiple Choice");
            }
            if (question.getType().equals("ASSERTION")) {
                question.setTypeText("Assertion");
            }
            if (question.getType().equals("MATRIX")) {
                question.setTypeText("Matrix");
            }
            if (question.getType().equals("INTEGER_TYPE")) {
                // This builder labels INTEGER_TYPE as "Integer", where setQuestionFromJsonObject
                // and submitQuestion use "Blank".
                question.setTypeText("Integer");
            }
            question.setIsSubmitted(false);
            if(!jsonObject.isNull("qboard")){
                question.setQboard(jsonObject.getString("qboard"));
            }
            if(!jsonObject.isNull("bookmarks")){

                if(jsonObject.getJSONArray("bookmarks").toString().contains(studentid)){
                    question.setIsBookmarked(true);
                }

            }



            // Practice results use the same substring test as bookmarks. The wrong-answered check
            // runs second, so an id in both arrays ends with isCorrect false; an id in neither
            // leaves it null.
            if(!jsonObject.isNull("practiseRightAnswered")){

                if(jsonObject.getJSONArray("practiseRightAnswered").toString().contains(studentid)){
                    question.setIsCorrect(true);
                }

            }

            if(!jsonObject.isNull("practiseWrongAnswered")){

                if(jsonObject.getJSONArray("practiseWrongAnswered").toString().contains(studentid)){
                    question.setIsCorrect(false);
                }

            }

            if(!jsonObject.isNull("imageUrl")){
                question.setImageUrl(jsonObject.getString("imageUrl"));
            }
            QSolution solution = new QSolution();
            if (!jsonObject.isNull("solution")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("solution");
                if(!jsonObject1.isNull("imageUrl")){
                    solution.setImageUrl(jsonObject1.getString("imageUrl"));

                }

                solution.setSolution(jsonObject1.getString("solution"));
                solution.setAnswer(jsonObject1.getString("answer"));

                if((solution.getSolution()==null ||solution.getSolution().equals("")) && (solution.getImageUrl()==null ||solution.getImageUrl().equals("")))
                    solution.setSolution("Hii !! We are trying our best to provide solution for all the questions . Please check this question later for the solution");
            }
            question.setSolution(solution);

            if (!jsonObject.isNull("options")) {
                question.setOptions(convertJsonToOptions(jsonObject.getJSONArray("options")));
            }
            if (!jsonObject.isNull("options2")) {
                question.setOptions2(convertJsonToOptions(jsonObject.getJSONArray("options2")));
            }


            // As in the list parser, assertion content is rewritten, but no language filter
            // applies.
            if (question.getType().equals("ASSERTION")) {
                changeAssertionContent(question);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return question;
    }

    public QuestionAssessment getAssmt() {
        return assmt;
    }

    public void setAssmt(QuestionAssessment assmt) {
        this.assmt = assmt;
    }

    public CourseType getCourse() {
        return course;
    }

    public void setCourse(CourseType course) {
        this.course = course;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getSelAnswer() {
        return selAnswer;
    }

    public void setSelAnswer(String selAnswer) {
        this.selAnswer = selAnswer;
    }

    public String getStudentAns() {
        return studentAns;
    }

    public void setStudentAns(String studentAns) {
        this.studentAns = studentAns;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public String getTestseriesId() {
        return testseriesId;
    }

    public void setTestseriesId(String testseriesId) {
        this.testseriesId = testseriesId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public Boolean getIsCorrect() {
        return isCorrect;
    }

    /**
     * Takes a primitive boolean, so calls here never store null.
     */
    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public Boolean getIsSubmitted() {
        return isSubmitted;
    }

    public void setIsSubmitted(Boolean isSubmitted) {
        this.isSubmitted = isSubmitted;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    /**
     * Returns null until setSkipped is called, since the constructor leaves it unset; unboxing
     * that null throws NullPointerException.
     */
    public Boolean getSkipped() {
        return isSkipped;
    }

    public void setSkipped(Boolean skipped) {
        isSkipped = skipped;
    }

    public Boolean getIsBookmarked() {
        return isBookmarked;
    }

    public void setIsBookmarked(Boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getUnvisited() {
        return isUnvisited;
    }

    public void setUnvisited(Boolean unvisited) {
        isUnvisited = unvisited;
    }

    public List<QuestionOption> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionOption> options) {
        this.options = options;
    }

    public List<QuestionOption> getOptions2() {
        return options2;
    }

    public void setOptions2(List<QuestionOption> options2) {
        this.options2 = options2;
    }

    public List<String> getHints() {
        return hints;
    }

    public void setHints(List<String> hints) {
        this.hints = hints;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public int[][] getSeloptions() {
        return seloptions;
    }

    /**
     * Stores the given array itself, so later changes to that array show through this question.
     */
    public void setSeloptions(int[][] seloptions) {
        this.seloptions = seloptions;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(String isApproved) {
        this.isApproved = isApproved;
    }

    public QSolution getSolution() {
        return solution;
    }

    public void setSolution(QSolution solution) {
        this.solution = solution;
    }

    public String getQboard() {
        return qboard;
    }

    public void setQboard(String qboard) {
        this.qboard = qboard;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int[][] getSel() {
        return sel;
    }

    public void setSel(int[][] sel) {
        // Stores the array reference as given, without copying.
        this.sel = sel;
    }
}
