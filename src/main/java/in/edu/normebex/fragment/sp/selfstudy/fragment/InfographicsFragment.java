/*
 * Loads the flash charts of the topic held by the host SelfStudyTopicActivity, adds one card per
 * item to a LinearLayout, and lets the user like, share or open each card. onCreateView wires the
 * views and listeners, runs checkPremium to derive premium, trial and course flags from the cached
 * user JSON, then calls loadInfographics, whose response feeds inflateInfographics once per item.
 * Those flags decide whether a tapped card opens ActivityWebview (after trackFlash records it) or
 * an upgrade dialog, and whether a sample button appears that swaps the list for a pager of
 * subject sample images fetched by getImages. Pull-to-refresh reloads the TopicTracker through
 * loadPerformance, which, like trackFlash, stores it back in AppController. All five requests send
 * auth headers and share one queue tag.
 */
package in.edu.normebex.fragment.sp.selfstudy.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.sp.ActivityWebview;
import in.edu.normebex.adapter.SampleImageAdapter;
import in.edu.normebex.fragment.sp.selfstudy.activity.SelfStudyTopicActivity;
import in.edu.normebex.fragment.sp.selfstudy.activity.TopicTracker;
import in.edu.normebex.fragment.upgrade.UpgradeDialogFragment;
import in.edu.normebex.modal.Topic;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.DepthPageTransformer;
import in.edu.normebex.util.TopCropImage;
import in.edu.normebex.util.VolleyErrorHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by SelfStudyTopicActivity and created with an arguments Bundle, because
 * onCreateView casts getActivity() to that type and reads the "performance" argument without
 * checking for null.
 */
public class InfographicsFragment extends Fragment {

    private LinearLayout linearLayout;
    private ProgressBar progressBar;
    private LinearLayout webViewLayout;
    private LinearLayout llNoFlash;
    private ImageView close;
    private Topic topic;
    private ImageView closeBtn;
    private TabLayout tabDots;
    private ImageView bgImg;
    private ViewPager viewPageAndroid;
    private LinearLayout llSamples;
    private Button sampleButton;
    private SwipeRefreshLayout swipe;
    /**
     * Starts as the app-wide tracker from AppController. loadPerformance replaces it, and
     * trackFlash appends watched ids to it; both write it back to AppController.
     */
    private TopicTracker topicTracker;
    private ScrollView scrollView;
    private WebView webView;
    private SelfStudyTopicActivity topicActivity;
    private TextView emptyTxtView;
    private ImageView emptyImgView;
    private TextView btn_retry;
    /**
     * Set when the flash list fails to load, so the closeBtn handler knows to show llNoFlash again
     * when returning to the list.
     */
    private boolean noflash = false;
    /**
     * Raw JSON text, first taken from the fragment arguments and later overwritten by
     * loadPerformance with the whole limitedtopictracker response.
     */
    private String performance;
    /**
     * premiumUser, userId, notIIT and trailUser are filled by checkPremium from the cached user
     * JSON. When no user is cached they keep their defaults, so every user is treated as
     * non-premium.
     */
    private boolean premiumUser = false;
    private String userId;
    private boolean notIIT = false;
    private String user;
    private boolean trailUser = false;
    Timer timer;

