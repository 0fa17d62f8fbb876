/*
 * Shows a screen for finding study mates: suggested profiles from the server, a live search over
 * both server users and the device's phone contacts, and invites sent through the com.whatsapp
 * app. onCreate binds the views, parses the signed-in user from AppController and starts the
 * suggestions request, while onResume checks the contacts permission and starts a ReadContacts
 * task whose result fills contactsBeanList. Each keystroke in the search box filters
 * contactsBeanList locally and replaces any pending server search, whose results are drawn into
 * the search section. Server calls go through the app's Volley queue with auth headers from
 * GenericService, and replies become rows inflated from layout resources. Tapping a user opens
 * StudentProfileActivity, and the study-mate button sends a request and records it on the stored
 * user.
 */
package in.edu.normebex.activity.profile;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.modal.ContactsBean;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in plain fields shared by callbacks that all run on the main thread, except
 * ReadContacts.doInBackground, which touches only its own list and the content resolver.
 */
public class AddFriendsActivityV2 extends AppCompatActivity {

    /**
     * Queue tag for the suggestions load and study-mate requests, and also the prefix of
     * SEARCH_TAG, which gives "Friednsv2_search".
     */
    public static final String TAG = "Friednsv2";
    private static final String SEARCH_TAG = TAG + "_search";
    /**
     * False at launch, so the first onResume asks for contacts. It is set only by
     * onRequestPermissionsResult; once true, onResume stops asking until the permission is granted
     * some other way.
     */
    private boolean contactsPermissionDenied;
    /**
     * Filled only by getSuggestedProfiles, which appends without clearing, so it relies on that
     * load running once per activity instance.
     */
    List<User> suggUsers = new ArrayList<>();
    LinearLayout v_suggLayout;
    /**
     * Signed-in user parsed in onCreate. sendRequest adds to its request list and saves it back,
     * and invites quote its first name. Loop variables named user in the inflate methods shadow
     * it.
     */
    User user;
    EditText v_editText;
    LinearLayout v_searchExtrLayout, v_searchTotalLayout;
    /**
     * Latest server search results, cleared at the start of every response that parses.
     */
    List<User> searchUsers = new ArrayList<>();
    LinearLayout v_phonelayout;
    LinearLayout v_searchphoneLayout, v_otherLayout;
    TextView v_nophone, v_noextraclass;
    /**
     * Contacts from the last finished ReadContacts task. It stays empty until one finishes, so a
     * search typed before then shows the no-phone message.
     */
    List<ContactsBean> contactsBeanList;
    ProgressBar v_phoneprogress;


