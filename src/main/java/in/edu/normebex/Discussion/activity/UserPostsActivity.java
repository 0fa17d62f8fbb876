/*
 * Shows one feed of discussion questions for the signed-in user, picking the server list (own
 * posts, answered, followed) from the "POST_TYPE" intent extra. onCreate reads the extra, sets the
 * toolbar title from it, rebuilds the user from AppController's stored JSON, then sends one Volley
 * GET whose response replaces discussList and installs a new QuestionAdapter that binds each
 * Discuss into a card. Card taps open DiscussionAnswer, while bookmark and follow toggles change
 * the row and the in-memory Discuss at once, then send a POST whose reply changes nothing on
 * screen. A separate picture path runs from permission check through picker dialog,
 * onActivityResult, downscale, base64 and upload, and collects returned image URLs in imageList
 * for submitReply to attach to an answer POST.
 */
package in.edu.normebex.Discussion.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.Discussion.model.TagEmb;
import in.edu.normebex.R;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.CustomImageView;
import in.edu.normebex.util.MyBase64;
import in.edu.normebex.util.TopCropImage;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPostsActivity extends AppCompatActivity {

    /**
     * Used as the log tag and as the request-queue tag for the three feed fetches and for
     * submitReply.
     */
    public static final String TAG = UserPostsActivity.class.getSimpleName();
    RecyclerView recyclerView;
    /**
     * Backing list read directly by QuestionAdapter. Each fetch assigns a new list rather than
     * adding to this one, so a fresh adapter is set afterwards to show it.
     */
    List<Discuss> discussList;
    Discuss discuss;
    /**
     * Signed-in user rebuilt in onCreate. Its id is compared with each question's bookmark and
     * follower id lists while binding rows and while toggling.
     */
    User user;
    /**
     * JPEG (quality 50) of the latest decoded picture, encoded to base64 and sent by uploadImage.
     * It is only overwritten when decoding returns a bitmap, so after a failed decode it still
     * holds the earlier picture's data.
     */
    String base64Image;

    Bitmap bitmap;
    AppCompatImageView selectedImage;
    LinearLayout imageLayout, linearLayout;
    /**
     * imageUrl is the last URL returned by the upload endpoint. submitReply attaches images only
     * once this is non-null.
     */
    String selectedImagePath, imageUrl;
    /**
     * Absolute path of the file the camera was told to write into, set by setImageUri before the
     * camera starts and read back through getImagePath when it returns.
     */
    String imgPath;
    /**
     * Every URL returned by successful uploads in this activity instance, in upload order. It is
     * never cleared here, so submitReply sends all of them.
     */
    private  List<String> imageList;
    ProgressBar progressBar, postProgressBar, imageProgressBar;
    PopupWindow popupWindow;

    // Camera Features
    private final static int REQUEST_CAMERA = 1;
    /**
     * Request codes that tell onActivityResult whether the result came from the camera or from the
     * gallery picker.
     */
    private final static int SELECT_FILE = 2;
    /**
     * Overwritten for each grant result in onRequestPermissionsResult, so it ends up holding the
     * outcome of the last permission in the array.
     */
    boolean isPermitted;
    EditText TypeAnswer;
    TextView txtPost;

    /**
     * Feed selector from the intent. Both switches match only the three literal strings: any other
     * value leaves the list empty and the title unset, and a null value makes the String switch
     * throw NullPointerException.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_posts);

        // Must be read before setupToolBar, which switches on type to choose the title.
        type = getIntent().getStringExtra("POST_TYPE");

        setupToolBar();

        progressBar = findViewById(R.id.progressBar);
        linearLayout = findViewById(R.id.linearLayout);
        recyclerView = findViewById(R.id.questionRecycler);

        discussList = new ArrayList<>();
        imageList = new ArrayList<>();

        getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The user is stored app-wide as JSON and mapped back into a User with Gson.
        String jsonUserObject = AppController.getInstance().getUser_2();
        Gson gson = new Gson();
        user = gson.fromJson(jsonUserObject, User.class);

        // Exactly one feed request is sent per activity instance. Its listener fills the
        // RecyclerView later on the main thread.
        switch (type) {
            case "USER_POST" :
                getUserPosts();
                break;
            case "ANSWER_POST" :
                getUserAnsweredPosts();
                break;
            case "FOLLOW_POST" :
                getUserFollowPosts();
                break;

        }

    }

    /**
     * Replaces the default title with the custom_actionbar layout and writes a feed-specific label
     * into its title view.
     */
    private void setupToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setDisplayOptions with a single flag clears every other display option. The two calls
        // after it add the up arrow and custom view back, so they have to come after this line.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.custom_actionbar);
        TextView title = getSupportActionBar().getCustomView().findViewById(R.id.title);
        switch (type) {
            case "USER_POST" :
                title.setText("User Posts");
                break;
            case "ANSWER_POST" :
                title.setText("Answered");
                break;
            case "FOLLOW_POST" :
                title.setText("Following");
                break;

        }
    }

    /**
     * Fetches the user's own questions. This is the only feed whose order is reversed before
     * display.
     */
    private void getUserPosts() {
        progressBar.setVisibility(View.VISIBLE);
        // GET with no body. Volley delivers the listener and the error listener on the main
        // thread, so they may touch views directly.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, "http://discussion-api.example/df/question/getuserposts", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                Log.v("Response", response.toString());

                try {
                    progressBar.setVisibility(View.GONE);
                    Log.v("Response", response.toString());

                    // The body must hold a "data" array. If it is missing, getJSONArray throws
                    // JSONException, and the catch below turns that into a toast.
                    JSONArray questions = response.getJSONArray("data");
                    // TypeToken keeps the generic List<Discuss> type at runtime, so Gson builds
                    // Discuss objects instead of generic maps.
                    java.lang.reflect.Type listType = new TypeToken<List<Discuss>>(){}.getType();
                    discussList = new Gson().fromJson(questions.toString(), listType);
                    // Shows the server's order backwards, e.g. [A, B, C] is displayed as C, B, A.
                    Collections.reverse(discussList);

                    // share Data with detail Activity
                    AppController.getInstance().setDiscuss(response.getString("data"));
                    // display List Question

                    QuestionAdapter adapter = new QuestionAdapter(UserPostsActivity.this);
                    // A new layout manager and adapter are installed on every response. The
                    // adapter reads discussList when it binds, so it sees the list assigned just
                    // above.
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(UserPostsActivity.this);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(UserPostsActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // HTTP and network failures are reported through VolleyErrorHelper.
                VolleyErrorHelper.handleVolleyError(UserPostsActivity.this, error); }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (UserPostsActivity.this == null) return null;
                return GenericService.getAuthHeaderParams(UserPostsActivity.this);
            }

        };

        // Timeout starts at 20 s with one retry. With a backoff multiplier of 1 the timeout grows
        // by itself on retry, so the retry gets 20000 + 20000 × 1 = 40000 ms.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        AppController.getInstance().addToRequestQueue(objectRequest, TAG);
    }

    /**
     * Fetches questions the user has answered. It follows the same parse-and-install flow as
     * getUserPosts, but keeps server order.
     */
    private void getUserAnsweredPosts() {
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, "http://discussion-api.example/df/question/getuseransweredposts", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                Log.v("Response", response.toString());

                try {
                    progressBar.setVisibility(View.GONE);
                    Log.v("Response", response.toString());

                    // A missing "data" array throws here and falls through to the toast in the
                    // catch.
                    JSONArray questions = response.getJSONArray("data");
                    java.lang.reflect.Type listType = new TypeToken<List<Discuss>>(){}.getType();
                    // Unlike the own-posts feed, no reverse is applied, so rows appear in server
                    // order.
                    discussList = new Gson().fromJson(questions.toString(), listType);

                    // share Data with detail Activity
                    AppController.getInstance().setDiscuss(response.getString("data"));
                    // display List Question

                    QuestionAdapter adapter = new QuestionAdapter(UserPostsActivity.this);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(UserPostsActivity.this);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(UserPostsActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(UserPostsActivity.this, error); }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (UserPostsActivity.this == null) return null;
                return GenericService.getAuthHeaderParams(UserPostsActivity.this);
            }

        };

        // Same 20 s timeout with one 40 s retry as the other feeds.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        AppController.getInstance().addToRequestQueue(objectRequest, TAG);
    }

    /**
     * Fetches questions the user follows, again shown in server order with the same adapter setup.
     */
    private void getUserFollowPosts() {
        progressBar.setVisibility(View.VISIBLE);
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, "http://discussion-api.example/df/question/getuserfollowposts", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                Log.v("Response", response.toString());

                try {
                    progressBar.setVisibility(View.GONE);
                    Log.v("Response", response.toString());

                    // The body must carry a "data" array, or the catch below shows the connection
                    // toast.
                    JSONArray questions = response.getJSONArray("data");
                    java.lang.reflect.Type listType = new TypeToken<List<Discuss>>(){}.getType();
                    discussList = new Gson().fromJson(questions.toString(), listType);

                    // share Data with detail Activity
                    AppController.getInstance().setDiscuss(response.getString("data"));
                    // display List Question

                    QuestionAdapter adapter = new QuestionAdapter(UserPostsActivity.this);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(UserPostsActivity.this);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(UserPostsActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(UserPostsActivity.this, error); }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (UserPostsActivity.this == null) return null;
                return GenericService.getAuthHeaderParams(UserPostsActivity.this);
            }

        };

        // One retry after the first 20 s timeout, as in the other two feeds.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        AppController.getInstance().addToRequestQueue(objectRequest, TAG);
    }

    /**
     * Turns a question's lastUpdated epoch milliseconds into a relative label. Formatting to the
     * pattern and parsing it back keeps whole seconds and drops the milliseconds, because the
     * pattern has no millisecond field.
     */
    private String timeDiffernce(Discuss discuss) {
        String newTime = "";
        try {

            long time = discuss.getLastUpdated();
            String systemDateTime = "yyyy.MM.dd HH:mm:ss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(systemDateTime);
            // DateFormat.format accepts a Number and treats it as epoch milliseconds. Formatting
            // and parsing both use the default time zone, so the round trip returns the same
            // second.
            String s = simpleDateFormat.format(time);
            Date past = simpleDateFormat.parse(s);
            Date now = new Date();
            // Each unit truncates the same difference on its own. For example, 3,700,000 ms gives
            // seconds 3700, minutes 61 and hours 1, which the checks below turn into "1 hours
            // ago".
            long seconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - past.getTime());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - past.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(now.getTime() - past.getTime());
            long days = TimeUnit.MILLISECONDS.toDays(now.getTime() - past.getTime());

            // The first unit below its limit wins. A timestamp in the future gives a negative
            // difference and lands on "Just Now".
            if (seconds < 60) {
                if (seconds <= 0) {
                    newTime = "Just Now";
                } else {
                    newTime = seconds + " seconds ago";
                }
            } else if (minutes < 60) {
                newTime = minutes + " minutes ago";
            } else if (hours < 24) {
                newTime = hours + " hours ago";
            } else {
                // Days have no upper limit, e.g. 400 days shows as "400 days ago".
                newTime = days + " days ago";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * Checks camera and external-storage write access. If either is missing, it asks for both with
     * request code 1, and the answer arrives in onRequestPermissionsResult. If both are held, the
     * picker dialog opens at once.
     */
    private void checkRunTimePermission() {
        String permissionArray[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if(!hasPermissions(this,permissionArray)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionArray, 1);
            }else {
                startDialog();
            }
        }else{
            startDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // permissions and grantResults run in parallel, one result per requested permission.
        for(int i=0; i<grantResults.length; i++){
            String permission = permissions[i];
            // Each pass overwrites isPermitted, so only the last permission decides. Camera
            // granted and storage denied gives false and no dialog, while camera denied and
            // storage granted gives true and opens the dialog.
            isPermitted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) { // when permission not granted
                boolean showRationale = false;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // shouldShowRequestPermissionRationale is true after a plain denial and false
                    // once the user chose not to be asked again. In that second case no alert
                    // appears.
                    showRationale = shouldShowRequestPermissionRationale(permission);
                }
                if (showRationale) { // when permission may still be asked again, then Alert View
                    // Can run once for each denied permission, so two denials can stack two
                    // alerts.
                    alertView();
                }
            }
        }

        // Opens the picture picker straight away when the last result was a grant.
        if(isPermitted){ startDialog(); }
    }

    /**
     * Explains a denial. "RE-TRY" restarts the whole check, which may request the permissions
     * again, and "I'M SURE" just closes the dialog.
     */
    private void alertView( ) {

        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(UserPostsActivity.this, R.style.AlertDialogCustom);
        dialog.setTitle("Permission Denied")
                .setInverseBackgroundForced(true)
                .setMessage("Without this permission the app is unable to take and store picture to send as a doubt." +
                        "Are you sure you want to deny this permission?")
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
                        checkRunTimePermission();

                    }
                }).show();
    }

    /**
     * Returns true below API 23, when context or permissions is null, or when every permission is
     * granted. It returns false at the first permission that is missing.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Both choices come back through onActivityResult: Gallery with SELECT_FILE and Camera with
     * REQUEST_CAMERA.
     */
    private void startDialog() {
        android.app.AlertDialog.Builder myAlertDialog = new android.app.AlertDialog.Builder(UserPostsActivity.this, R.style.AlertDialogCustom);
        myAlertDialog.setTitle("Upload Pictures Option");
        myAlertDialog.setMessage("How do you want to set your picture?");

        myAlertDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // ACTION_PICK on the external images collection returns a content URI in
                        // the result intent's data.
                        Intent pictureActionIntent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pictureActionIntent, SELECT_FILE);
                    }
                });

        myAlertDialog.setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // setImageUri has to run before the camera starts, because it records
                        // imgPath, which onActivityResult reads back for camera results.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
                        startActivityForResult(intent, REQUEST_CAMERA);
                    }
                });

        myAlertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first so that values from an earlier pick cannot leak into this one.
        bitmap = null;
        selectedImagePath = null;
        // getting camera image to imageview

        View view = ((LayoutInflater) this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_preview, null);
        selectedImage = view.findViewById(R.id.selectedImage);
        // The preview is added before the result code is checked, so a cancelled pick still adds
        // an empty preview view.
        imageLayout.addView(view);

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            selectedImage.setVisibility(View.VISIBLE); // for preview
            // When EXTRA_OUTPUT is given, the camera writes to that file, and the path comes from
            // imgPath rather than from the result intent.
            selectedImagePath = getImagePath();
            try {
                // This local bitmap hides the field of the same name, so the field stays null.
                Bitmap bitmap = decodeFile(selectedImagePath);

                if (bitmap != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 50 shrinks the payload before base64, which grows it again by about
                    // a third.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    byte[] byteArray = stream.toByteArray();
                    base64Image = MyBase64.encode(byteArray); // image encoded to base64
                }
                // If decoding returned null, the preview is cleared, but uploadImage still runs
                // with the previous base64Image.
                selectedImage.setImageBitmap(bitmap); // image to imageview
                uploadImage();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == SELECT_FILE) {
            // getting image from gallery in imageview
            if (data != null) {
                // The gallery URI is turned into a file path through the MediaStore DATA column,
                // because decodeFile needs a path.
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                // Reads the first row's path, which decodeFile then samples from disk.
                selectedImagePath = cursor.getString(columnIndex);
                cursor.close();

                try {
                    Bitmap bitmap = decodeFile(selectedImagePath);

                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        byte[] byteArray = stream.toByteArray();
                        base64Image = MyBase64.encode(byteArray); // image encoded to base64
                    }
                    // Shows the decoded gallery picture, or clears the preview when decoding
                    // returned null.
                    selectedImage.setImageBitmap(bitmap);

                    // The upload runs whether or not decoding produced a new base64Image.
                    uploadImage();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show(); }
        }
    }

    /**
     * Builds a unique JPEG file under the external storage DCIM folder and returns a FileProvider
     * content URI for it. The authority is the package name plus ".provider", which must match a
     * provider declared for this app, or getUriForFile throws IllegalArgumentException.
     */
    public Uri setImageUri() { // start activity with imageuri as outputextra
        // folder stuff
        File imagesFolder = new File(Environment.getExternalStorageDirectory() + "/DCIM/");
        // Current epoch milliseconds in the name keep file names apart, e.g. "image12345.jpg".
        File image = new File(imagesFolder, "image" + new Date().getTime() + ".jpg");
        Uri uriSavedImage = FileProvider.getUriForFile(UserPostsActivity.this, getApplicationContext().getPackageName() + ".provider", image);
        // Saved for getImagePath, because the camera's result intent does not carry the file path.
        imgPath = image.getAbsolutePath();
        return uriSavedImage;
    }

    public String getImagePath() {
        return imgPath;
    }

    /**
     * Decodes in two passes. The first reads only the dimensions, and the second decodes with a
     * power-of-two sample size chosen so that neither side drops below 900 px.
     */
    public Bitmap decodeFile(String path) {// you can provide file path here
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // allocates no pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 900;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;

            // Halves the size while both halves stay at least 900. For 4000×3000, the first pass
            // halves to 2000×1500 with scale 2, then 750 < 900 stops it, so the picture decodes at
            // about 2000×1500. An unreadable file reports -1, -1 / 2 is 0, the loop stops at scale
            // 1, and the decode below returns null.
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize 2 keeps every second pixel in each direction, so the bitmap holds a
            // quarter of the pixels.
            o2.inSampleSize = scale;
            return BitmapFactory.decodeFile(path, o2);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Sends base64Image as "imageFile" and, on success, adds the returned URL to imageList. The
     * post button is disabled while the upload runs. imageProgressBar and txtPost must already
     * refer to inflated views, or the first lines throw.
     */
    private void uploadImage() {
        imageProgressBar.setVisibility(View.VISIBLE);
        txtPost.setEnabled(false);
        txtPost.setClickable(false);

        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("imageFile", base64Image);

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, "https://media-upload.example/m/addImage/upload",jsonParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        imageProgressBar.setVisibility(View.GONE);
                        txtPost.setEnabled(true);
                        txtPost.setClickable(true);
                        try{
                            // The response's "data" must be a string URL. If it is missing,
                            // JSONException is caught and nothing is added, but the button was
                            // already re-enabled above.
                            imageUrl = response.getString("data");
                            imageList.add(imageUrl);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                     }
                }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failure hides the spinner, restores clickability and reports the
                            // error through VolleyErrorHelper.
                            error.printStackTrace();
                            txtPost.setClickable(true);
                            imageProgressBar.setVisibility(View.GONE);
                            VolleyErrorHelper.handleVolleyError(UserPostsActivity.this, error);
                        }
                }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivity.this);
                params.put("ApiClient", "ANDROID");
                return params;
            }
        };
        // Queued under the literal tag "TestDoubtReplyActivity", not TAG.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "TestDoubtReplyActivity");
    }

    /**
     * Posts an answer to the question with the given id as JSON holding "questionId", "answer"
     * and, when uploads succeeded, "images". isEmpty tests the raw text, so an answer made only of
     * spaces is still sent.
     */
    public void submitReply(String id) {
        try {
            postProgressBar.setVisibility(View.VISIBLE);
            txtPost.setVisibility(View.GONE);
            JSONObject answerObject = new JSONObject();
            final JSONArray imgJson = new JSONArray();
            answerObject.putOpt("questionId", id);

            if (!TypeAnswer.getText().toString().isEmpty()) {

                // upon selecting images in reply and on posting, we need to edit the JSON object
                answerObject.putOpt("answer", TypeAnswer.getText().toString());
                // Every uploaded URL is attached, not only the last one. For example, two uploads
                // send ["u1", "u2"].
                if (imageUrl != null) {
                    for (int i=0; i<imageList.size(); i++) {
                        // put(index, value) keeps imageList's order in the array.
                        imgJson.put(i, imageList.get(i));
                    }
                    answerObject.put("images", imgJson);
                }

                Log.v("Object", answerObject.toString());
                progressBar.setVisibility(View.VISIBLE);
                // On success the text box is cleared, the post button comes back and popupWindow
                // is dismissed. popupWindow has to be showing or at least assigned by then.
                JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, "http://discussion-api.example/df/answer/do", answerObject, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response", response.toString());
                        progressBar.setVisibility(View.GONE);
                        TypeAnswer.setText("");
                        postProgressBar.setVisibility(View.GONE);
                        txtPost.setVisibility(View.VISIBLE);
                        popupWindow.dismiss();

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        VolleyErrorHelper.handleVolleyError(UserPostsActivity.this, error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        if (UserPostsActivity.this == null) return null;
                        return GenericService.getAuthHeaderParams(UserPostsActivity.this);
                    }
                };

                // 20 s timeout and one 40 s retry, as for the feed fetches.
                objectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
                AppController.getInstance().addToRequestQueue(objectRequest, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds each Discuss in discussList to an item_discussion card, reading the activity's user
     * and fields directly. The context argument is not stored.
     */
    private class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.MyViewHolder> {

        /**
         * Holds only the most recently inflated row view.
         */
        View itemView;

        /**
         * Caches each card's child views once, so binding does not repeat findViewById.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            CircularNetworkImageView userImage;
            TopCropImage imgQuestion;
            TextView txtUserName, txtTime, txtQuestion, txtFollowersCount, txtHashTag, txtAnswerCount;
            LinearLayout share, follow, typeAnswer, answers, cardView;
            AppCompatImageView imgMore, imgBookmark, imgFollow;
            TextView txtFollow;
            RelativeLayout shimmer;
            public MyViewHolder(View view) {
                super(view);
                userImage = view.findViewById(R.id.userImage);
                imgQuestion = view.findViewById(R.id.imgQuestion);
                txtUserName = view.findViewById(R.id.txtUserName);
                txtTime = view.findViewById(R.id.txtTime);
                txtQuestion = view.findViewById(R.id.txtQuestion);
                txtFollowersCount = view.findViewById(R.id.txtFollowersCount);
                txtHashTag = view.findViewById(R.id.txtHashTag);
                txtAnswerCount = view.findViewById(R.id.txtAnswerCount);
                share = view.findViewById(R.id.share);
                follow = view.findViewById(R.id.follow);
                typeAnswer = view.findViewById(R.id.typeAnswer);
                answers = view.findViewById(R.id.answers);
                cardView = view.findViewById(R.id.cardDiscuss);
                imgMore = view.findViewById(R.id.imgMore);
                imgBookmark = view.findViewById(R.id.imgBookmark);
                imgFollow = view.findViewById(R.id.imgFollow);
                txtFollow = view.findViewById(R.id.txtFollow);
                shimmer = view.findViewById(R.id.shimmer);
            }

        }

        private QuestionAdapter(Context context) {
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attach=false applies the parent's layout params but leaves
            // attaching to RecyclerView.
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_discussion, parent, false);
            return new MyViewHolder(itemView);
        }

        boolean isBookMarked = false;

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            final Discuss discuss = discussList.get(position);

            // Holders are never reused. The branches below only ever set views (such as the
            // "Unfollow" label) and never reset them, so reuse would carry one row's state into
            // another.
            holder.setIsRecyclable(false);
            // Share link built from the question's url field and passed on to the detail screen.
            final String share = "http://share-site.example/df/question/" + discuss.getUrl();
            holder.userImage.setImageUrl(discuss.getAskedByUserProfileIcon(), AppController.getInstance().getImageLoader());
            holder.txtQuestion.setText(discuss.getQuestion());
            holder.txtUserName.setText(discuss.getAskedByUserFirstName());

            // Only the first image is shown in the card, with the shimmer shown while it loads.
            if (discuss.getImages() != null && !discuss.getImages().isEmpty()) {
                holder.shimmer.setVisibility(View.VISIBLE); // show the shimmer loader here
                holder.imgQuestion.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imgQuestion.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
            }


            // The follow toggle later parses the leading number of this label, so it relies on the
            // "<n> Followers" format.
            if (discuss.getFollwoersCount() != null) {
                holder.txtFollowersCount.setText(discuss.getFollwoersCount() + " Followers");
            }

            holder.txtAnswerCount.setVisibility(View.VISIBLE);
            // Always visible. If the count is null, the label reads "null Answers".
            holder.txtAnswerCount.setText(discuss.getAnswersCount() + " Answers");

            // Tags are joined with no separator, e.g. "math" and "algebra" give "#math#algebra".
            if (discuss.getTags()!= null ) {
                holder.txtHashTag.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                for (TagEmb tag : discuss.getTags()) {
                    stringBuilder.append("#" + tag.getName());
                }
                holder.txtHashTag.setText(stringBuilder.toString());
            }

            // Setting Bookmark
            if (discuss.getBookmarkByUserIds() != null) {
                // Sets the filled icon and stops on a match. Each earlier non-matching id sets the
                // outline icon, and an empty list leaves the layout's default icon.
                for (String id : discuss.getBookmarkByUserIds()) {
                    if (id.equals(user.getId())) {
                       isBookMarked = true;
                        holder.imgBookmark.
                                setImageDrawable(getResources().
                                        getDrawable(R.drawable.ic_bookmark_black_24dp));
                        break;
                    } else {
                        holder.imgBookmark.
                                setImageDrawable(getResources().
                                        getDrawable(R.drawable.ic_bookmark_border_black_24dp));
                    }
                }
            }

            // Setting Follow Question
            if (discuss.getFollowedByUserIds() != null) {
                // Any match switches the row to the "Unfollow" state. With no match, the layout's
                // default state stays.
                for (String id : discuss.getFollowedByUserIds()) {
                    if(id.equals(user.getId())){
                        holder.txtFollow.setText("Unfollow");
                        holder.txtFollow.setTextColor(getResources().getColor(R.color.analysis_blue));
                        holder.imgFollow.setColorFilter(getResources().getColor(R.color.analysis_blue));
                    }
                }
            }

            // Computed once per bind, so the label does not update while the row stays on screen.
            holder.txtTime.setText(timeDiffernce(discuss));

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The Discuss object, its time label and share link travel as extras to the
                    // detail screen.
                    Intent intent = new Intent(UserPostsActivity.this, DiscussionAnswer.class);
                    intent.putExtra("question", discuss);
                    intent.putExtra("time", timeDiffernce(discuss));
                    intent.putExtra("Share", share);
                    UserPostsActivity.this.startActivity(intent);
                }
            });

            // Decides from the in-memory bookmark list, updates the icon and list at once, then
            // sends the request without waiting for its reply.
            holder.imgBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Animation zoomin = AnimationUtils.loadAnimation(UserPostsActivity.this, R.anim.zoom_in1);
                    if (discuss.getBookmarkByUserIds() != null && discuss.getBookmarkByUserIds().contains(user.getId())) {
                        holder.imgBookmark.startAnimation(zoomin);
                        unBookmarkQuestion(discuss.getId());
                        holder.imgBookmark.
                                setImageDrawable(getResources().
                                        getDrawable(R.drawable.ic_bookmark_border_black_24dp));
                        // Removing the id here sends the next tap to the bookmark branch without a
                        // refetch.
                        discuss.getBookmarkByUserIds().remove(user.getId()); // to update on first click
                        Snackbar.make(linearLayout, "Bookmark Removed", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    } else {
                        holder.imgBookmark.startAnimation(zoomin);
                        bookmarkQuestion(discuss.getId());
                        holder.imgBookmark.
                                setImageDrawable(getResources().
                                        getDrawable(R.drawable.ic_bookmark_black_24dp));
                        // The server may send no bookmark list, so one is created before the id is
                        // added.
                        if (discuss.getBookmarkByUserIds() == null) {
                            discuss.setBookmarkByUserIds(new ArrayList<String>());
                        }
                        // Keeps the in-memory state in step, so the next tap takes the remove
                        // branch.
                        discuss.getBookmarkByUserIds().add(user.getId());
                        Snackbar.make(linearLayout, "Bookmarked Successfully", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                }
            });


            // following question
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Animation zoomin = AnimationUtils.loadAnimation(UserPostsActivity.this, R.anim.zoom_in1);
                    // The current state is read from the label text, not from the Discuss follower
                    // list.
                    if (holder.txtFollow.getText().equals("Unfollow")) {
                        holder.follow.setAnimation(zoomin);
                        String[] followersText = holder.txtFollowersCount.
                                getText().toString().split("\\s+");
                        // Parses the leading number of the count label, e.g. "12 Followers"
                        // becomes 11. A label without a leading integer throws
                        // NumberFormatException here.
                        int followersCount = Integer.parseInt(followersText[0]) - 1;
                        holder.txtFollowersCount.setText(followersCount + " Followers");
                        holder.imgFollow.setColorFilter(getResources().getColor(R.color.secondary_text));
                        holder.txtFollow.setText("Follow");
                        holder.txtFollow.setTextColor(getResources().getColor(R.color.secondary_text));
                        UnFollowQuestion(discuss.getId());
                        // Keeps the follower list in step with the label, so later binds within
                        // this adapter agree.
                        discuss.getFollowedByUserIds().remove(user.getId());

                    } else {
                        holder.follow.setAnimation(zoomin);
                        String[] followersText = holder.txtFollowersCount.
                                getText().toString().split("\\s+");
                        // "12 Followers" becomes "13 Followers".
                        int followersCount = Integer.parseInt(followersText[0]) + 1;
                        holder.txtFollowersCount.setText(followersCount + " Followers");
                        holder.imgFollow.setColorFilter(getResources().getColor(R.color.analysis_blue));
                        holder.txtFollow.setText("Unfollow");
                        holder.txtFollow.setTextColor(getResources().getColor(R.color.analysis_blue));
                        FollowQuestion(discuss.getId());
                        // Created when the server sent no follower list, so the add below has a
                        // list to add to.
                        if (discuss.getFollowedByUserIds() == null) {
                            discuss.setFollowedByUserIds(new ArrayList<String>());
                        }
                        discuss.getFollowedByUserIds().add(user.getId());
                    }

                }
            });

            // Opens a full-screen, title-less dialog showing the question title and its first
            // image. The close icon dismisses it.
            holder.imgQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dialog builder = new Dialog(UserPostsActivity.this, R.style.CustomDialogTheme);
                    builder.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                    builder.setContentView(R.layout.custom_image);
                    // Both dimensions are MATCH_PARENT, so the dialog fills the screen.
                    builder.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

                    CustomImageView cutsomImage = builder.findViewById(R.id.image);
                    AppCompatImageView imageView = builder.findViewById(R.id.imageview);
                    TextView textView = builder.findViewById(R.id.textView2);
                    textView.setText(discuss.getTitle());
                    // Reads the first image again, the same one shown in the card.
                    cutsomImage.setImageUrl(discuss.getImages().get(0), AppController.getInstance().getImageLoader());
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the current discussList, so the count follows the latest fetch once a new
            // adapter is set.
            return discussList.size();
        }

    }

    /**
     * POSTs a bookmark for the question id given in the path, with no body. Success is only
     * logged, and the row was already updated by the click handler.
     */
    private void bookmarkQuestion(String questionId) {
        try {
            String url = "http://discussion-api.example/df/question/bookmark/" + questionId;
            CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    // Hides the feed progress bar and reports the failure. The icon and list
                    // changed by the click stay as they are.
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(UserPostsActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivity.this);
                    // Same auth headers plus "ApiClient" as the image upload.
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjectRequest, "TestDoubtReplyActivity");
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * POSTs the removal of a bookmark by question id. It mirrors bookmarkQuestion, and the click
     * handler has already updated the row.
     */
    private void unBookmarkQuestion(String questionId) {
        try {
            String url = "http://discussion-api.example/df/question/unbookmark/" + questionId;
            CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failure is logged under "Bookmark" and reported through VolleyErrorHelper.
                    Log.e("Bookmark", error.toString());
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(UserPostsActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivity.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjectRequest, "TestDoubtReplyActivity");
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * POSTs a follow for the question id. The follower count and label were already changed
     * locally by the click handler.
     */
    private void FollowQuestion(String questionId) {
        try {
            String url = "http://discussion-api.example/df/question/follow/" + questionId;
            CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Follow failures use the same "Bookmark" log tag as the bookmark calls.
                    Log.e("Bookmark", error.toString());
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(UserPostsActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivity.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(jsonObjectRequest, "TestDoubtReplyActivity");
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * POSTs an unfollow for the question id. Only the log and error paths react to the reply.
     */
    private void UnFollowQuestion(String questionId) {
        try {
            String url = "http://discussion-api.example/df/question/unfollow/" + questionId;
            CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v("Response", response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Bookmark", error.toString());
                    progressBar.setVisibility(View.GONE);
                    VolleyErrorHelper.handleVolleyError(UserPostsActivity.this, error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = GenericService.getAuthHeaderParams(UserPostsActivity.this);
                    params.put("ApiClient", "ANDROID");
                    return params;
                }
            };

            // Queued under the same literal tag as the other question actions.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest, "TestDoubtReplyActivity");
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, leads to back navigation, because no
        // item id is checked.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
