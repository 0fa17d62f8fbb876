/*
 * Runs a one-to-one chat screen: it loads the signed-in user and a message thread (from an extra
 * or from the server), then wires a PubNub client to the thread's channel for live messages,
 * history and presence. Start-up is chained: onCreate gets the user (remotely if none is cached),
 * getIntentData gets the thread, and only then do init and setUpPubnub build the views and the
 * client, so every later step needs both user and message to be set. Outgoing text is always
 * published to the channel and also saved on the server when the peer looks offline. An optional
 * image is uploaded first and its returned URL rides along with the next published message. The
 * inner PubSubPnCallback feeds incoming messages, block events and presence changes back into the
 * shared adapter, the comment layout and userStatus.
 */
package in.edu.normebex.activity.profile;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.history.PNHistoryResult;
import com.pubnub.api.models.consumer.objects_api.channel.PNChannelMetadataResult;
import com.pubnub.api.models.consumer.objects_api.membership.PNMembershipResult;
import com.pubnub.api.models.consumer.objects_api.uuid.PNUUIDMetadataResult;
import com.pubnub.api.models.consumer.presence.PNHereNowChannelData;
import com.pubnub.api.models.consumer.presence.PNHereNowOccupantData;
import com.pubnub.api.models.consumer.presence.PNHereNowResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.files.PNFileEventResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AppLaunchActivity;
import in.edu.normebex.activity.live.ChatAdapter;
import in.edu.normebex.modal.Message;
import in.edu.normebex.modal.MessageReply;
import in.edu.normebex.modal.User;
import in.edu.normebex.modal.UserEmb;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.MyBase64;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Activity that is its own click listener, but onClick only reacts to the send button; the
 * image button gets its own listener in setUpPubnub.
 */
