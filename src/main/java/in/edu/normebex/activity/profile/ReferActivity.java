/*
 * Referral screen: it parses the cached user JSON into a User, shows the referral code and earned
 * money, and offers several ways to share the code. onCreate starts an asynchronous Firebase
 * short-link build whose result lands in shortLink. It then builds the winners list over an empty
 * list and fires two authenticated GETs, one for past winners and one for the referral count, each
 * updating its views when the response arrives. Share texts are built at tap time from the User
 * and from the short link, or from a freshly built long link. Back navigation depends on the
 * launching extra "isNotify".
 */
package in.edu.normebex.activity.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.SliderActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.modal.User;
import in.edu.normebex.modal.Winner;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferActivity extends AppCompatActivity {
    public static final String TAG = ReferActivity.class.getSimpleName();
    TextView referralCode;
    /**
     * Parsed once in onCreate and read by every share handler; its referral code must be non-null
     * because the handlers call toUpperCase on it.
     */
    User user;
    /**
     * Set only when the short-link task succeeds. Until then it is null.
     */
    Uri shortLink;
    LinearLayout whatsappInvite;
    TextView v_share;
    TextView v_referalCount;
    TextView v_referalMoney;
    RecyclerView recyclerView;
    /**
     * Starts empty; getWinnerList replaces the field with a new list instead of filling this one.
     */
    List<Winner> winners = new ArrayList<>();
    WinnerAdapter winnerAdapter;

    /**
     * Builds the long dynamic link synchronously. The cached user is parsed again, its referral
     * code is appended as the Refferal query value of the target link, and that link is wrapped
     * under the dynamic-link domain prefix. Share handlers call it whenever shortLink is still
     * null, so each such tap repeats the parse.
     */
    public static Uri generateContentLink() {
        User user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        Uri baseUrl = Uri.parse("http://go.studyportal.example/getapp?Refferal=" + user.getReferralCode());
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(baseUrl)
                .setDomainUriPrefix("https://links.studyportal.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .buildDynamicLink();
        Uri dynamicLinkUri = dynamicLink.getUri();
        Log.v("Long Refer", String.valueOf(dynamicLink.getUri()));
        return dynamicLinkUri;
    }

    /**
     * Asks Firebase to shorten the long link. The task is asynchronous and its listener is scoped
     * to this activity, so the listener is dropped if the activity stops before the task
     * completes, and shortLink then stays null.
     */
    public void createShortLink() {
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(generateContentLink())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            Log.v("ShortLink", shortLink.toString());
                        } else {
                            // On failure the exception text is shown in a toast and shortLink
                            // stays null, so share taps keep falling back to the long link.
                            task.getException().printStackTrace();
                            Toast.makeText(ReferActivity.this, task.getException().toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Starts with a vertical layout over the still-empty list, so the view exists before
     * getWinnerList's response replaces both the layout manager and the adapter.
     */
    public void setupWinnerRecyclerView() {
        recyclerView = findViewById(R.id.winnersRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        winnerAdapter = new WinnerAdapter(winners);
        recyclerView.setAdapter(winnerAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        referralCode = findViewById(R.id.referralCode);
        whatsappInvite = findViewById(R.id.whatsappInvite);

        user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
        referralCode.setText(user.getReferralCode());
        v_share = findViewById(R.id.sharetotal);
        v_referalCount = findViewById(R.id.referralCount);
        v_referalMoney = findViewById(R.id.referralamount);
        // Shown as the number followed by " rupees".
        v_referalMoney.setText(user.getReferralMoney()+" rupees");
        v_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // setPackage limits the send to WhatsApp; when it is not installed, startActivity
                // throws ActivityNotFoundException, which the catch turns into a toast.
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey use my referral code: " + user.getReferralCode().toUpperCase() + " join this India's first social learning network . Download Now https://share.studyportal.example/rniX?pid=Referral");

                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ReferActivity.this, "Whatsapp has not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The short link is requested first to give it the most time to finish before a share tap.
        // setupWinnerRecyclerView must run before getWinnerList because the response handler uses
        // recyclerView.
        createShortLink();
        setupWinnerRecyclerView();
        getWinnerList();
        getReferalCount();

        AppCompatImageView backButton = (AppCompatImageView) findViewById(in.co.plaksa.selfstudy.R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When opened with isNotify true, this button goes to SliderActivity while the
                // system back key goes to LiveClassBaseActivityV2; otherwise both simply go back.
                if(getIntent().getBooleanExtra("isNotify", false))
                {
                    Intent intent = new Intent(ReferActivity.this, SliderActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                    onBackPressed();
            }
        });

        // Same WhatsApp-only send as the total share view, with a different message.
        whatsappInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey use my referral code: " + user.getReferralCode().toUpperCase() + " and join this edu-social networking platform for teens. Download Now https://share.studyportal.example/rniX?pid=Referral");

                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ReferActivity.this, "Whatsapp has not been installed.", Toast.LENGTH_LONG).show();
                }
            }
        });

        TextView tv_fukrey = findViewById(R.id.tv_fukrey);
        TextView tv_pubg = findViewById(R.id.tv_pubg);
        TextView tv_chindi = findViewById(R.id.tv_chindi);
        TextView tv_best = findViewById(R.id.tv_best);

        tv_fukrey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tv_pubg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The text is built at tap time, so it holds whatever shortLink is then. If the
                // task has not yet succeeded, the long link is used instead.
                String shareBody = "Bhai PUBG ke crates me kuch nahi niklega \uD83D\uDD2B yaha zaroor niklega, le mera referral code daal: " + user.getReferralCode().toUpperCase() + " and join this edu-social networking platform for teens " + (shortLink != null ? shortLink : generateContentLink());
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pubg);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                if (checkWriteExternalPermission()) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bm, "Best Yaar", "Maje Maar")));
                    intent.setType("image/*");
                } else {
                    intent.setType("text/*");
                }

                // Lets the receiving app read the inserted image's content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share 2131951661"));
            }
        });

        tv_chindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Same flow as the PUBG share, with its own text and image.
                String shareBody = "Le tere jaise chindi logo k liye kuch free ka maal\uD83D\uDE02, le mera referral code daal: " + user.getReferralCode().toUpperCase() + " and join this edu-social networking platform for teens. Download Now " + (shortLink != null ? shortLink : generateContentLink());
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chindi);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                if (checkWriteExternalPermission()) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bm, "Best Yaar", "Maje Maar")));
                    intent.setType("image/*");
                } else {
                    intent.setType("text/*");
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share 2131951661"));
            }
        });

        tv_best.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                String shareBody = "Bhai ab gharvale mobile chalane se nahi rokenge \uD83D\uDE1D, le mera referral code daal: " + user.getReferralCode().toUpperCase() + " and join this edu-social networking platform for teens. Download Now " + (shortLink != null ? shortLink : generateContentLink());
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_best_friend);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                if (checkWriteExternalPermission()) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bm, "Best Yaar", "Maje Maar")));
                    intent.setType("image/*");
                } else {
                    intent.setType("text/*");
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share 2131951661"));
            }
        });

    }

    /**
     * Only checks the current grant and never asks the user for it, so images are attached only if
     * the permission was granted earlier.
     */
    private boolean checkWriteExternalPermission() {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Holds the very list it is given; because getWinnerList swaps in a new list object, it also
     * builds a new adapter rather than notifying this one.
     */
    class WinnerAdapter extends RecyclerView.Adapter<WinnerAdapter.MyHolder> {

        List<Winner> winnerList;

        public WinnerAdapter(List<Winner> winners) {
            winnerList = winners;
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout params set on the item layout's root.
            View contactView = LayoutInflater.from(ReferActivity.this).inflate(R.layout.item_winner, null);
            ReferActivity.WinnerAdapter.MyHolder viewHolder = new ReferActivity.WinnerAdapter.MyHolder(contactView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            Winner winner = winnerList.get(position);
            holder.winnerName.setText(winner.getFirstName());
            // The avatar is fetched by URL through the app-wide image loader.
            holder.winnerImage.setImageUrl(winner.getProfileIcon(), AppController.getInstance().getImageLoader());
        }

        @Override
        public int getItemCount() {
            return winnerList.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            CircularNetworkImageView winnerImage;
            TextView winnerName, winnerPrize;

            public MyHolder(View itemView) {
                super(itemView);
                winnerImage = (CircularNetworkImageView) itemView.findViewById(R.id.imgWinner);
                winnerName = (TextView) itemView.findViewById(R.id.winnerName);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A notification launch sends back to LiveClassBaseActivityV2 and closes this screen; any
        // other launch uses the normal back behaviour.
        if(getIntent().getBooleanExtra("isNotify", false))
        {
            startActivity(new Intent(ReferActivity.this, LiveClassBaseActivityV2.class));
            finish();
        }
        else
            super.onBackPressed();
    }

    /**
     * Fetches the winners, deserializes the "data" array with Gson, and swaps in a horizontal
     * layout and a fresh adapter.
     */
    private void getWinnerList() {

        CustomRequest profileReq = new CustomRequest(Request.Method.GET, "https://studyportal.example/referral/winners", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("Response", response.toString());
                try {
                    JSONArray jsonDataArray = response.getJSONArray("data");
                    // The anonymous TypeToken subclass keeps the List<Winner> element type, which
                    // a plain class literal would lose to erasure.
                    Type classType = new TypeToken<List<Winner>>() {
                    }.getType();
                    winners = new Gson().fromJson(jsonDataArray.toString(), classType);
                    // Replaces the vertical manager set in setupWinnerRecyclerView, so the winners
                    // scroll sideways.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ReferActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    winnerAdapter = new ReferActivity.WinnerAdapter(winners);
                    recyclerView.setAdapter(winnerAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both requests show the same toast on any network or server error.
                Toast.makeText(ReferActivity.this, "Error connecting server. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(ReferActivity.this);
            }
        };

        // Both requests are queued under TAG.
        AppController.getInstance().addToRequestQueue(profileReq, TAG);
    }

    /**
     * Fetches the referral count; the "data" object is mapped onto Winner only to read its count.
     */
    private void getReferalCount() {

        CustomRequest profileReq = new CustomRequest(Request.Method.GET, "https://studyportal.example/referral/count", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("Response", response.toString());
                try {
                    JSONObject jsonData = response.getJSONObject("data");
                    Winner winner = new Gson().fromJson(jsonData.toString(), Winner.class);
                    // Prepending "" turns the count into a String, so setText never reads the
                    // value as a string resource id.
                    v_referalCount.setText("" + winner.getReferralCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ReferActivity.this, "Error connecting server. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GenericService.getAuthHeaderParams(ReferActivity.this);
            }
        };

        AppController.getInstance().addToRequestQueue(profileReq, TAG);
    }
}