    /**
     * Returns false as soon as any listed permission is not granted on API 23 or later. Below 23,
     * or with a null context or array, no check runs and the answer is true; an empty array also
     * gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friendsv2);

        // Views are bound before the text listener and the requests below are set up, since their
        // callbacks write to these fields.
        v_suggLayout = (LinearLayout) findViewById(R.id.sugglayout);
        v_phonelayout = (LinearLayout) findViewById(R.id.phonelayout);
        v_searchExtrLayout = (LinearLayout) findViewById(R.id.searchextralayout);
        v_searchphoneLayout = (LinearLayout) findViewById(R.id.searchphonelayout);
        v_searchTotalLayout = (LinearLayout) findViewById(R.id.search_layout);
        v_otherLayout = (LinearLayout) findViewById(R.id.otherlayout);
        v_nophone = (TextView) findViewById(R.id.phoneerror);
        v_noextraclass = (TextView) findViewById(R.id.extraerror);
        // Created before onResume can start a ReadContacts task, whose onPostExecute writes into
        // this list.
        contactsBeanList = new ArrayList<>();

        v_phoneprogress = (ProgressBar) findViewById(R.id.progressphone);
        v_searchresult = (TextView) findViewById(R.id.searchresult);

        // The user JSON is read once here. sendRequest and sendUsersToWatspp use this parsed
        // object later, not a fresh copy.
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        v_editText = (EditText) findViewById(R.id.searchtext);
        v_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box brings back the other section, but the search section keeps
                // whatever visibility it already had.
                if (s.toString().equals("")) {
                    v_otherLayout.setVisibility(View.VISIBLE);
                } else {
                    v_otherLayout.setVisibility(View.GONE);
                    v_searchTotalLayout.setVisibility(View.VISIBLE);

                    // The phone search runs at once over the cached contacts, so it reflects the
                    // new text while the server search is still in flight.
                    searchPhones(s.toString());
                    // Searches are queued under their own tag. Each keystroke therefore cancels
                    // only a pending search, not a suggestions load or study-mate request.
                    AppController.getInstance().cancelPendingRequests(SEARCH_TAG);
                    // This must follow the cancel. In the reverse order the new search would be
                    // canceled along with the old one.
                    searchUsersList(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs once per activity creation, which keeps the append-only suggUsers from holding each
        // profile twice.
        getSuggestedProfiles();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume unless the permission was denied, so contacts reload each time the
        // screen comes back, including after the permission dialog closes. onPostExecute replaces
        // the list, so reloads do not pile up.
        if (!contactsPermissionDenied || hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            // 88 is the type for the phone-contacts load. It also serves as the permission request
            // code, so a retry from the dialog repeats the same load.
            checkRunTimePermission(88);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as on an interrupted request, counts as denied. Only the first
        // entry is read because one permission is requested. A grant starts no load here; that is
        // left to onResume.
        contactsPermissionDenied = grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
        if (contactsPermissionDenied) {
            // The request code is the load type, so the dialog's retry asks again for the same
            // kind of contacts.
            alertView(requestCode);
        }
    }

    /**
     * Rebuilds the suggestions section from suggUsers. Removing all views first means a second
     * call redraws the rows rather than duplicating them.
     */
    private void inflateSuggProfiles() {

        v_suggLayout.removeAllViews();
        for (final User user : suggUsers) {
            // Inflating with the parent but attachToRoot false applies the parent's layout params
            // to the row, which is then added by hand at the end of the loop.
            View rootView = getLayoutInflater().inflate(R.layout.item_sugg_profile, v_suggLayout, false);
            final CircularNetworkImageView profilePic = (CircularNetworkImageView) rootView.findViewById(R.id.profilepic);
            final TextView userClass = (TextView) rootView.findViewById(R.id.userclass);
            final TextView name = (TextView) rootView.findViewById(R.id.name);
            final TextView sendStudy = (TextView) rootView.findViewById(R.id.sendstudy);
            profilePic.setImageUrl(user.getProfileIcon(), AppController.getInstance().getImageLoader());
            name.setText(user.getFirstName());


            // When the user has no current academic record, the class text keeps its layout
            // default.
            if (user.getCurrAcademicStudent() != null) {
                userClass.setText(user.getCurrAcademicStudent().getUserClass());
            }


            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddFriendsActivityV2.this, StudentProfileActivity.class);
                    // Name and picture taps send the whole user as JSON under "user", while the
                    // study button below passes only "userId" to the same activity.
                    intent.putExtra("user", new Gson().toJson(user));
                    startActivity(intent);
                }
            });
            profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddFriendsActivityV2.this, StudentProfileActivity.class);
                    intent.putExtra("user", new Gson().toJson(user));
                    startActivity(intent);
                }
            });
            sendStudy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddFriendsActivityV2.this, StudentProfileActivity.class);
                    intent.putExtra("userId", user.getId());
                    startActivity(intent);
                }
            });
            v_suggLayout.addView(rootView);

        }
    }


    TextView v_searchresult;

    /**
     * Sends a study-mate request for userId and swaps the row's controls: send hides and the
     * progress shows while in flight. On success the cancel view takes its place; on error send
     * comes back. All three views belong to one row, so only the tapped row changes.
     */
    private void sendRequest(final ProgressBar progressBar, final TextView cancel, final TextView send, final String userId) {
        progressBar.setVisibility(View.VISIBLE);
        send.setVisibility(View.GONE);
        String url = "https://api.edu-platform.example/studymate/req?reqUserId=" + userId;
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        cancel.setVisibility(View.VISIBLE);
                        send.setVisibility(View.GONE);
                        // Here user is the signed-in field, not a row's user. A null request list
                        // is created first so that the very first request can be recorded.
                        if (user.getStudyMateReq() == null) {
                            ArrayList<String> studyMateReq = new ArrayList<>();
                            user.setStudyMateReq(studyMateReq);
                        }

                        user.getStudyMateReq().add(userId);

                        // Writes the updated user back to AppController as JSON, so the added id
                        // is not held only by this activity's copy.
                        AppController.getInstance().setUser(new Gson().toJson(user));

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                send.setVisibility(View.VISIBLE);
                // Error display is left to VolleyErrorHelper, with this activity as the context.
                VolleyErrorHelper.handleVolleyError(AddFriendsActivityV2.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for headers when it sends the request, so the auth values are built
                // at send time rather than at construction.
                return GenericService.getAuthHeaderParams(AddFriendsActivityV2.this);
            }
        };

        // The suggestions load uses the same tag, so a cancel on TAG would stop both kinds of
        // request.
        AppController.getInstance().addToRequestQueue(jsonReq, TAG);
    }


    /**
     * Loads suggested users, parses each "data" element into a User with Gson, appends them to
     * suggUsers and redraws the section once after the loop.
     */
    private void getSuggestedProfiles() {
        String url = "https://api.edu-platform.example/users/suggested";
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray data = response.getJSONArray("data");


                            // An empty array draws no rows. A missing "data" key throws
                            // JSONException, which is ignored, so nothing is shown and no message
                            // appears.
                            if (data != null && data.length() != 0) {

                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object = data.getJSONObject(i);

                                    User profileBean = new Gson().fromJson(object.toString(), User.class);
                                    suggUsers.add(profileBean);

                                }

                                inflateSuggProfiles();


                            }
                        } catch (JSONException e) {


                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(AddFriendsActivityV2.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(AddFriendsActivityV2.this);
            }
        };

        AppController.getInstance().addToRequestQueue(jsonReq, TAG);
    }


    /**
     * Shown after a denial. "I'M SURE" only dismisses, leaving contactsPermissionDenied set so
     * later resumes stop asking, while "RE-TRY" asks again with the same type.
     */
    private void alertView(final int type) {
        new AlertDialog.Builder(this, R.style.AlertDialogCustom)
                .setTitle("Permission Denied")
                .setInverseBackgroundForced(true)
                .setMessage("Without this permission the app is unable to show you contacts. App needs to read contacts to get your list of friends to add.Are you sure you want to deny this permission?")

                .setNegativeButton("I'M SURE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkRunTimePermission(type);
                    }
                })
                .show();
    }


    // type 88 loads the phone contacts, any other type loads the WhatsApp contacts
    private void checkRunTimePermission(final int type) {
        String[] permissionArrays = new String[]{Manifest.permission.READ_CONTACTS};
        // With the permission already held, the load starts at once; the string passed picks the
        // branch in ReadContacts.doInBackground.
        if (hasPermissions(this, permissionArrays)) {
            // already have read contacts permission
            if (type == 88) {
                //NOTE=Contact permission is granted. Now Loaded the contacts.
                new ReadContacts().execute("contacts");
            } else {
                new ReadContacts().execute("whatsapp");
            }

        } else {
            // On Android 6.0 and later the type goes out as the request code, so
            // onRequestPermissionsResult and alertView can repeat the same load.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // ask for the permission

                requestPermissions(permissionArrays, type);

            } else {
                if (type == 88) {
                    //NOTE=Contact permission is granted. Now Loaded the contacts.
                    new ReadContacts().execute("contacts");
                } else {
                    new ReadContacts().execute("whatsapp");
                }


            }

        }
    }

    /**
     * Builds an invite share intent aimed at the com.whatsapp package, with the number reduced to
     * digits and a country prefix. Any failure, such as that app not being installed, which makes
     * startActivity throw ActivityNotFoundException, is caught and shown as a toast.
     */
    private void sendUsersToWatspp(String phoneNo) {

        try {

            // Strips dashes, plus signs, dots, carets, colons, commas and spaces, so "+91
            // 98765-43210" becomes "919876543210".
            String toNumber = phoneNo.replaceAll("[-+.^:, ]", "");

            // Leading trunk zeros are dropped, and numbers that do not already carry the "91"
            // country code get it put in front. The empty regex in replaceFirst matches at index
            // 0, so "9876543210" becomes "919876543210".
            toNumber = toNumber.replaceFirst("^0+", "");
            // Example: "919876543210" has 12 digits and keeps its prefix, while the 10-digit
            // "9123456789" starts with 91 but is not longer than 10, so it becomes "919123456789".
            if (!(toNumber.startsWith("91") && toNumber.length() > 10)) {
                toNumber = toNumber.replaceFirst("", "91");
            }

            Intent waIntent = new Intent(Intent.ACTION_MAIN);
            waIntent.setAction(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            waIntent.putExtra(Intent.EXTRA_TEXT, "Hi. " + user.getFirstName() + " is inviting you join this social learning platform !!  Download app now. " + "https://links.example/rniX?pid=Referral");


            // The jid extra carries the normalized digits plus the messaging domain.
            waIntent.putExtra("jid", toNumber + "@s.whatsapp.net"); //phone number without "+" prefix
            // setPackage limits the share to that one app instead of offering a chooser.
            waIntent.setPackage("com.whatsapp");
            startActivity(waIntent);


        } catch (Exception e) {

            Toast.makeText(this, "Error/n" + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the query to the server search, encoded with Uri.encode so spaces and symbols survive
     * in the URL, and fills the search section from the reply.
     */
    private void searchUsersList(String query) {
        String url = "https://api.edu-platform.example/m/profile/searchusers?query=" + Uri.encode(query);
        CustomRequest jsonReq = new CustomRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Any exception while parsing or drawing is swallowed by the catch below,
                        // leaving the screen in whatever state the failed step reached.
                        try {
                            // Clearing happens before the null check. A null "data" therefore
                            // empties the list but leaves the previous rows and result count on
                            // screen; an empty one shows the no-users message.
                            searchUsers.clear();
                            // isNull is true for a missing key as well as a JSON null, so either
                            // one skips the redraw.
                            if (!response.isNull("data")) {
                                JSONArray data = response.getJSONArray("data");


                                if (data != null) {

                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject object = data.getJSONObject(i);

                                        User profileBean = new Gson().fromJson(object.toString(), User.class);
                                        searchUsers.add(profileBean);

                                    }
                                    // The no-users message depends only on this reply. The count
                                    // line below still appears, for example as "Found 0 users".
                                    if (searchUsers.size() == 0) {
                                        v_noextraclass.setVisibility(View.VISIBLE);
                                    } else {
                                        v_noextraclass.setVisibility(View.GONE);
                                    }
                                    inflateSearchUsers(searchUsers);
                                    v_searchresult.setText("Found " + searchUsers.size()+" users in StudyNest");
                                    v_searchresult.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(AddFriendsActivityV2.this, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(AddFriendsActivityV2.this);
            }
        };

        // If a search is canceled after it has already gone out, Volley still withholds its
        // response, so stale results are not drawn over newer ones.
        AppController.getInstance().addToRequestQueue(jsonReq, SEARCH_TAG);

    }

    /**
     * Rebuilds the server results section. Each row reuses the contact row layout: the phone view
     * shows the user's class and the invite view becomes a view-profile action.
     */
    private void inflateSearchUsers(List<User> users) {
        v_searchExtrLayout.removeAllViews();

        for (final User user : users) {

            // Inflated without a parent, so the layout's root layout params are dropped and the
            // LinearLayout's defaults apply.
            View rootView = getLayoutInflater().inflate(R.layout.user_search_item, null);
            TextView name = (TextView) rootView.findViewById(R.id.name);
            CircularNetworkImageView profilePic = (CircularNetworkImageView) rootView.findViewById(R.id.imageProfile);


            TextView phone = (TextView) rootView.findViewById(R.id.phone);
            TextView invite = (TextView) rootView.findViewById(R.id.invite);
            name.setText(user.getFirstName());
            profilePic.setImageUrl(user.getProfileIcon(), AppController.getInstance().getImageLoader());


            // These views are captured per row, so sendRequest changes only the row that was
            // tapped.
            final TextView sendStudy = (TextView) rootView.findViewById(R.id.studymatereq);
            final TextView reqSent = (TextView) rootView.findViewById(R.id.reqsent);
            final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress);


            if (user.getCurrAcademicStudent() != null) {
                phone.setText(user.getCurrAcademicStudent().getUserClass());
            }
            invite.setText("View");
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddFriendsActivityV2.this, StudentProfileActivity.class);
                    intent.putExtra("user", new Gson().toJson(user));
                    startActivity(intent);
                }
            });

            profilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddFriendsActivityV2.this, StudentProfileActivity.class);
                    intent.putExtra("user", new Gson().toJson(user));
                    startActivity(intent);
                }
            });
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddFriendsActivityV2.this, StudentProfileActivity.class);
                    intent.putExtra("user", new Gson().toJson(user));
                    startActivity(intent);
                }
            });

            sendStudy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // reqSent is passed as the cancel view, so it is the view that appears after a
                    // successful request.
                    sendRequest(progressBar, reqSent, sendStudy, user.getId());
                }
            });


            v_searchExtrLayout.addView(rootView);
        }

    }


    /**
     * Case-insensitive substring match of the query against contact names, keeping the first 10
     * matches in list order. Example: with contacts "Anita", "Karan" and "Meera", the query "AN"
     * matches the first two.
     */
    private void searchPhones(String userName) {
        List<ContactsBean> contactsBeen = new ArrayList<>();
        for (int i = 0; i < contactsBeanList.size(); i++) {

            ContactsBean bean = contactsBeanList.get(i);
            if (bean.getUserName().toLowerCase().contains(userName.toLowerCase())) {
                contactsBeen.add(bean);
            } else {
                continue;
            }
            // The size check runs only after an add, since a miss continues. The loop stops as
            // soon as the tenth match is taken.
            if (contactsBeen.size() == 10) {
                break;
            }
        }

        // An empty result also happens when no contacts have loaded yet, so the message shows
        // before the first load finishes.
        if (contactsBeen.size() == 0) {
            v_nophone.setVisibility(View.VISIBLE);
        } else {
            v_nophone.setVisibility(View.GONE);
        }
        inflateSearchPhoneLayout(contactsBeen);
    }

    /**
     * The parameter shadows the field of the same name, so only the filtered list is drawn. Old
     * rows are cleared first, and the invite action hands the row's number to sendUsersToWatspp.
     */
    private void inflateSearchPhoneLayout(List<ContactsBean> contactsBeanList) {

        v_searchphoneLayout.removeAllViews();
        for (final ContactsBean contactsBean : contactsBeanList) {

            View rootView = getLayoutInflater().inflate(R.layout.user_search_item, null);
            TextView name = (TextView) rootView.findViewById(R.id.name);
            CircularNetworkImageView profilePic = (CircularNetworkImageView) rootView.findViewById(R.id.imageProfile);

            TextView phone = (TextView) rootView.findViewById(R.id.phone);
            TextView invite = (TextView) rootView.findViewById(R.id.invite);
            name.setText(contactsBean.getUserName());
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendUsersToWatspp(contactsBean.getPhoneNo());
                }
            });
            phone.setText(contactsBean.getPhoneNo());

            v_searchphoneLayout.addView(rootView);
        }

    }

    /**
     * Same row building as inflateSearchPhoneLayout, but over the full loaded list and into the
     * phone section.
     */
    private void inflatePhoneContacts(List<ContactsBean> contactsBeanList) {

        v_phonelayout.removeAllViews();

        for (final ContactsBean contactsBean : contactsBeanList) {

            View rootView = getLayoutInflater().inflate(R.layout.user_search_item, null);
            TextView name = (TextView) rootView.findViewById(R.id.name);
            CircularNetworkImageView profilePic = (CircularNetworkImageView) rootView.findViewById(R.id.imageProfile);

            TextView phone = (TextView) rootView.findViewById(R.id.phone);
            TextView invite = (TextView) rootView.findViewById(R.id.invite);
            name.setText(contactsBean.getUserName());
            invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendUsersToWatspp(contactsBean.getPhoneNo());
                }
            });
            phone.setText(contactsBean.getPhoneNo());

            v_phonelayout.addView(rootView);
        }

    }

    /**
     * Loads contacts off the main thread. onPreExecute and onPostExecute run on the main thread
     * and touch views, while doInBackground only queries the content resolver and fills its own
     * list. The single string argument chooses phone contacts or the com.whatsapp account's
     * contacts; any other value returns an empty list.
     */
    private class ReadContacts extends AsyncTask<String, Void, List<ContactsBean>> {
        /**
         * Result list for one task. A new task is made for each load, so the clears below only
         * matter within a single run.
         */
        List<ContactsBean> contactsBeen = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            v_phoneprogress.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<ContactsBean> doInBackground(String... strings) {
            String type = strings[0];

            if (type.equals("contacts")) {
                contactsBeen.clear();
                final String phoneNumberER = ContactsContract.CommonDataKinds.Phone.NUMBER;

                ContentResolver contentResolver = getContentResolver();
                // Queries all contacts with every column projected, sorted by display name
                // ascending.
                Cursor contactsCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                        null,
                        null,
                        null,
                        ContactsContract.Contacts.DISPLAY_NAME + " ASC");

                if (contactsCursor != null && contactsCursor.getCount() > 0) {
                    while (contactsCursor.moveToNext()) {

                        // Phone._ID and Phone.DISPLAY_NAME name the same "_id" and "display_name"
                        // columns as the Contacts table, so these reads give the contact's own id
                        // and name.
                        String id = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                        String name = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String photoUri = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));
                        //if phone number exists then gets it.
                        if (Integer.parseInt(contactsCursor.getString(contactsCursor.getColumnIndex(
                                ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                            Cursor phoneCursor = contentResolver.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{id},
                                    null);

                            //gets all phone numbers
                            if (phoneCursor != null) {
                                // One bean is made per phone row, so a contact with two numbers
                                // gives two entries that share its name and photo.
                                while (phoneCursor.moveToNext()) {
                                    String phoneNumbers = phoneCursor.getString(phoneCursor.getColumnIndex(phoneNumberER));
                                    //setting phone number and contact Name with bean class

                                    ContactsBean contactsBean;
                                    contactsBean = new ContactsBean(name, phoneNumbers, photoUri, false);
                                    contactsBeen.add(contactsBean);
                                }
                            }
                            if (phoneCursor != null) {
                                phoneCursor.close();
                            }
                        }
                    }

                }
                if (contactsCursor != null) {
                    contactsCursor.close();
                }


            } else if (type.equals("whatsapp")) {
                contactsBeen.clear();

                ContentResolver cr = getContentResolver();
                // Raw contacts owned by the com.whatsapp account type, sorted by primary display
                // name. Only the id and contact id columns are fetched.
                Cursor colorCur = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                        new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID},
                        ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?",
                        new String[]{"com.whatsapp"},
                        ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + " ASC");

                if ((colorCur != null ? colorCur.getCount() : 0) > 0) {
                    if (colorCur.moveToFirst()) {
                        do {
                            String idLocal = colorCur.getString(colorCur.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
                            if (idLocal != null) {
                                String where = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";
                                String[] whereParameters = new String[]{idLocal};
                                String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI
                                };
                                // Only the first phone row of each contact is read, so each raw
                                // contact yields at most one bean even when the contact has
                                // several numbers.
                                Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, where, whereParameters, null);

                                if (c != null) {
                                    c.moveToFirst();
                                    c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                                    String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                    String phoneNumbers = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    String photoUri = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                                    c.close();

                                    ContactsBean contactsBean = new ContactsBean(name, phoneNumbers, photoUri, false);
                                    contactsBeen.add(contactsBean);
                                }


                            }

                        } while (colorCur.moveToNext());
                        colorCur.close();

                    }

                }
            }

            // The same list object is handed to onPostExecute.
            return contactsBeen;
        }

        @Override
        protected void onPostExecute(List<ContactsBean> contactsBeen) {
            super.onPostExecute(contactsBeen);

            // each load replaces the previous contacts instead of appending duplicates
            contactsBeanList.clear();
            contactsBeanList.addAll(contactsBeen);

            v_phoneprogress.setVisibility(View.GONE);
            // The full list is drawn into the phone section, and searchPhones later filters the
            // copy kept in contactsBeanList.
            inflatePhoneContacts(contactsBeen);

        }
    }


}