    /**
     * Shortens a positive count to at most one decimal place plus a suffix. Example: 1500 gives
     * digit group 1, and 1500 / 1000 formats as 1.5, giving 1.5k. For 12345, 12.3k has five
     * characters, so the decimal part is stripped, leaving 12k. For 500, group 0 adds the blank
     * suffix, giving "500 ". A group of 5 or more, from a thousand trillion upward, has no suffix
     * entry, and charAt throws.
     */
    public static String format(double value) {
        NumberFormat nf = new DecimalFormat("#,###.#");
        // The cast applies to the logarithm before the integer division, so 999 gives 2 / 3 = 0
        // and 1000 gives 3 / 3 = 1.
        int digitGroups = (int) StrictMath.log10(value) / 3;
        // a blank suffix for values below a thousand, then k, m, b, t
        String result = nf.format(value / Math.pow(10.0, digitGroups * 3)) + " kmbt".charAt(digitGroups);
        // Labels of five or more characters, such as 12.3k or 123.4m, lose their decimal part to
        // stay short, while 1.5k keeps it.
        if (result.length() > 4) {
            result = result.replaceAll("\\.[0-9]+", "");
        }
        return result;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_infographics, container, false);
        // The topic, tracker and user JSON are read once here. Every later request and listener
        // uses these cached fields.
        topicActivity = (SelfStudyTopicActivity) getActivity();
        topic = topicActivity.getTopic();
        topicTracker = AppController.getInstance().getTopicTracker();
        // Raw user JSON string that checkPremium parses. When it is null, checkPremium changes
        // nothing.
        user = AppController.getInstance().getUser_2();

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        linearLayout = (LinearLayout) view.findViewById(R.id.layoutid);
        llNoFlash = (LinearLayout) view.findViewById(R.id.ll_no_flash);
        webViewLayout = (LinearLayout) view.findViewById(R.id.webViewLayout);
        llSamples = (LinearLayout) view.findViewById(R.id.ll_samples);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        webView = (WebView) view.findViewById(R.id.imagewebview);
        webView.setBackgroundColor(Color.parseColor("#000000"));
        scrollView = (ScrollView) view.findViewById(R.id.scrollviewid);
        closeBtn = (ImageView) view.findViewById(R.id.closeid);
        sampleButton = (Button) view.findViewById(R.id.sampleButton);
        viewPageAndroid = (ViewPager) view.findViewById(R.id.viewPageAndroid);
        close = (ImageView) view.findViewById(R.id.close);
        bgImg = (ImageView) view.findViewById(R.id.bg_img);
        tabDots = (TabLayout) view.findViewById(R.id.tabDots);
        ImageButton plusZoomBtn = (ImageButton) view.findViewById(R.id.plusZoom);
        ImageButton minusZoomBtn = (ImageButton) view.findViewById(R.id.minusZoom);
        emptyTxtView = (TextView) view.findViewById(R.id.empty_msg);
        btn_retry = (TextView) view.findViewById(R.id.btn_retry);
        emptyImgView = (ImageView) view.findViewById(R.id.emptyImgView);
        // getArguments() must be non-null here, or this line throws.
        performance = getArguments().getString("performance");

