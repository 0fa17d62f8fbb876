/*
 * Shows a subject's chapters in a RecyclerView, one row per chapter with its number, score, test
 * state and a nested row per topic, and lets the list be narrowed by title. Tapping a row opens
 * the topic screens. Tapping a chapter's test area either opens practise, shows a coverage dialog,
 * or fetches the test through loadTest and then getTestQuestions. Those requests end in the result
 * screen or an instruction dialog that starts the test. The click handler and the response
 * callbacks share the user and questionList fields, so the user must be parsed before the question
 * response is read.
 */
package in.edu.normebex.fragment.sp.selfstudy.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.selfstudy.CoursePerformanceSummary;
import in.edu.normebex.fragment.sp.selfstudy.activity.ActivityChapterTestResult;
import in.edu.normebex.fragment.sp.selfstudy.activity.ChapterTestActivity;
import in.edu.normebex.fragment.sp.selfstudy.activity.SelfStudyChapterActivity;
import in.edu.normebex.fragment.sp.selfstudy.activity.SelfStudyTopicActivity;
import in.edu.normebex.fragment.sp.selfstudy.activity.SelfStudyTopicActivityV2;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabActivity;
import in.edu.normebex.modal.Chapter;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.Subject;
import in.edu.normebex.modal.TestSeries;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChaptersAdapter extends RecyclerView.Adapter<ChaptersAdapter.MyViewHolder> {

    /**
     * Used to inflate views and start activities, and cast to SelfStudyChapterActivity when
     * building request headers.
     */
    private Context mContext;
    /**
     * The same list object the caller passed in; filter clears and refills it in place, so the
     * caller's list changes too.
     */
    private List<Chapter> chapterList;
    /**
     * Stays null until the first filter call, then holds the unfiltered snapshot that every later
     * filter reads from.
     */
    private List<Chapter> originalList;
    /**
     * Passed unchanged as the "data" extra to both topic screens.
     */
    private CoursePerformanceSummary hash;
    /**
     * Written by the question-list response and read when the instruction dialog's start button is
     * tapped, so it holds the most recently loaded test's questions.
     */
    private List<Question> questionList;
    private Subject subject;

    /**
     * Set in the test click handler and read later in getTestQuestions for the user id.
     */
    private User user;
    private String userString;

    /**
     * Only stores references; subject.isChapterLevel() later decides both how rows look and what
     * the test tap does.
     */
    public ChaptersAdapter(Context mContext, List<Chapter> chapterList, CoursePerformanceSummary hash, Subject subject) {
        this.mContext = mContext;
        this.chapterList = chapterList;
        this.hash = hash;
        this.subject = subject;
    }

    //to expand chapters list
    private static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    private static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Holds one row's views plus the look they had straight after inflation, so a recycled row can
     * be reset before it is rebound.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, count, testRank, testText;
        TextView chapterProgressText;
        ProgressBar progressBar, circleProgress;
        ImageView overflow, chapterImage;
        LinearLayout chapterTest, subChapter, llChapter;
        View viewLineMain;
        boolean open;
        CharSequence defaultTestText;
        ColorStateList defaultTestColors, defaultProgressColors;
        Drawable defaultImage;
        int defaultRankVisibility;

        MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            testRank = (TextView) view.findViewById(R.id.test_rank);
            testText = (TextView) view.findViewById(R.id.testText);
            chapterProgressText = (TextView) view.findViewById(R.id.chapterprogresstext);
            progressBar = (ProgressBar) view.findViewById(R.id.chapterprogress);
            circleProgress = (ProgressBar) view.findViewById(R.id.circleProgress);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            chapterImage = (ImageView) view.findViewById(R.id.chapter_image);
            chapterTest = (LinearLayout) view.findViewById(R.id.chapter_test);
            subChapter = (LinearLayout) view.findViewById(R.id.subchapter);
            llChapter = (LinearLayout) view.findViewById(R.id.ll_chapter);
            viewLineMain = view.findViewById(R.id.viewlinemain);
            // Read here, before any binding changes these views, so they reflect the layout's own
            // initial text, colours, image and visibility.
            defaultTestText = testText.getText();
            defaultTestColors = testText.getTextColors();
            defaultProgressColors = chapterProgressText.getTextColors();
            defaultImage = chapterImage.getDrawable();
            defaultRankVisibility = testRank.getVisibility();
        }
    }


    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.selfstudy_chapter_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        //Get data according to position
        final Chapter chapter = chapterList.get(position);

        //set data to views
        holder.title.setText(chapter.getTitle());
        // Numbers are 1-based list positions, e.g. position 0 shows "1". After a filter, numbering
        // follows the filtered position, not the chapter's place in the full list.
        holder.count.setText("" + (position + 1));
        // The label shows the raw score while the bar gets the rounded value, e.g. 72.6 shows
        // "72.6%" and sets the bar to 73.
        holder.chapterProgressText.setText(String.valueOf(chapter.getScore()) + "%");
        holder.progressBar.setProgress(Math.round(chapter.getScore()));

        // Recycled holders start from the layout's initial state.
        holder.testText.setText(holder.defaultTestText);
        holder.testText.setTextColor(holder.defaultTestColors);
        holder.chapterProgressText.setTextColor(holder.defaultProgressColors);
        holder.chapterImage.setImageDrawable(holder.defaultImage);
        holder.testRank.setVisibility(holder.defaultRankVisibility);

        // chapter level subject: practise only
        if (subject.isChapterLevel()) {
            holder.testText.setText("Practise");
        } else {
            // chapter test available
            if (chapter.getScore() >= 100 || chapter.isTestTaken()) {
                holder.chapterImage.setImageResource(R.drawable.ic_chapter_test_open);
                holder.testText.setText("Take Test");
                holder.testText.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }

            // chapter practised
            if (chapter.getScore() > 0) {
                holder.chapterProgressText.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            }

            // test already taken
            if (chapter.getRank() != null) {
                holder.testRank.setText(chapter.getRank());
                holder.testRank.setVisibility(View.VISIBLE);
                holder.testText.setText("Rank");
                holder.testText.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.chapterImage.setImageResource(R.drawable.blue_circle_svg_thin);
            }
        }


        // Same area, two behaviours: chapter-level subjects go straight to practise, others go
        // through the test flow below.
        holder.chapterTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subject.isChapterLevel()) {
                    Intent intent = new Intent(mContext, PractiseTabActivity.class);
                    intent.putExtra("chapter", chapter);
                    intent.putExtra("subject", subject);
                    mContext.startActivity(intent);
                } else {
                    String groupId = null;

                    // The user is parsed again on each tap, and groupId is taken from signedUpFor
                    // when it is present.
                    userString = AppController.getInstance().getUser_2();
                    if (userString != null) {
                        user = new Gson().fromJson(userString, User.class);
                        if (user.getCurrAcademicStudent().getSignedUpFor() != null) {
                            groupId = user.getCurrAcademicStudent().getSignedUpFor();
                        }
                    }
                    // The spinner shows at once. The coverage dialog's OK button or the request
                    // callbacks in loadTest and getTestQuestions hide it again.
                    holder.circleProgress.setVisibility(View.VISIBLE);
                    if (chapter.getRank() == null)
                        holder.chapterImage.setImageResource(R.drawable.ic_chapter_test_load);
                    else
                        holder.chapterImage.setVisibility(View.GONE);

                    //practise below 100 and test not taken yet: show the coverage dialog instead of the test
                    if (chapter.getScore() < 100 && !chapter.isTestTaken()) {
                        // Shows how much is covered, e.g. a score of 40 gives "40.0% Covered" and
                        // a bar at 40.
                        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_chapter_test_dialog);

                        ImageButton button = (ImageButton) dialog.findViewById(R.id.okButton);
                        ProgressBar practiseBar = (ProgressBar) dialog.findViewById(R.id.practiseProgress);
                        TextView percentText = (TextView) dialog.findViewById(R.id.percentText);
                        percentText.setText(chapter.getScore() + "% Covered");
                        practiseBar.setProgress(Math.round(chapter.getScore()));

                        // Dismissing puts the row back to the plain test icon with no spinner.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                holder.circleProgress.setVisibility(View.GONE);
                                holder.chapterImage.setImageResource(R.drawable.ic_chapter_test);
                            }
                        });
                        dialog.show();
                    } else
                        loadTest(groupId, chapter.getId(), holder.circleProgress, holder.chapterImage);

                }
            }

        });

        //hiding the overflow image
        holder.overflow.setVisibility(View.GONE);

        // Tapping the row body opens the V2 topic screen with the chapter's whole topic list.
        holder.llChapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelfStudyTopicActivityV2.class);
                intent.putExtra("data", hash);
                intent.putExtra("topicList", (Serializable) chapter.getTopics());
                intent.putExtra("chapter", chapter);
                mContext.startActivity(intent);
            }
        });

        // A recycled holder still carries the previous chapter's topic rows; without this they
        // would pile up under the new chapter.
        holder.subChapter.removeAllViews();

        //add a row for each topic
        int countno = 1;
        for (final Topic topic : chapter.getTopics()) {
            // With a null parent, the layout params of the inflated root are not applied; addView
            // below gives the row LinearLayout's default params.
            View view = LayoutInflater.from(mContext).inflate(R.layout.topic_list_items, null);

            ((TextView) view.findViewById(R.id.topictitle)).setText(topic.getTitle());
            ((TextView) view.findViewById(R.id.topiccount)).setText("" + countno);
            ProgressBar progresstopic = (ProgressBar) view.findViewById(R.id.topicprogress);
            ImageView ss = (ImageView) view.findViewById(R.id.ss);

            // The score is rounded before banding: up to 0 is grey, 1 to 49 red, 50 to 99 green,
            // 100 and above blue. E.g. 49.6 rounds to 50 and shows green, and 0.4 rounds to 0 and
            // shows grey.
            int score = Math.round(topic.getScore());

            if (score <= 0) {
                progresstopic.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.custom_progressbar_grey));
                ss.setImageResource(R.drawable.ic_grey_circle);
            } else if (score > 0 && score < 50) {
                progresstopic.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.custom_progressbar_red));
                ss.setImageResource(R.drawable.ic_red_circle);
            } else if (score >= 50 && score < 100) {
                progresstopic.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.custom_progressbar_green));
                ss.setImageResource(R.drawable.ic_green_circle);
            } else {
                progresstopic.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.custom_progressbar));
                ss.setImageResource(R.drawable.ic_blue_circle);
            }

            // The bar uses the rounded score, but the text below shows the raw value.
            progresstopic.setProgress(score);


            ((TextView) view.findViewById(R.id.topicprogresstext)).setText("" + topic.getScore());
            View viewline = (View) view.findViewById(R.id.viewline);
            // A topic tap opens the single-topic screen with just that topic, unlike the row tap,
            // which passes the whole list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SelfStudyTopicActivity.class);
                    intent.putExtra("data", hash);
                    intent.putExtra("topic", topic);
                    intent.putExtra("subject", subject);
                    mContext.startActivity(intent);
                }
            });
            holder.subChapter.addView(view);
            countno++;
            // countno was already incremented, so countno - 1 is the number of rows added. With 3
            // topics, after the third add countno is 4 and 4 - 1 == 3, so only the last row hides
            // its divider.
            if (countno - 1 == chapter.getTopics().size()) {
                viewline.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reflects the current, possibly filtered, contents of chapterList.
        return chapterList.size();
    }

    /**
     * Case-insensitive substring match on titles, e.g. "alg" keeps "Algebra". An empty text
     * restores the full snapshot. Chapters added to the list after the first call never appear,
     * since matching always reads the snapshot.
     */
    public void filter(String text) {
        if (originalList == null)
            originalList = new ArrayList<>(chapterList);

        // Clears the shared list itself, so the snapshot above must be taken before this line.
        chapterList.clear();
        if (text.isEmpty())
            chapterList.addAll(originalList);
        else {
            text = text.toLowerCase();
            for (Chapter item : originalList) {
                if (item.getTitle().toLowerCase().contains(text))
                    chapterList.add(item);
            }
        }
        // The whole list is rebound because filtering can remove or reorder any row.
        notifyDataSetChanged();
    }

    /**
     * Shows the test instructions; the start button launches the test with whatever questionList
     * holds at the moment of the tap, then closes the dialog.
     */
    private void ShowInfoDialog(final TestSeries ts, final String chapterId) {
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogTheme);

        if (!dialog.isShowing()) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.custom_instruction_dialog);

            TextView startBtn = (TextView) dialog.findViewById(R.id.startBtn);
            FrameLayout frame = (FrameLayout) dialog.findViewById(R.id.frame);
            ProgressBar progressBarInfo = (ProgressBar) dialog.findViewById(R.id.progressBar);

            // The start button slides in from the left while the frame fades in.
            Animation startAnimation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            startBtn.setAnimation(startAnimation);
            Animation frameAnimation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            frame.setAnimation(frameAnimation);

            ImageView closeImg = (ImageView) dialog.findViewById(R.id.imageView_close);

            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ChapterTestActivity.class);
                    intent.putExtra("questionList", (Serializable) questionList);
                    intent.putExtra("ts", ts);
                    intent.putExtra("chapterId", chapterId);
                    mContext.startActivity(intent);
                    dialog.dismiss();
                }
            });

            //closing the dialog
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // start dialog
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }


    /**
     * Fetches the chapter test for the given group and chapter. A non-null "data" object is parsed
     * into a TestSeries and passed on to fetch its questions. Otherwise the spinner is hidden, the
     * ring shows the open-test icon and a "will be added soon" toast appears.
     */
    private void loadTest(String groupId, String chapterId, final ProgressBar progressBar, final ImageView ring) {
        String url = "https://extraadmintest.example/m/" + "chaptertests" + "/" + groupId + "/" + chapterId;

        // Request the chapter test for this group and chapter
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // isNull is true both when "data" is missing and when it holds JSON null.
                    if (response != null && !response.isNull("data")) {
                        JSONObject data = response.getJSONObject("data");
                        TestSeries ts = TestSeries.fromJson(data);
                        getTestQuestions(ts, progressBar, ring, chapterId);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        ring.setImageResource(R.drawable.ic_chapter_test_open);
                        Toast.makeText(mContext, "Test for this chapter will be added soon. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    ring.setImageResource(R.drawable.ic_chapter_test_open);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error leaves the plain test icon, whereas a missing "data" object
                // shows the open-test icon.
                VolleyErrorHelper.handleVolleyError(mContext, error);
                progressBar.setVisibility(View.GONE);
                ring.setImageResource(R.drawable.ic_chapter_test);
            }
        }) {

            // mContext must be a SelfStudyChapterActivity for this cast to succeed.
            @Override
            public Map<String, String> getHeaders() {
                if (mContext == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams((SelfStudyChapterActivity) mContext);
            }
        };

        // A 20 s timeout with one retry and multiplier 1.0: Volley adds timeout × multiplier on
        // retry, so the second attempt waits 40 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        // Adding request to request queue
        AppController.getInstance().

                addToRequestQueue(jsonObjReq, "SelfStudyChapterActivity");
    }

    /**
     * Loads the questions of a test, then opens the result screen if it was attempted, or the
     * instruction dialog if not.
     */
    public void getTestQuestions(final TestSeries ts, final ProgressBar progressBar, final ImageView ring, final String chapter) {
        // Joins the ids as repeated parameters with "&" only between entries, e.g. ids [a, b] give
        // "questionIds=a&questionIds=b"; an empty id list leaves nothing after "?".
        StringBuilder variables = new StringBuilder();
        for (int i = 0; i < ts.getQuestionList().size(); i++) {
            variables.append("questionIds=" + ts.getQuestionList().get(i));
            if (i == (ts.getQuestionList().size() - 1)) {
            } else {
                variables.append("&");
            }
        }

        // The test id goes in the path and the question ids go in the query string.
        String url = "https://extraadmintest.example/m/" + "chaptertestqstnlist" + "/" + ts.getId() + "?" + variables;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // If parsing throws, questionList is cleared, and the checks below treat
                    // the pool as empty.
                    questionList = Question.setQuestionFromJsonObject(response.getJSONArray("data"),
                            user.getId(), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    questionList = null;
                }
                // Both null and empty lists hide the spinner, reset to the plain test icon and
                // show the "not enough question pool" toast.
                if (questionList == null || questionList.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    ring.setImageResource(R.drawable.ic_chapter_test);
                    Toast.makeText(mContext, "Not enough question pool in this test .. try another !!", Toast.LENGTH_SHORT).show();
                } else {
                    // The two checks are exclusive: an attempted test opens the result screen, and
                    // an unattempted one gets the open-test icon and the instruction dialog.
                    if (ts.getAttempted()) {
                        Intent intent = new Intent(mContext, ActivityChapterTestResult.class);
                        intent.putExtra("questionList", (Serializable) questionList);
                        intent.putExtra("ts", ts);
                        intent.putExtra("chapterId", chapter);
                        mContext.startActivity(intent);
                        ring.setVisibility(View.VISIBLE);
                    }
                    if (!ts.getAttempted()) {
                        ring.setImageResource(R.drawable.ic_chapter_test_open);
                        ShowInfoDialog(ts, chapter);
                    }
                    // Hidden on both branches once a non-empty question list has been handled.
                    progressBar.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the ring shows the open-test icon, unlike loadTest's error path,
                // which shows the plain test icon.
                progressBar.setVisibility(View.GONE);
                ring.setImageResource(R.drawable.ic_chapter_test_open);
                VolleyErrorHelper.handleVolleyError(mContext, error);
            }
        }) {

            // Same header rule as in loadTest: mContext must be a SelfStudyChapterActivity.
            @Override
            public Map<String, String> getHeaders() {
                if (mContext == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams((SelfStudyChapterActivity) mContext);
            }
        };
        // Same timing as in loadTest: 20 s first attempt, one retry at 40 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "SelfStudyChapterActivity");
    }

}