public class MessagingChatActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "ChatFragment";

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera capture from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int SELECT_FILE = 2;

    /**
     * Static, so it is shared by every instance; setUpPubnub fills it with the single thread
     * channel, and the lifecycle methods subscribe and unsubscribe with it.
     */
    public static List<String> PUBSUB_CHANNEL;

    RecyclerView chatList;
    ChatAdapter chatAdapter;

    ArrayList<String> chatMessageList;
    EditText chatMessage;
    ImageView send;
    private PubSubPnCallback mPubSubPnCallback;
    PubNub pubnub;

    String username;
    String CHANNEL_NAME;
    LinearLayout llComment;
    String imgPath;

    TextView v_status;
    /**
     * Peer presence as "ONLINE" or "OFFLINE", written by getStatus and by the presence callback;
     * onClick reads it to decide whether a sent message is also saved on the server.
     */
    public String userStatus = "OFFLINE";
    Context context;

    Message message;
    User user;
    UserEmb otherUser;
    long lastSeen;

    String encodedImage;
    String selectedImagePath;
    Bitmap bitmap;
    ImageView selectedImage;
    ImageView uploadImage;
    ProgressBar imageProgressBar;
    /**
     * URL of the last uploaded image; it starts empty because it is always put into the published
     * map, and it is cleared again after a successful publish.
     */
    String imageUrl = "";

    LinearLayout linearLayout;

    /**
     * Returns true when every listed permission is granted. Below Android M, or when context or
     * permissions is null, no check is made and the result is always true; the first missing
     * permission returns false at once.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging_chat);
        // Reads the cached user JSON from AppController; when nothing usable is cached, Gson
        // yields null and the profile is fetched from the server instead.
        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        chatMessageList = new ArrayList<>();
        llComment = findViewById(R.id.ll_comment);

        // Both branches end in getIntentData, which needs user set, so on the remote path it runs
        // only from getUser_2's success handler.
        if (user == null) {
            getUser_2();
        } else {
            getIntentData();
        }

    }

    /**
     * Chooses where the thread comes from. A serialized "message" extra wins and the page is set
     * up at once. Otherwise "messageId" and "otherUserId" each start a server lookup; if both are
     * present, both requests are sent. With none of the three extras, nothing is set up.
     */
    private void getIntentData() {
        if (!getIntent().hasExtra("message")) {
            if (getIntent().hasExtra("messageId")) {
                String messageId = getIntent().getExtras().getString("messageId");
                getMesageById(messageId);
            }
            if (getIntent().hasExtra("otherUserId")) {
                String otherUserId = getIntent().getExtras().getString("otherUserId");
                getMessageByUsers(user.getId(), otherUserId);
            }
        } else {
            // On this path setUpPage runs inside onCreate, so pubnub already exists when onResume
            // runs and onResume does the first subscribe.
            message = (Message) getIntent().getSerializableExtra("message");
            setUpPage();
        }
    }

    private void setUpPage() {
        init();
        setUpPubnub();
    }

    /**
     * Looks up the thread between two user IDs. Both IDs are joined into the query string as they
     * are, without encoding.
     */
    private void getMessageByUsers(String senderUserId, String receiverUserId) {
        String url = "https://app.example/s/messages/getthread/byuserId?senderUserId=" + senderUserId + "&receiverUserId=" + receiverUserId;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A null "data" means no thread was returned; the page then stays unset
                        // and no PubNub client is created.
                        if (!response.isNull("data")) {
                            try {
                                JSONObject dataObject = response.getJSONObject("data");
                                message = new Gson().fromJson(dataObject.toString(), Message.class);
                                setUpPage();
                                // The response arrives after onResume has already run with pubnub
                                // still null, so the listener and subscription must be added here;
                                // the next onResume repeats them.
                                pubnub.addListener(mPubSubPnCallback);
                                pubnub
                                        .subscribe()
                                        .channels(PUBSUB_CHANNEL)
                                        .withPresence()
                                        .execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any failure of this lookup the launch screen is started in a new task
                        // before the error is shown.
                        Intent in = new Intent(MessagingChatActivity.this, AppLaunchActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(in);
                        VolleyErrorHelper.handleVolleyError(MessagingChatActivity.this, error);
                    }
                }) {
            // Every server call in this class sends the auth headers built by GenericService from
            // this Activity.
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(MessagingChatActivity.this);
            }
        };
        // 20000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits up to 20000
        // ms.
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(req, TAG);
    }

    /**
     * Same flow as getMessageByUsers, keyed by thread ID; on error it only reports the failure and
     * stays on this screen.
     */
    private void getMesageById(String messageId) {
        String url = "https://app.example/s/messages/" + messageId + "/getthread";
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (!response.isNull("data")) {
                            try {
                                JSONObject dataObject = response.getJSONObject("data");
                                message = new Gson().fromJson(dataObject.toString(), Message.class);
                                setUpPage();
                                pubnub.addListener(mPubSubPnCallback);
                                pubnub
                                        .subscribe()
                                        .channels(PUBSUB_CHANNEL)
                                        .withPresence()
                                        .execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyErrorHelper.handleVolleyError(MessagingChatActivity.this, error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(MessagingChatActivity.this);
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(req, TAG);
    }

    /**
     * Fetches the signed-in profile. A null "appConfig" sends the user to the launch screen;
     * otherwise the "user" JSON is cached in AppController, parsed into user, and the intent data
     * is handled.
     */
    private void getUser_2() {
        String url = "https://app.example/m/androidversion/profile";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.isNull("appConfig")) {
                                Intent in = new Intent(MessagingChatActivity.this, AppLaunchActivity.class);
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(in);
                            } else {
                                // getString throws if "user" is missing; the catch below then
                                // starts the launch screen and shows a toast.
                                String userstr = response.getString("user");
                                Log.i("ss", userstr);
                                AppController.getInstance().setUser(userstr);
                                user = new Gson().fromJson(userstr, User.class);
                                getIntentData();
                            }
                        } catch (Exception ex) {
                            Intent in = new Intent(MessagingChatActivity.this, AppLaunchActivity.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(in);
                            Toast.makeText(MessagingChatActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Intent in = new Intent(MessagingChatActivity.this, AppLaunchActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                VolleyErrorHelper.handleVolleyError(MessagingChatActivity.this, error);
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(MessagingChatActivity.this);
            }
        };

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Builds the views from user and message, so both must be set. It must run before setUpPubnub,
     * which uses send, uploadImage, chatList and chatAdapter created here.
     */
    private void init() {
        username = user.getFirstName();
        CHANNEL_NAME = message.getChannelName();
        // The adapter and the callback share chatMessageList, so history added in fetchMessages
        // and live messages added through the adapter end up in one list.
        chatAdapter = new ChatAdapter(chatMessageList, username,this);
        // This callback is replaced by a new one in setUpPubnub; only that later instance is ever
        // added to the client as a listener.
        mPubSubPnCallback = new PubSubPnCallback(this, chatAdapter, chatMessageList, llComment, user.getId());

        chatList = findViewById(R.id.chatlist);
        selectedImage = findViewById(R.id.selected_image);
        imageProgressBar = findViewById(R.id.imageProgressBar);
        uploadImage = findViewById(R.id.uploadImage);
        linearLayout = findViewById(R.id.classes_bottom_sheet);
        LinearLayout seekLayout = findViewById(R.id.seeklayout);
        TextView title = findViewById(R.id.title);
        v_status = findViewById(R.id.status);

        chatList.setLayoutManager(new LinearLayoutManager(context));
        chatList.setAdapter(chatAdapter);

        chatMessage = findViewById(R.id.message);
        send = findViewById(R.id.send);
        NetworkImageView iv_profile = findViewById(R.id.iv_profile);
        // The other participant is whichever side of the thread is not the signed-in user. If the
        // user is the recipient, the sender's name and icon are shown, and a positive
        // sender-message count marks the thread read on the server.
        if (message.getRecepientUser().getId().equals(user.getId())) {
            otherUser=message.getSenderUser();
            title.setText(message.getSenderUser().getFirstName());
            iv_profile.setImageUrl(message.getSenderUser().getProfileIcon(), AppController.getInstance().getImageLoader());
            if(message.getSenderMsgs() > 0) {
                changeToRead();
            }
        }
        // Mirror case: the user sent the thread, so the recipient is shown, and a positive
        // recipient-message count triggers changeToRead.
        if (message.getSenderUser().getId().equals(user.getId())) {
            otherUser=message.getRecepientUser();
            title.setText(message.getRecepientUser().getFirstName());
            iv_profile.setImageUrl(message.getRecepientUser().getProfileIcon(), AppController.getInstance().getImageLoader());
            if(message.getRecepientMsgs() > 0) {
                changeToRead();
            }
        }

        /**
         * Always show the comment layout so that the user can write messages.
         */

        llComment.setVisibility(View.VISIBLE);

        // Shows the status in lower case, for example "offline", until getStatus or a presence
        // event updates it.
        v_status.setText(userStatus.toString().toLowerCase());
    }

    /**
     * Creates the client for the single thread channel with this user's ID as its UUID, binds the
     * send and image buttons, then starts the history fetch and the here-now query. No subscribe
     * happens here; onResume or the lookup response handlers do that.
     */
    private void setUpPubnub(){
        PUBSUB_CHANNEL = Arrays.asList(CHANNEL_NAME);

        // This instance is the one the lifecycle methods add and remove, so it must exist before
        // onResume or the lookup handlers call addListener.
        mPubSubPnCallback = new PubSubPnCallback(this, chatAdapter,
                chatMessageList, llComment, user.getId());


        PNConfiguration pnConfiguration = new PNConfiguration();
        pnConfiguration.setPublishKey("pub-c-PUBLISH-KEY-PLACEHOLDER");
        pnConfiguration.setSubscribeKey("sub-c-SUBSCRIBE-KEY-PLACEHOLDER");
        // Using the user ID as UUID lets getStatus and presence tell the user's own connection
        // apart from the peer's.
        pnConfiguration.setUuid(user.getId());
        pnConfiguration.setSecure(true);

        pubnub = new PubNub(pnConfiguration);

        send.setOnClickListener(this);
        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkRunTimePermission();
            }
        });
        fetchMessages();
        getStatus();

        // Watches the list's layout; a smaller bottom than before means the list shrank, for
        // example when the keyboard opens.
        chatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keep the last message visible when the keyboard shrinks the list
                if (bottom < oldBottom) {
                    // The scroll is posted 100 ms later so that it runs after the resize has been
                    // laid out; the item-count check avoids scrolling an empty list.
                    chatList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (chatList.getAdapter() != null && chatList.getAdapter().getItemCount() > 0) {
                                chatList.smoothScrollToPosition(chatList.getAdapter().getItemCount() - 1);
                            }
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Asks for camera and storage access when either is missing, otherwise opens the picker
     * dialog. After the request the dialog is not opened here; the user must tap again once access
     * is granted.
     */
    private void checkRunTimePermission() {
        String[] permissionArrays = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasPermissions(this, permissionArrays)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(permissionArrays, 1);
            } else {
                startDialog();
            }
        } else {
            startDialog();
        }
    }

    /**
     * Two-button dialog: the positive button picks from the gallery (SELECT_FILE) and the negative
     * button captures with the camera (REQUEST_CAMERA).
     */
    private void startDialog() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        myAlertDialog.setTitle("Upload Pictures Option");
        myAlertDialog.setMessage("How do you want to set your picture?");

        myAlertDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        Intent pictureActionIntent = null;

                        pictureActionIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pictureActionIntent, SELECT_FILE);
                    }
                });

        myAlertDialog.setNegativeButton("Camera",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // With EXTRA_OUTPUT set, the photo is written to the URI from setImageUri,
                        // and onActivityResult reads it back through imgPath rather than from the
                        // returned intent.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, setImageUri());
                        startActivityForResult(intent, REQUEST_CAMERA);

                    }
                });

        myAlertDialog.show();
    }

    /**
     * Turns a camera or gallery result into a downscaled JPEG, encodes it with MyBase64, previews
     * it and starts the upload. Results that are not RESULT_OK, or that have other request codes,
     * are ignored after the reset below.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Clears the previous selection first, so a cancelled or failed pick leaves no stale path.
        bitmap = null;
        selectedImagePath = null;

        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA) {

            selectedImage.setVisibility(View.VISIBLE);
            String path = getImagePath();
            selectedImagePath = path;
            try {

                // decodeFile downsamples by a power of two; JPEG quality 50 then shrinks the bytes
                // before they are encoded and sent.
                Bitmap compressImage = decodeFile(path);

                if (compressImage != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    compressImage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    byte[] array = baos.toByteArray();
                    encodedImage = MyBase64.encode(array);
                }

                selectedImage.setImageBitmap(compressImage);
                uploadImage();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == RESULT_OK && requestCode == SELECT_FILE) {

            if (data != null) {

                selectedImage.setVisibility(View.VISIBLE);
                Uri selectedImageUri = data.getData();

                // Resolves the picked content URI to a file path through the media DATA column; if
                // the cursor is null, empty or lacks the column, selectedImagePath stays null.
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndex(projection[0]);
                            if (column_index >= 0) {
                                selectedImagePath = cursor.getString(column_index);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }

                try {
                    Bitmap compressImage = decodeFile(selectedImagePath);
                    if (compressImage != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        compressImage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        byte[] array = baos.toByteArray();
                        encodedImage = MyBase64.encode(array);
                    }

                    selectedImage.setImageBitmap(compressImage);
                    uploadImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the encoded image and stores the returned "data" value as imageUrl. Send is disabled
     * while the request runs, so a message cannot be published before imageUrl is known; both
     * outcomes enable it again.
     */
    private void uploadImage() {

        imageProgressBar.setVisibility(View.VISIBLE);
        send.setEnabled(false);
        send.setClickable(false);
        final Map<String, String> params = new HashMap<>();
        params.put("imageFile", encodedImage);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, "https://app.example/m/addImage/upload", params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                imageProgressBar.setVisibility(View.GONE);
                send.setEnabled(true);
                send.setClickable(true);

                try {
                    imageUrl = response.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                send.setEnabled(true);
                send.setClickable(true);
                imageProgressBar.setVisibility(View.GONE);
                VolleyErrorHelper.handleVolleyError(MessagingChatActivity.this, error);
            }
        }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds an ApiClient header on top of the shared auth headers.
                Map<String, String> params = GenericService.getAuthHeaderParams(MessagingChatActivity.this);
                params.put("ApiClient", "ANDROID");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }

    /**
     * Names the capture file under DCIM with the current epoch milliseconds, for example
     * "image1700000000000.jpg", and returns a FileProvider URI using the authority
     * "<package>.provider". The absolute path is kept in imgPath for getImagePath.
     */
    public Uri setImageUri() {
        File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/", "image" + new Date().getTime() + ".jpg");
        Uri imgUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        imgPath = file.getAbsolutePath();
        return imgUri;
    }

    public String getImagePath() {
        return imgPath;
    }

    /**
     * Reads only the bounds first, then doubles scale while both halved dimensions stay at least
     * 900. For a 4000x3000 photo: scale 1 gives 2000 and 1500, both at least 900, so scale becomes
     * 2; then 1000 and 750 fail, so the image is decoded at 2000x1500. Any Throwable, including
     * running out of memory, returns null.
     */
    public Bitmap decodeFile(String path) {
        try {
            // Decode image size only
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            // The new size we want to scale to
            final int REQUIRED_SIZE = 900;
            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                    o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }
            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeFile(path, o2);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Re-adds the listener and re-subscribes with presence each time the screen returns, balancing
     * the unsubscribe in onPause; while the thread is still loading, pubnub is null and nothing
     * happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pubnub!=null){
            pubnub.addListener(mPubSubPnCallback);
            pubnub
                    .subscribe()
                    .channels(PUBSUB_CHANNEL)
                    .withPresence()
                    .execute();

        }
    }

    /**
     * Queries who is on the channel right now. Every occupant whose UUID differs from the user's
     * sets userStatus to ONLINE and shows a toast on the UI thread; if only the user is present,
     * the status is left unchanged. An error status is ignored.
     */
    private void getStatus() {
        pubnub.hereNow()
                .channels(Arrays.asList(CHANNEL_NAME))
                .async(new PNCallback<PNHereNowResult>() {
                    @Override
                    public void onResponse(PNHereNowResult result, PNStatus status) {
                        if (status.isError()) {
                            return;
                        }

                        for (PNHereNowChannelData channelData : result.getChannels().values()) {
                            System.out.println("---");
                            System.out.println("channel:" + channelData.getChannelName());
                            System.out.println("occupancy: " + channelData.getOccupancy());
                            System.out.println("occupants:");

                            for (PNHereNowOccupantData occupant : channelData.getOccupants()) {
                                System.out.println("uuid: " + occupant.getUuid() + " state: " + occupant.getState());
                                if (!occupant.getUuid().equals(user.getId())) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            userStatus = "ONLINE";
                                            v_status.setText(userStatus.toString().toLowerCase());
                                            System.out.println("setting online get occu");
                                            Toast.makeText(MessagingChatActivity.this, "Your studymate is online", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Loads up to 100 past entries of the channel and appends each entry's JSON text, in the order
     * returned, to the shared list, then scrolls to the last item. The callback arrives off the
     * main thread, so the list and adapter are updated in runOnUiThread.
     */
    private void fetchMessages() {
        pubnub.history()
                .channel(CHANNEL_NAME)   // where to fetch history from
                .count(100) // how many items to fetch
                .async(new PNCallback<PNHistoryResult>() {
                    @Override
                    public void onResponse(PNHistoryResult result, PNStatus status) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    System.out.println(result);
                                    for (int i = 0; i < result.getMessages().size(); i++) {
                                        chatMessageList.add(result.getMessages().get(i).getEntry().toString());
                                    }
                                    chatAdapter.notifyDataSetChanged();
                                    chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Handles only the send button; blank or whitespace-only text is ignored.
     */
    @Override
    public void onClick(View v) {
        if (send.getId() == v.getId()) {
            if (!chatMessage.getText().toString().trim().equals("")) {


                // Only the sendMessage call depends on this condition: the text is saved on the
                // server when the peer is OFFLINE. The publish below runs in both cases.
                if (userStatus.equals("OFFLINE") )

                    sendMessage(chatMessage.getText().toString());


                // Message payload: sender first name, raw text, timestamp as an epoch-millisecond
                // string, admin "false" and the current imageUrl. Guava's ImmutableMap.of rejects
                // null values, so username and imageUrl must not be null.
                Map<String, Object> map = ImmutableMap.of(
                        "name", username, "content", chatMessage.getText().toString(),
                        "timestamp", ("" + new Date().getTime()), "admin", "false"
                        , "imageUrl", imageUrl);


                pubnub.publish().channel(CHANNEL_NAME).message(map)
                        .async(new PNCallback<PNPublishResult>() {
                            @Override
                            public void onResponse(PNPublishResult result, PNStatus status) {
                                try {
                                    if (!status.isError()) {

                                        // Only on a successful publish are the input, the image
                                        // preview and imageUrl cleared, on the UI thread; on error
                                        // the text stays so it can be sent again. The published
                                        // message itself reaches the list through the subscribe
                                        // callback.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                chatMessage.setText("");
                                                selectedImage.setVisibility(View.GONE);
                                                imageUrl = "";
                                                chatList.scrollToPosition(chatAdapter.getItemCount());
                                            }
                                        });
                                        Log.v(TAG, "publish(" + result.toString() + status + ")");
                                        return;
                                    }
                                    Log.v(TAG, "publishErr(" + status + ")");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }




    private void sentNotificationToUser(String toUserId, String content, boolean notify) {
        String url = "https://app.example/m/notification/mention?mentionedUserId=" + toUserId + "&chatId=" + message.getId() + "&content=" + content + "&replied=" + notify;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response", response.toString());
                    }
                }, error -> {
            Log.e("Bookmark", error.toString());
            VolleyErrorHelper.handleVolleyError(this, error);

        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = GenericService.getAuthHeaderParams(MessagingChatActivity.this);
                params.put("ApiClient", "ANDROID");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Saves the text as the thread's last message by POSTing a MessageReply (content and sender
     * ID) converted to JSON. If that conversion fails, jsonObject stays null and the request is
     * sent without a body.
     */
    private void sendMessage(String message) {
        MessageReply m = new MessageReply();
        m.setContent(message);
        m.setByUserId(user.getId());

        String jsonString = new Gson().toJson(m);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://app.example/s/messages/" + this.message.getId() + "/savelast";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Response", response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network problem shows a connectivity toast. A 400 with a readable error
                // message shows that message. Otherwise only a server problem shows a generic
                // toast, and any other error shows nothing.
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(MessagingChatActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 400) {
                        String data = new String(response.data);
                        String errorMessage = VolleyErrorHelper.errorMessageFromData(data);
                        if (errorMessage != null) {
                            Toast.makeText(MessagingChatActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(MessagingChatActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                if (MessagingChatActivity.this == null) {
                    return null;
                }
                return GenericService.getAuthHeaderParams(MessagingChatActivity.this);
            }
        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }

    /**
     * Marks the thread read on the server with a body-less POST; init calls it when the other side
     * has unread messages.
     */
    public void changeToRead() {
        String url = "https://app.example/s/messages/" + message.getId() + "/changetoread";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.v("MessageRead", response.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(MessagingChatActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.handleVolleyError(MessagingChatActivity.this, error);
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(MessagingChatActivity.this);
            }
        };

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));

        AppController.getInstance().addToRequestQueue(jsObjRequest, TAG);
    }



    @Override
    protected void onUserLeaveHint() {
        Log.d( "onUserLeaveHint", "Home button pressed" );
        super.onUserLeaveHint();
    }

    /**
     * Unsubscribes and drops the listener whenever the screen leaves the foreground, so messages
     * and presence stop arriving while it is paused; onResume restores both.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (pubnub == null) {
            return;
        }

        // Presence was joined with withPresence, so unsubscribing here also lets the peer see this
        // user leave.
        pubnub.unsubscribe()
                .channels(PUBSUB_CHANNEL)
                .execute();

        pubnub.removeListener(mPubSubPnCallback);
    }

    /**
     * Repeats the pause cleanup and then stops the client, which is never reused after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (pubnub == null) {
            return;
        }

        pubnub.unsubscribe()
                .channels(PUBSUB_CHANNEL)
                .execute();

        pubnub.removeListener(mPubSubPnCallback);
        pubnub.stop();
    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        super.onBackPressed();

    }


    /**
     * Inner, non-static class, so besides its own fields it reads the outer user and writes the
     * outer userStatus and v_status.
     */
    class PubSubPnCallback extends SubscribeCallback {

        private final ChatAdapter pubSubListAdapter;
        /**
         * Same list instance as the Activity's chatMessageList, passed in by init and setUpPubnub.
         */
        private ArrayList<String> chatMessageList;
        private LinearLayout mCommentLayout;
        private Context mContext;
        private String mUserId;

        public PubSubPnCallback(Context context,
                                ChatAdapter pubSubListAdapter,
                                ArrayList<String> chatMessageList,
                                LinearLayout commentLayout,
                                String userId) {
            this.pubSubListAdapter = pubSubListAdapter;
            this.chatMessageList = chatMessageList;
            this.mCommentLayout = commentLayout;
            this.mUserId = userId;
            this.mContext = context;
        }

        @Override
        public void status(PubNub pubnub, PNStatus status) {

        }

        /**
         * Each incoming payload must be a JSON object. A payload with "blockId" is a block event
         * and is not added to the list; anything else goes to the adapter as a JSON string. Any
         * parsing failure is only printed.
         */
        @Override
        public void message(PubNub pubnub, PNMessageResult message) {
            try {
                JsonObject asJsonObject = message.getMessage().getAsJsonObject();

                /**
                 * A message carrying "blockId" is a block event: hide the comment layout
                 * when the current user is blocked, otherwise show it.
                 */

                if (asJsonObject.get("blockId") != null) {
                    // This local mUserId is the blocked user's ID; the field of the same name, the
                    // current user, is reached below through PubSubPnCallback.this.
                    final String mUserId = asJsonObject.get("blockId").getAsString();
                    final boolean blockState = asJsonObject.get("blockState").getAsBoolean();

                    ((MessagingChatActivity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The input is hidden only when blockState is true and the block
                            // targets this user; an unblock, or a block of someone else, shows it
                            // again.
                            if (blockState && mUserId.equals(PubSubPnCallback.this.mUserId)) {
                                mCommentLayout.setVisibility(View.GONE);

                            } else {
                                mCommentLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } else {
                    pubSubListAdapter.add(asJsonObject.toString());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Presence events for the channel: a join by any UUID other than the user's sets ONLINE
         * and a leave sets OFFLINE. Other events, and the user's own joins, keep the old value,
         * but the label is refreshed on the UI thread every time.
         */
        @Override
        public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            String presenceString = presence.getUuid();
            Log.i("pres", presenceString);

            String	event	=	presence.getEvent();

            if (event.equals("join") && !user.getId().equals(presence.getUuid())){
                System.out.println("setting online presence");
                userStatus = "ONLINE";
            }
            if(event.equals("leave") && !user.getId().equals(presence.getUuid())) {
                System.out.println("setting oflineprese");
                userStatus = "OFFLINE";
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    System.out.println("uptadting userSttaus"+userStatus);
                    v_status.setText(userStatus.toString().toLowerCase());
                }
            });

            System.out.println(presence);
        }

        @Override
        public void signal(PubNub pubnub, PNSignalResult pnSignalResult) {

        }

        @Override
        public void uuid(PubNub pubNub, PNUUIDMetadataResult pnUUIDMetadataResult) {

        }

        @Override
        public void channel(PubNub pubNub, PNChannelMetadataResult pnChannelMetadataResult) {

        }

        @Override
        public void membership(PubNub pubNub, PNMembershipResult pnMembershipResult) {

        }

        @Override
        public void messageAction(PubNub pubNub, PNMessageActionResult pnMessageActionResult) {

        }

        @Override
        public void file(PubNub pubNub, PNFileEventResult pnFileEventResult) {

        }
    }



}