        // The retry button is shown by showNoInternet, which also hides the sample button. Running
        // checkPremium again restores that button's visibility along with the reload.
        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadInfographics();
                checkPremium();
            }
        });

        plusZoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.zoomIn();
            }
        });

        minusZoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.zoomOut();
            }
        });

        // Each card's click handler reads premiumUser at tap time, so the flags must be settled
        // before cards can be tapped. This call also sets the sample button's first visibility.
        checkPremium();
        // Pull-to-refresh refreshes only the topic tracker through loadPerformance and does not
        // rebuild the cards. loadPerformance stops the refresh spinner when its response arrives.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPerformance();
            }
        });

        // Returns from the full-screen viewer to the list. It restores the activity's action bar
        // and tab strip, hides the web view panel, and shows the sample button under the
        // !premiumUser && !notIIT rule alone, without checkPremium's MEDICAL branch.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelfStudyTopicActivity) getActivity()).getSupportActionBar().show();
                topicActivity.tabLayout.setVisibility(View.VISIBLE);
                webViewLayout.setVisibility(View.GONE);
                closeBtn.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                if (!premiumUser && !notIIT) {
                    sampleButton.setVisibility(View.VISIBLE);
                } else {
                    sampleButton.setVisibility(View.GONE);
                }
                // noflash remembers a failed load, so the empty-state panel comes back together
                // with the list.
                if (noflash) {
                    llNoFlash.setVisibility(View.VISIBLE);
                }
                bgImg.setVisibility(View.VISIBLE);
                // v is closeBtn itself, which was already hidden above.
                v.setVisibility(View.GONE);
            }
        });

        // Swaps the list for the samples pager. Every list panel is hidden and llSamples is shown
        // before the sample images arrive.
        sampleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.setVisibility(View.GONE);
                sampleButton.setVisibility(View.GONE);
                llNoFlash.setVisibility(View.GONE);
                webViewLayout.setVisibility(View.GONE);
                closeBtn.setVisibility(View.GONE);
                llSamples.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                bgImg.setVisibility(View.GONE);
                // Maps the topic's subject to the index getImages expects: physics to 0
                // (psamples), chemistry to 1 (csamples), mathematics to 2 (msamples). Any other
                // subject sends no request, so llSamples stays visible with whatever adapter the
                // pager already had.
                switch (topic.getSubjectUrl()) {
                    case "physics":
                        getImages(0);
                        break;
                    case "chemistry":
                        getImages(1);
                        break;
                    case "mathematics":
                        getImages(2);
                        break;
                }
            }
        });

        // FLAG_SECURE is set on the host activity's window, which blocks screenshots and display
        // on non-secure screens. This fragment never clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        loadInfographics();

        return view;
    }

    /**
     * Derives the access flags from the cached user JSON. Example: signedUpFor MEDICAL with
     * studyPanelPremiumUser false and trailUser false gives notIIT true, so the first check hides
     * the sample button, but on a physics topic the MEDICAL branch shows it again because
     * premiumUser is false. A missing key makes getString or getBoolean throw. The exception is
     * only logged, and any flags set before it keep their new values.
     */
    private void checkPremium() {
        try {
            if (user != null) {
                JSONObject object = new JSONObject(user);
                userId = object.getString("id");
                // notIIT is true only for FOUNDATION and MEDICAL sign-ups; every other value
                // counts as the main course.
                notIIT = ((object.getString("signedUpFor").equals("FOUNDATION") || object.getString("signedUpFor").equals("MEDICAL")));
                premiumUser = object.getBoolean("studyPanelPremiumUser");
                trailUser = object.getBoolean("trailUser");
                // A trial user is treated as premium wherever premiumUser is read later.
                if (trailUser) {
                    premiumUser = true;
                }

                // Non-premium users of the main course see the sample button. The else branch
                // covers premium users and FOUNDATION or MEDICAL sign-ups.
                if (!premiumUser && !notIIT) {
                    sampleButton.setVisibility(View.VISIBLE);
                } else {
                    sampleButton.setVisibility(View.GONE);
                    if (object.getString("signedUpFor").equals("MEDICAL")) {
                        if (topic.getSubjectUrl().equals("physics") || topic.getSubjectUrl().equals("chemistry") || topic.getSubjectUrl().equals("mathematics")) {
                            if (premiumUser) {
                                sampleButton.setVisibility(View.GONE);
                            } else {
                                sampleButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the topic's FLASH media and rebuilds the card list. It first hides the empty-state
     * views and shows the spinner, so a retry after showNoInternet starts from the loading state.
     */
    private void loadInfographics() {
        progressBar.setVisibility(View.VISIBLE);
        emptyTxtView.setVisibility(View.GONE);
        emptyImgView.setVisibility(View.GONE);
        btn_retry.setVisibility(View.GONE);
        bgImg.setVisibility(View.VISIBLE);
        String slug = getActivity().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE).getString(getString(R.string.user_course_url), null);
        String url = "https://api.learnapp.example/m/sp/getmedia/" + topic.getId() + "?mediaType=FLASH";
        JsonObjectRequest jsonreq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                swipe.setRefreshing(false);
                String res = response.toString();
                // Clears earlier cards so that a reload, such as a retry or the reload after a
                // like, does not duplicate the list.
                linearLayout.removeAllViews();
                try {
                    // getJSONArray throws when data is missing or is not an array. The catch below
                    // then shows the no-flash panel and sets noflash.
                    JSONArray imageArray = response.getJSONArray("data");
                    if (imageArray != null) {
                        for (int i = 0; i < imageArray.length(); i++) {
                            llNoFlash.setVisibility(View.GONE);
                            // url, id, seqId and title are required on each item. If any is
                            // missing, the loop aborts into the catch, and cards already added
                            // stay in place. thumbUrl, views and loved are optional.
                            String url = imageArray.getJSONObject(i).getString("url");
                            String id = imageArray.getJSONObject(i).getString("id");
                            String thumbUrl = null;
                            if (!imageArray.getJSONObject(i).isNull("thumbUrl")) {
                                thumbUrl = imageArray.getJSONObject(i).getString("thumbUrl");
                            }
                            double views = 0.0;
                            if (!imageArray.getJSONObject(i).isNull("views")) {
                                views = imageArray.getJSONObject(i).getDouble("views");
                            }
                            int loves = 0;
                            boolean loved = false;
                            // loves counts every entry of loved. loved becomes true when any entry
                            // equals this user's id; with no cached user, userId is null and no
                            // entry matches.
                            if (!imageArray.getJSONObject(i).isNull("loved")) {
                                JSONArray loveArray = imageArray.getJSONObject(i).getJSONArray("loved");
                                loves = loveArray.length();
                                if (loveArray.length() != 0) {
                                    for (int k = 0; k < loveArray.length(); k++) {
                                        if (loveArray.getString(k).equals(userId)) {
                                            loved = true;
                                        }
                                    }
                                }
                            }
                            // The displayed view count adds an amount computed from seqId alone.
                            // Random is seeded with seqId, so the same item gets the same addition
                            // on every load. The product uses int arithmetic and wraps on overflow
                            // before the division and Math.abs.
                            int seqId = imageArray.getJSONObject(i).getInt("seqId");
                            Random random = new Random();
                            random.setSeed(seqId);
                            int randomViews = Math.abs(seqId * 1000 * 717 * random.nextInt() / 900000);
                            views += randomViews;
                            String title = imageArray.getJSONObject(i).getString("title");
                            // Displayed likes scale with the adjusted views: (seqId + 25) / 100 of
                            // them, plus the real loves. Example: seqId 5, views 1000 and loves 2
                            // give 0.30 × 1000 + 2 = 302, and the cast drops any fraction.
                            int newLoveCount = (int) (((seqId + 25 + 0.0) / 100) * views + loves);

                            inflateInfographics(id, url, title, thumbUrl, views, loved, newLoveCount);
                        }
                    } else {
                        llNoFlash.setVisibility(View.VISIBLE);
                        bgImg.setVisibility(View.GONE);
                        noflash = true;
                    }

                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    llNoFlash.setVisibility(View.VISIBLE);
                    bgImg.setVisibility(View.GONE);
                    noflash = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                if (VolleyErrorHelper.isNetworkProblem(e)) {
                    showNoInternet();
                } else {
                    NetworkResponse networkResponse = e.networkResponse;
                    if (networkResponse != null) {
                        if (networkResponse.statusCode == 400) {
                            String errorMsg = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                            if (errorMsg != null) {
                                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(e)) {
                        Toast.makeText(getActivity(), "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Building the headers needs a Context. Once the fragment is detached,
                // getActivity() is null and no auth headers are built.
                if (getActivity() == null) return null;
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        // Sets a 20-second timeout with one retry.
        jsonreq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                1, 1.0f));
        // Uses the tag SelfStudyTopicActivity, which every other request in this fragment also
        // uses.
        AppController.getInstance().addToRequestQueue(jsonreq, "SelfStudyTopicActivity");
    }

    /**
     * Empty state with a retry button. It also hides the sample button, which the retry handler
     * restores through checkPremium.
     */
    private void showNoInternet() {
        emptyTxtView.setText("Oh No!\nNo internet found. Check your connection or try again" + "\n");
        emptyTxtView.setVisibility(View.VISIBLE);
        emptyImgView.setVisibility(View.VISIBLE);
        btn_retry.setVisibility(View.VISIBLE);
        bgImg.setVisibility(View.GONE);
        sampleButton.setVisibility(View.GONE);
    }

    /**
     * Refreshes the TopicTracker from limitedtopictracker. A null data field still yields a
     * tracker, empty but tagged with the topic, chapter and subject ids, so after a successful
     * response trackFlash has a tracker to update.
     */
    private void loadPerformance() {
        CustomRequest jsonreq = new CustomRequest(Request.Method.GET, "https://api.learnapp.example/m/sp/limitedtopictracker/" + topic.getId(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    swipe.setRefreshing(false);
                    if (response != null) {
                        try {
                            // performance keeps the whole response text, not only the data object.
                            performance = response.toString();
                            Log.v("res", response.toString());
                            progressBar.setVisibility(View.GONE);
                            if (!response.isNull("data")) {
                                JSONObject object = new JSONObject(performance);
                                Gson gson = new Gson();
                                // Gson maps the data object onto TopicTracker. The ids are then
                                // set from topic, not from the response.
                                topicTracker = gson.fromJson(object.getJSONObject("data").toString(), TopicTracker.class);
                                topicTracker.setTopicId(topic.getId());
                                topicTracker.setChapterId(topic.getChapterId());
                                topicTracker.setSubjectId(topic.getSubjectId());
                            } else {
                                topicTracker = new TopicTracker();
                                topicTracker.setTopicId(topic.getId());
                                topicTracker.setChapterId(topic.getChapterId());
                                topicTracker.setSubjectId(topic.getSubjectId());
                            }

                            //  For a global access across the application.
                            AppController.getInstance().setTopicTracker(topicTracker);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                // Error display is delegated to VolleyErrorHelper. The refresh spinner is not
                // touched here.
                VolleyErrorHelper.handleVolleyError(getActivity(), e);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (getActivity() == null) return null;
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };

        AppController.getInstance().addToRequestQueue(jsonreq, "SelfStudyTopicActivity");
    }

    /**
     * Builds one card and appends it to linearLayout, so cards appear in response order. The final
     * parameters are captured by the card's listeners; isLoved and loveCount keep their
     * inflate-time values until loadInfographics rebuilds the list.
     */
    private void inflateInfographics(final String id, final String url, final String title, String thumbUrl, double views, final boolean isLoved, final int loveCount) {
        View inflatedLayout = LayoutInflater.from(getContext()).inflate(R.layout.single_infographic_layout, null);
        final TopCropImage imgview = (TopCropImage) inflatedLayout.findViewById(R.id.imageid);
        LinearLayout llShare = (LinearLayout) inflatedLayout.findViewById(R.id.ll_share);
        TextView tvViews = (TextView) inflatedLayout.findViewById(R.id.views);
        final TextView loveText = (TextView) inflatedLayout.findViewById(R.id.loveText);
        final TextView lovesGot = (TextView) inflatedLayout.findViewById(R.id.lovesGot);
        // format is called only for positive counts, because it picks its suffix index from log10,
        // which needs a positive value.
        tvViews.setText((views > 0 ? format(views) : "0") + " Views");
        lovesGot.setText(loveCount + "  Likes");
        LinearLayout llLove = (LinearLayout) inflatedLayout.findViewById(R.id.LikeBtn);
        final ImageView loveMe = (ImageView) inflatedLayout.findViewById(R.id.loveMe);
        if (isLoved) {
            loveMe.setImageResource(R.drawable.ic_heart_fill);
            loveText.setText("LOVED");
        }

        // The branch follows the captured isLoved, not what the card currently shows. The label
        // changes before the request is sent: a loveCount of 302 shows 303 after a like or 301
        // after an unlike, and loveInfographic then reports the new state.
        llLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLoved) {
                    loveMe.setImageResource(R.drawable.ic_heart_fill);
                    Animation anim = AnimationUtils.loadAnimation
                            (getActivity(), R.anim.zoom_outzero);
                    loveMe.startAnimation(anim);
                    loveText.setText("Loved");
                    lovesGot.setText((loveCount + 1) + "  Likes");
                    loveInfographic(id, true, loveMe, loveText);
                } else {
                    loveMe.setImageResource(R.drawable.ic_heart);
                    Animation anim = AnimationUtils.loadAnimation
                            (getActivity(), R.anim.zoom_outzero);
                    loveMe.startAnimation(anim);
                    loveText.setText("Love");
                    lovesGot.setText((loveCount - 1) + "  Likes");
                    loveText.setTextColor(getResources().getColor(R.color.color_grey));
                    loveInfographic(id, false, loveMe, loveText);
                }
            }
        });

        // Shares a plain-text message naming the card's title through a chooser, so the user picks
        // the target app.
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Selfstudy Flashcharts");
                intent.putExtra(Intent.EXTRA_TEXT, "Hey checkout this " + title + " flash chart on " + "http://share.learnapp.example/app" + " for easy concept learning.");
                startActivity(Intent.createChooser(intent, "Share Selfstudy"));
            }
        });
        // Without a thumbnail, the full image is loaded center-cropped. With one, spaces are
        // escaped as %20 and the string is parsed as a URI before loading; a URISyntaxException
        // leaves the image unset.
        if (thumbUrl == null) {
            imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgview.setImageUrl(url, AppController.getInstance().getImageLoader());
        } else {
            try {
                URI uri = new URI(thumbUrl.replace(" ", "%20"));
                // Thumbnails fill the width and keep their own height instead of the layout's
                // default size.
                imgview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                imgview.setImageUrl(String.valueOf(uri), AppController.getInstance().getImageLoader());
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        TextView titleTxtView = (TextView) inflatedLayout.findViewById(R.id.title);
        titleTxtView.setText(title);
        LinearLayout singleInfoGraphicsLayout = (LinearLayout) inflatedLayout.findViewById(R.id.imagelayout);
        linearLayout.addView(inflatedLayout);
        // premiumUser is read at tap time, so trial users count as premium. Premium users have the
        // view recorded by trackFlash and the image opened in ActivityWebview, which starts
        // without waiting for trackFlash's response. Other users see UpgradeDialogFragment.
        singleInfoGraphicsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (premiumUser) {
                    trackFlash(id);
                    Intent intent = new Intent(getActivity(), ActivityWebview.class);
                    intent.putExtra("url", url);
                    intent.putExtra("topic", topic);
                    intent.putExtra("videoId", id);
                    intent.putExtra("type", "image");
                    startActivity(intent);
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Bundle bundle = new Bundle();
                    bundle.putString("text", "Upgrade your account to get access to flashcharts");
                    UpgradeDialogFragment upgradeDialogFragment = new UpgradeDialogFragment();
                    upgradeDialogFragment.setArguments(bundle);
                    upgradeDialogFragment.show(fm, "upgrade");
                }

            }
        });
    }

    /**
     * Reports the flash chart as watched, with percentCompleted and timeTaken fixed at 0. On
     * success, videoId is added to the tracker's infographicsWatched list only if absent, creating
     * the list when it is null. The tracker is then stored back into AppController.
     */
    private void trackFlash(final String videoId) {
        String url = "https://api.learnapp.example/s/sp/trackvideowatched/" + topic.getId() + "?type=FLASHCHARTS&videoId=" + videoId + "&percentCompleted=" + "0" + "&timeTaken=" + 0;
        final CustomRequest jsonreq = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("Response", response.toString());
                    if (topicTracker.getInfographicsWatched() != null) {
                        if (!topicTracker.getInfographicsWatched().contains(videoId))
                            topicTracker.getInfographicsWatched().add(videoId);
                    } else {
                        List<String> infs = new ArrayList<>();
                        infs.add(videoId);
                        topicTracker.setInfographicsWatched(infs);
                    }

                    AppController.getInstance().setTopicTracker(topicTracker);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                VolleyErrorHelper.handleVolleyError(getActivity(), e);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (getActivity() == null) return null;
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };

        AppController.getInstance().addToRequestQueue(jsonreq, "SelfStudyTopicActivity");
    }

    /**
     * Loads the shared sample JSON and passes the URL list for pos 0, 1 or 2 (keys psamples,
     * csamples, msamples) to initImageSlider. An empty array leaves the pager untouched. A missing
     * key throws and is only logged. Any other pos does nothing.
     */
    public void getImages(final int pos) {
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, "https://cdn.learnapp.example/videossp/popularv.json", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject res) {
                try {
                    ArrayList<String> imgUrls = new ArrayList<>();
                    if (pos == 0) {
                        JSONArray imageArray = res.getJSONArray("psamples");
                        if (imageArray != null && imageArray.length() > 0) {
                            imgUrls.clear();
                            for (int i = 0; i < imageArray.length(); i++) {
                                imgUrls.add(imageArray.getJSONObject(i).getString("url"));
                            }
                            initImageSlider(imgUrls);
                        }
                    } else if (pos == 1) {
                        JSONArray imageArray = res.getJSONArray("csamples");
                        if (imageArray != null && imageArray.length() > 0) {
                            imgUrls.clear();
                            for (int i = 0; i < imageArray.length(); i++) {
                                imgUrls.add(imageArray.getJSONObject(i).getString("url"));
                            }
                            initImageSlider(imgUrls);
                        }
                    } else if (pos == 2) {
                        JSONArray imageArray = res.getJSONArray("msamples");
                        if (imageArray != null && imageArray.length() > 0) {
                            imgUrls.clear();
                            for (int i = 0; i < imageArray.length(); i++) {
                                imgUrls.add(imageArray.getJSONObject(i).getString("url"));
                            }
                            initImageSlider(imgUrls);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(getActivity(), error);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (getActivity() == null) return null;
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };

        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                1, 1.0f));
        AppController.getInstance().addToRequestQueue(objectRequest, "SelfStudyTopicActivity");
    }

    /**
     * Installs a new adapter on each call, so the pager shows only the latest subject's images.
     * tabDots is bound to the pager so its tabs follow the pages.
     */
    private void initImageSlider(ArrayList<String> images) {
        SampleImageAdapter adapter = new SampleImageAdapter(getActivity(), images);
        adapter.notifyDataSetChanged();
        viewPageAndroid.setPageTransformer(false, new DepthPageTransformer());
        viewPageAndroid.setAdapter(adapter);
        tabDots.setupWithViewPager(viewPageAndroid);
        // Leaving the samples restores the list panels. checkPremium already forces premiumUser to
        // true for trial users, so the extra !trailUser test gives the same result as the closeBtn
        // handler.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llSamples.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                if (!premiumUser && !notIIT && !trailUser) {
                    sampleButton.setVisibility(View.VISIBLE);
                } else {
                    sampleButton.setVisibility(View.GONE);
                }
                webViewLayout.setVisibility(View.GONE);
                closeBtn.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                bgImg.setVisibility(View.VISIBLE);
            }
        });
        viewPageAndroid.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Sends the like state (loved=true or false) for one flash chart. On success it sets the
     * card's icon and label, then reloads the whole list, so every card's counts and loved state
     * are rebuilt from the fresh response.
     */
    private void loveInfographic(String id, boolean isLoved, final ImageView loveMe, final TextView loveText) {
        String url = "https://api.learnapp.example/m/lovecontent/" + topic.getId() + "/FLASHCHARTS/" + id + "?loved=" + isLoved;
        CustomRequest jsonreq = new CustomRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Result", response.toString());
                loveMe.setImageResource(R.drawable.ic_heart_fill);
                loveText.setText("LOVED");
                loadInfographics();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
                VolleyErrorHelper.handleVolleyError(getActivity(), e);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (getActivity() == null) return null;
                return GenericService.getAuthHeaderParams(getActivity());
            }
        };
        AppController.getInstance().addToRequestQueue(jsonreq, "SelfStudyTopicActivity");

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
