/*
 * Lets the user compose a question with an optional title, a required body, at least one tag and
 * any number of pictures, then posts it and opens the answer screen for the created question. Tags
 * come from the server into a popup list; tapping a row adds the tag to the parallel lists TagName
 * and TagId and adds a coloured chip to the popup's selectedTag row, and tapping a chip removes
 * all three at the same position. Pictures come from the camera or gallery after a permission
 * check, are downscaled, JPEG-encoded to base64 and uploaded at once, and each returned value is
 * collected in imageList. Submitting builds one JSON body from the fields, imageList and the
 * selected tags, sends it with auth headers, and on success hands the parsed question to
 * DiscussionAnswer and finishes.
 */
package in.edu.normebex.Discussion.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.R;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.MyBase64;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends AppCompatActivity {

    LinearLayout linearLayout;
    public static final String TAG = "QuestionActivity";
    /**
     * name and id hold the most recently fetched tag list by position, replaced on each response;
     * TagName and TagId hold the selected tags, so entry i of each describes the same tag and
     * matches child i of selectedTag.
     */
    ArrayList<String> name,id,TagName,TagId;
    /**
     * Reassigned each time the tag popup opens, so removals by position act on the chip row of the
     * popup currently shown.
     */
    FlexboxLayout selectedTag;
    PopupWindow popupWindow;
    TextView txtTag,txtPost;
    /**
     * Request codes that tell the camera and gallery results apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;
    Bitmap bitmap;
    ProgressBar progressBar,imageProgressBar;
    String base64Image,imageUrl;
    /**
     * Values returned by image uploads, in the order the uploads complete; sent as the "images"
     * array of the question.
     */
    List<String> imageList;
    AppCompatImageView imgCamera,imgKeyBoard,selectedImage;
    LinearLayout imageLayout;
    EditText TypeQuestion,TypeTitle;
    /**
     * Insert position for the next selected tag and the chip colour selector; it is incremented on
     * each add and decremented on each removal, so it follows the size of TagName.
     */
    int index = 0;
    boolean isPermitted,isBookmark = false, followebyUserID = false;
    String UserID;
    View isTagged;
    /**
     * imgPath is set by setImageUri before the camera starts and read back by getImagePath when
     * the capture returns.
     */
    String selectedImagePath,imgPath,timelist;

    /**
     * Returns true below Android M, where permissions are granted at install time, or when context
     * or permissions is null; otherwise false at the first permission not granted, e.g. camera
     * granted but storage denied gives false.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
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
        setContentView(R.layout.activity_question);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        txtPost = findViewById(R.id.txtPost);
        txtTag = findViewById(R.id.txtTags);
        linearLayout = findViewById(R.id.linearLayout);
        imgCamera = findViewById(R.id.imgCamera);
        imgKeyBoard = findViewById(R.id.imgKeyBoard);
        imageLayout = findViewById(R.id.imageLayout);
        imageProgressBar = findViewById(R.id.imageProgressBar);
        progressBar = findViewById(R.id.askProgressBar);
        TypeQuestion = findViewById(R.id.TypeQuestion);
        TypeTitle = findViewById(R.id.TypeTitle);
        selectedImage = findViewById(R.id.selectedImage);
        isTagged = (View)findViewById(R.id.isTagged);

        name = new ArrayList<>();
        id = new ArrayList<>();
        imageList = new ArrayList<>();
        TagId = new ArrayList<>();
        TagName = new ArrayList<>();

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preference_file_key),MODE_PRIVATE);
        UserID = sharedPreferences.getString(getString(R.string.user_id),null);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles rather than only showing, so the same call behind the keyboard
        // button hides the keyboard when it is showing and shows it when hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        txtPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A question needs at least one tag before SubmitQuestion runs; SubmitQuestion
                // then also requires non-empty question text.
                if(TagName.size() != 0)
                SubmitQuestion();
                else Toast.makeText(QuestionActivity.this,"Please select atleast one tag to post the question",Toast.LENGTH_SHORT).show();
            }
        });


        txtTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // A fresh popup view is inflated on every open, so the chip row is empty and is
                // rebuilt below from TagName.
                final View customView = layoutInflater.inflate(R.layout.item_tags,null);

                final EditText  searchTags = customView.findViewById(R.id.searchTags);
                LinearLayout layoutDismiss = customView.findViewById(R.id.layoutDismiss);
                selectedTag = customView.findViewById(R.id.selectedTag);

                final RecyclerView tagLayout = customView.findViewById(R.id.tagLayout);

                // The full tag list fills the popup on open; typing in the search box replaces it
                // with matching results.
                getTags("https://app.example/df/question/gettagslist",tagLayout);


                // Rebuilding chips in TagName order keeps chip i matched to TagName i and TagId i,
                // which the removal loops rely on when they remove by position.
                if(!TagName.isEmpty()) {

                    isTagged.setVisibility(View.VISIBLE);

                    for (int i = 0; i < TagName.size(); i++) {

                        LayoutInflater layoutInflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        final View tagItem2 = layoutInflater2.inflate(R.layout.item_tag1, null);
                        final TextView tags = tagItem2.findViewById(R.id.tags);
                        tags.setText(TagName.get(i));

                        tags.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A matching chip is removed from both lists and from the row at
                                // the same position, keeping the three aligned, and index steps
                                // back so the next add goes to the end.
                                for (int j = 0; j < TagName.size(); j++) {
                                    if (tags.getText().equals(TagName.get(j))) {
                                        TagName.remove(j);
                                        TagId.remove(j);
                                        selectedTag.removeViewAt(j);
                                        index--;
                                    }
                                }

                            }
                        });
                        tags.setTextColor(getResources().getColor(R.color.color_white));

                        // The background cycles through four drawables by position, e.g. i = 5
                        // gives 5 % 4 = 1 and textview2.
                        if (i % 4 == 0) {
                            tags.setBackground(getResources().getDrawable(R.drawable.textview1));
                        } else if (i % 4 == 1) {
                            tags.setBackground(getResources().getDrawable(R.drawable.textview2));
                        } else if (i % 4 == 2) {
                            tags.setBackground(getResources().getDrawable(R.drawable.textview3));
                        } else if (i % 4 == 3) {
                            tags.setBackground(getResources().getDrawable(R.drawable.textview4));
                        }

                        selectedTag.addView(tagItem2);
                    }
                }

                searchTags.addTextChangedListener(new TextWatcher() {

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Only non-empty text starts a search; clearing the box keeps the last
                        // results instead of reloading the full list.
                        if (s.length() > 0) {

                            // Uri.encode percent-encodes the query so spaces and slashes stay
                            // inside one path segment, e.g. "data science" becomes
                            // "data%20science".
                            String url = "https://app.example/df/question/tag/" + Uri.encode(s.toString());

                            getTags(url, tagLayout);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }
                });

                layoutDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selections survive dismissal in TagName and TagId; the tagged indicator
                        // is hidden only when nothing is selected.
                        popupWindow.dismiss();
                        if(TagName.isEmpty()){
                            isTagged.setVisibility(View.GONE);
                        }
                    }
                });

                // A full-screen focusable popup so its search box receives keyboard input.
                popupWindow = new PopupWindow(customView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                popupWindow.setFocusable(true);
                popupWindow.update();
                popupWindow.showAtLocation(linearLayout, Gravity.CENTER, 0, 0);

            }
        });


        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRunTimePermission();
            }
        });

        imgKeyBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

    }

    /**
     * name and id are emptied when the response arrives and refilled from it by position. The adapter
     * reads them directly, so a new adapter is set only after they are refilled.
     */
    private void getTags(String url, final RecyclerView tagLayout) {

        JsonObjectRequest tagRequest = new JsonObjectRequest(Request.Method.GET,url,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try{

                    Log.v("Response",response.toString());

                    // getJSONArray runs before the lists are cleared, so a response without "data"
                    // throws into the catch and leaves the previous list on screen.
                    JSONArray jsonArray = response.getJSONArray("data");
                    name.clear();
                    id.clear();

                    for(int i=0;i<jsonArray.length();i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // add(i, ...) appends here because both lists were just cleared and are
                        // filled in the same loop, keeping them the same length.
                        id.add(i,jsonObject.getString("id"));
                        name.add(i,jsonObject.getString("name"));
                    }

                    // FlexboxLayoutManager wraps tag items into left-aligned rows instead of a
                    // single column.
                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(QuestionActivity.this);
                    flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
                    flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
                    tagLayout.setLayoutManager(flexboxLayoutManager);
                    TagsAdapter tagsAdapter = new TagsAdapter(QuestionActivity.this);
                    tagLayout.removeAllViewsInLayout();
                    // A new adapter is attached only after name and id hold the new response,
                    // since onBindViewHolder reads them directly.
                    tagLayout.setAdapter(tagsAdapter);
                    tagsAdapter.notifyDataSetChanged();

                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(QuestionActivity.this,"Error Connecting to server, please try again later",Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On network or HTTP failure the shared helper reports the error and the lists
                // keep their previous contents.
                VolleyErrorHelper.handleVolleyError(QuestionActivity.this, error);

            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() {

                if (QuestionActivity.this == null)
                    return null;
                // Auth headers are built each time Volley asks for them, so every attempt carries
                // current values.
                Map<String, String> headers = GenericService.getAuthHeaderParams(QuestionActivity.this);
                return headers;
            }
        };

        // 20 s timeout with one retry and backoff multiplier 1.0, so the retry also waits 20 s; a
        // request can take about 40 s before failing.
        tagRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));

        // Queued under TAG, the same tag the question submit uses, so both can be cancelled
        // together through the queue.
        AppController.getInstance().addToRequestQueue (tagRequest, QuestionActivity.TAG);



    }

    /**
     * Shows one row per fetched tag; tapping a row selects the tag, and each row owns the chip
     * that represents it in selectedTag.
     */
    private class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.MyViewHolder> {

        private Context mContext;
        View itemView;

        private TagsAdapter(Context mContext) {
            this.mContext = mContext;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tags;
            FlexboxLayout layout;

            public MyViewHolder(View itemView) {
                super(itemView);
                tags = itemView.findViewById(R.id.tags);
                layout = itemView.findViewById(R.id.layout);

            }
        }
        @Override
        public TagsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tag1, parent, false);

            return new TagsAdapter.MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(final TagsAdapter.MyViewHolder holder, int position) {
            // getAdapterPosition gives the holder's current position, so the label and later the
            // selected id come from the same index in name and id.
            holder.tags.setText(name.get(holder.getAdapterPosition()));

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // A separate chip view is inflated for this row; it is added to selectedTag when the
            // row is tapped and removes itself and its list entries when tapped.
            final View tagItem = layoutInflater.inflate(R.layout.item_tag1, null);
            final TextView tags = tagItem.findViewById(R.id.tags);
            tags.setText(holder.tags.getText().toString());
            tags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removal keeps TagName, TagId and the chip row aligned by deleting the same
                    // position from each, then steps index back.
                    for (int i=0;i<TagName.size();i++){
                        if (tags.getText().equals(TagName.get(i))){
                            TagName.remove(i);
                            TagId.remove(i);
                            selectedTag.removeViewAt(i);
                            index--;
                        }
                    }
                }
            });


            holder.tags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both branches add the tag the same way; the non-empty branch first skips a
                    // name already in TagName, so a tag cannot be selected twice.
                    if(!TagName.isEmpty()){
                        final Animation animZoomin1 = AnimationUtils.loadAnimation(QuestionActivity.this,R.anim.zoom_in1);

                        if(!TagName.contains(holder.tags.getText().toString()) ) {
                            // Inserting at index, which follows the list size, appends the id and
                            // name at matching positions.
                            TagId.add(index, id.get(holder.getAdapterPosition()));
                            TagName.add(index, name.get(holder.getAdapterPosition()));

                            isTagged.setVisibility(View.VISIBLE);

                            tags.setTextColor(getResources().getColor(R.color.color_white));

                            // The colour is chosen from index before it is incremented, so the
                            // first chip gets textview1, the second textview2 and so on.
                            if(index % 4==0){
                                tags.setBackground(getResources().getDrawable(R.drawable.textview1));
                            }else if(index % 4==1){
                                tags.setBackground(getResources().getDrawable(R.drawable.textview2));
                            }else if(index % 4==2){
                                tags.setBackground(getResources().getDrawable(R.drawable.textview3));
                            }else if(index % 4==3){
                                tags.setBackground(getResources().getDrawable(R.drawable.textview4));
                            }

                            index++;

                            // The chip is appended last, at the same position as its new entry in
                            // TagName and TagId.
                            selectedTag.addView(tagItem);
                            tagItem.startAnimation(animZoomin1);
                        }

                    }else {
                        final Animation animZoomin1 = AnimationUtils.loadAnimation(QuestionActivity.this,R.anim.zoom_in1);
                        isTagged.setVisibility(View.VISIBLE);
                        TagId.add(index, id.get(holder.getAdapterPosition()));
                        TagName.add(index, name.get(holder.getAdapterPosition()));

                        tags.setTextColor(getResources().getColor(R.color.color_white));

                        if(index % 4==0){
                            tags.setBackground(getResources().getDrawable(R.drawable.textview1));
                        }else if(index % 4==1){
                            tags.setBackground(getResources().getDrawable(R.drawable.textview2));
                        }else if(index % 4==2){
                            tags.setBackground(getResources().getDrawable(R.drawable.textview3));
                        }else if(index % 4==3){
                            tags.setBackground(getResources().getDrawable(R.drawable.textview4));
                        }

                        index++;

                        selectedTag.addView(tagItem);
                        tagItem.startAnimation(animZoomin1);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // id and name are filled in the same loop, so id's size is also the number of names
            // the binder can read.
            return id.size();
        }
    }

    /**
     * The camera option writes its photo to shared storage, so both permissions are requested
     * together. The picture-source dialog opens once the camera permission is held.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(this, permissionArrays)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Code 1 is used for this request; the result handler below reads the returned
                // entries by permission name, not by code.
                requestPermissions(permissionArrays, 1);
            } else {
                startDialog();
            }
        } else {
            startDialog();
        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // isPermitted follows the camera entry only; storage is never granted on recent platforms
        // and the gallery needs none. An empty result, as when the request is interrupted, leaves
        // it unchanged.
        for (int i = 0; i < grantResults.length; i++) {
            // permissions and grantResults are parallel arrays, so entry i of each refers to the
            // same permission.
            String permission = permissions[i];
            if (Manifest.permission.CAMERA.equals(permission))
                isPermitted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // user rejected the permission
                boolean showRationale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The rationale check is true only when the user denied without choosing not
                    // to be asked again, so a permanent denial shows no dialog.
                    showRationale = shouldShowRequestPermissionRationale( permission );
                } else {
                    showRationale = false;
                }

                if (showRationale) {
                    alertView();
                }
            }

        }
        // The picture dialog opens whenever the camera is granted, even if storage was denied in
        // the same result.
        if (isPermitted) {
            startDialog();
        }
    }

    private void alertView() {
        new AlertDialog.Builder(this,R.style.AlertDialogCustom)
                .setTitle( "Permission Denied" )
                .setInverseBackgroundForced(true)
                .setMessage( "Without this permission the app is unable to take and store picture to send as a doubt." +
                        "Are you sure you want to deny this permission?" )
                .setNegativeButton( "I'M SURE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } )
                .setPositiveButton( "RE-TRY", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retrying runs the full check again, which either requests the
                        // permissions once more or opens the picture dialog if they are now held.
                        checkRunTimePermission();
                    }
                } )
                .show();
    }



    private void startDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        myAlertDialog.setTitle("Upload Pictures Option");
        myAlertDialog.setMessage("How do you want to set your picture?");

        myAlertDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {

                        Intent pictureActionIntent;
                        // ACTION_PICK on the external images collection lets the user choose one
                        // stored picture; the chosen content Uri comes back in the result's data.
                        pictureActionIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pictureActionIntent, QuestionActivity.SELECT_FILE);

                    }
                });

        myAlertDialog.setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // setImageUri creates the target file name and stores its path before the
                        // camera starts; the camera app writes the full-size picture to that Uri.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
                        startActivityForResult(intent, QuestionActivity.REQUEST_CAMERA);

                    }
                });
        myAlertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Resets the previous result; the decoded image below is held in a local variable.
        bitmap=null;
        selectedImagePath = null;
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {
            selectedImage.setVisibility(View.VISIBLE);
            // With EXTRA_OUTPUT the camera's result intent may carry no data, so the path saved by
            // setImageUri is used instead.
            selectedImagePath = getImagePath();
            try {
                Bitmap bitmap = decodeFile(selectedImagePath);
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality 50 reduces the payload before base64 encoding; base64Image is
                    // the value uploadImage sends.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    byte[] imageBytes = baos.toByteArray();
                    base64Image = MyBase64.encode(imageBytes);


                }
                selectedImage.setImageBitmap(bitmap);
                // The upload starts only when decoding produced a bitmap; a null bitmap just
                // clears the preview.
                if (bitmap != null) uploadImage();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == RESULT_OK && requestCode == SELECT_FILE) {
            if (data != null) {
                Uri selectedImageUri = data.getData();
                // The DATA column gives the file path of the picked image; if the cursor is empty
                // or lacks the column, the path stays null and decodeFile yields no bitmap.
                String[] projection = { MediaStore.MediaColumns.DATA };
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(projection[0]) >= 0) {
                    selectedImagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                }
                if (cursor != null) cursor.close();
                try {
                    Bitmap bitmap = decodeFile(selectedImagePath);
                    if (bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        byte[] imageBytes = baos.toByteArray();
                        base64Image = MyBase64.encode(imageBytes);


                    }
                    selectedImage.setImageBitmap(bitmap);
                    if (bitmap != null) uploadImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Only a successful gallery result without data shows this message; cancelled
                // results of either kind do nothing.
                Toast.makeText(QuestionActivity.this, "Please try again", Toast.LENGTH_SHORT).show();

            }
        }
    }

    //for creating image Uri at run time
    public Uri setImageUri() {
        // Store image in dcim
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", "image" + new Date().getTime() + ".jpg");
        // FileProvider builds a content Uri for the file; the authority must equal the one
        // declared for the provider, here the package name plus ".provider".
        Uri imgUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        // The absolute path is kept because the content Uri handed to the camera cannot be decoded
        // as a file path later.
        this.imgPath = file.getAbsolutePath();
        return imgUri;
    }

    //for getting the path of the last camera image
    public String getImagePath() {
        return imgPath;
    }

    public Bitmap decodeFile(String filePath) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // A bounds-only decode reads the width and height without allocating pixel memory.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, o);
            final int REQUIRED_SIZE = 900;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                // scale doubles while both dimensions halved again stay at least 900, e.g.
                // 4000x3000: at scale 2, 4000/2/2 = 1000 but 3000/2/2 = 750 < 900, so scale stays
                // 2 and the result is 2000x1500.
                if (width_tmp / scale / 2 < REQUIRED_SIZE
                        || height_tmp / scale / 2 < REQUIRED_SIZE) {
                    break;
                }
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize takes the power-of-two scale found above; an image under 1800 pixels on
            // either side decodes at full size.
            o2.inSampleSize = scale;
            return BitmapFactory.decodeFile(filePath, o2);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private void uploadImage(){

        imageProgressBar.setVisibility(View.VISIBLE);
        // Posting is blocked while an upload is in flight so the question is not sent before the
        // returned value is added to imageList.
        txtPost.setEnabled(false);
        txtPost.setClickable(false);
        Map<String,String > params = new HashMap<>();
        // The base64 JPEG is sent as the "imageFile" parameter of a POST through CustomRequest.
        params.put("imageFile", base64Image);

        CustomRequest customRequest = new CustomRequest(Request.Method.POST, "https://app.example/m/addImage/upload", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                imageProgressBar.setVisibility(View.GONE);
                txtPost.setEnabled(true);
                txtPost.setClickable(true);
                try{

                    // Each successful upload adds one entry, so several pictures accumulate in
                    // imageList; a reply without "data" adds nothing but posting is still
                    // re-enabled above.
                    imageUrl = response.getString("data");
                    imageList.add(imageUrl);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                txtPost.setEnabled(true);
                txtPost.setClickable(true);
                imageProgressBar.setVisibility(View.GONE);
                VolleyErrorHelper.handleVolleyError(QuestionActivity.this, error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headerValues = GenericService.getAuthHeaderParams(QuestionActivity.this);

                // This request adds an ApiClient header on top of the auth headers and sets no
                // retry policy, so Volley's default applies.
                headerValues.put("ApiClient", "ANDROID");
                return headerValues;
            }
        };

        AppController.getInstance().addToRequestQueue(customRequest, "TestDoubtReplyActivity");


    }

    public void SubmitQuestion() {

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONArray imageArray = new JSONArray();


                // The title is optional and left out of the body when empty.
                if (!TypeTitle.getText().toString().isEmpty()) {
                    jsonObject.putOpt("title", TypeTitle.getText().toString());
                }

                // Without question text nothing is sent and no message is shown.
                if (!TypeQuestion.getText().toString().isEmpty()) {
                    // The Post button is hidden until a response or error arrives, which prevents
                    // a second submission of the same question.
                    txtPost.setVisibility(View.GONE);
                    jsonObject.putOpt("question", TypeQuestion.getText().toString());

                    for(int j = 0;j<imageList.size();j++){
                        imageArray.put(j,imageList.get(j));
                    }

                    jsonObject.put("images", imageArray);

                    // Each selected tag becomes an object with id and name, pairing TagId and
                    // TagName by position.
                    for (int i=0;i<TagName.size();i++){
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("id",TagId.get(i));
                        jsonObject1.put("name",TagName.get(i));
                        jsonArray.put(i,jsonObject1);
                    }

                    jsonObject.putOpt("tags", jsonArray);

                    Log.v("Object",jsonObject.toString());

                    progressBar.setVisibility(View.VISIBLE);

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,"https://app.example/df/question/ask", jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                           try{
                               Log.v("Response",response.toString());

                               progressBar.setVisibility(View.GONE);
                               TypeQuestion.setText("");
                               TypeTitle.setText("");

                               txtPost.setVisibility(View.VISIBLE);

                               JSONObject jsonObject1 = response.getJSONObject("data");

                               // Gson maps the returned "data" object onto Discuss, which is
                               // passed to the answer screen as an extra.
                               Discuss newQuestion = new Gson().fromJson(jsonObject1.toString(), Discuss.class);


                               Intent intent = new Intent(QuestionActivity.this,DiscussionAnswer.class);
                               intent.putExtra("question",newQuestion);
                               // The answer screen receives a relative-time string computed from
                               // the question's last-updated time in milliseconds.
                               intent.putExtra("time",timeDiffernce(newQuestion.getLastUpdated()));
                               startActivity(intent);
                               // finish removes this form from the back stack, so Back from the
                               // answer screen does not return to the emptied form.
                               finish();

                           }catch(Exception e){
                               e.printStackTrace();
                           }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Log.e("Question Submit",error.toString());
                            progressBar.setVisibility(View.GONE);
                            txtPost.setVisibility(View.VISIBLE);
                            VolleyErrorHelper.handleVolleyError(QuestionActivity.this,error);
                        }
                    }){


                        @Override
                        public Map<String, String> getHeaders() {
                            if (QuestionActivity.this==null)
                                return null;
                            Map<String, String> headerValues = GenericService.getAuthHeaderParams(QuestionActivity.this);
                            return headerValues;
                        }
                    };

                    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                            20000,
                            1,
                            1.0f));

                    AppController.getInstance().addToRequestQueue (jsonObjectRequest, QuestionActivity.TAG);

                }

        }catch(Exception e){
            // A JSONException while building the body lands here; no request is sent and the Post
            // button may stay hidden.
            e.printStackTrace();
        }


    }


    private String timeDiffernce(long time){
        String lastActive = "";
        try{
            // Formatting the epoch milliseconds and parsing them back drops the milliseconds, so
            // the difference is counted from the whole second.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String date = simpleDateFormat.format(time);
            Date past = simpleDateFormat.parse(date);
            Date now = new Date();
            // TimeUnit conversions truncate, e.g. a difference of 7,500,000 ms gives 7500 s, 125
            // min and 2 h, so the result is "2 hours ago".
            long seconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - past.getTime());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - past.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(now.getTime() - past.getTime());
            long days = TimeUnit.MILLISECONDS.toDays(now.getTime() - past.getTime());

            if (seconds < 60) {
                lastActive =  seconds + " seconds ago";

            }else if (minutes < 60) {
                lastActive =  minutes + " minutes ago";

            }else if (hours < 24) {
                lastActive =  hours + " hours ago";

            }else {
                lastActive =  days + " days ago";
            }
        }catch (Exception j ){
            j.printStackTrace();
        }

        // Returns an empty string when parsing fails.
        return lastActive;

    }

    private void dismissQuestion() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        builder.setTitle("Are you sure?");
        builder.setMessage("Your data will be Lost!!");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Confirming closes the screen and discards the form; nothing is saved.
                finish();

            }

        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        builder.show();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, including the Up arrow, goes through the confirmation dialog before the
        // default handling runs.
        dismissQuestion();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it hides the tagged indicator when nothing is
        // selected, then asks for confirmation.
        if(TagName.isEmpty()){
            isTagged.setVisibility(View.GONE);
        }
        dismissQuestion();
    }
}
