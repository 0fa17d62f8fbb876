/*
 * Hosts the discussion home screen: a tabbed pager of question lists plus counters for the user's
 * own questions, follows and answers. onCreate binds views, reads the tag list from the launching
 * intent and wires buttons that open the camera, search and per-category post screens. It then
 * attaches the TabLayout before the pager has an adapter, and the tabs fill in once setupViewPager
 * sets one. The counters are refreshed from the server in onStart through a Volley request whose
 * callbacks, run on the main thread, write the count fields and text views. The tag list reaches
 * each question fragment through its arguments bundle.
 */
package in.edu.normebex.Discussion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.fragment.RecentQueFragment;
import in.edu.normebex.R;
import in.edu.normebex.doubts.MainCameraActivity;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.VolleyErrorHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DiscussionActivity extends AppCompatActivity
{
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Tag filter handed to each RecentQueFragment; onCreate replaces it with the intent's
     * "tagList" extra, so it is null when the launcher supplies none.
     */
    private List<String> tagList;
    public static final String TAG = DiscussionActivity.class.getSimpleName();

    TextView txtPostCount,txtFollowersCount;
    TextView txtAnswerCount;
    /**
     * Latest counts as strings, written only in the success callback of getUserPosts.
     */
    private String UserPosts;
    private String AnswerPosts,FollowPosts;
    LinearLayout postLayout,answerLayout,followLayout;
  AppCompatImageView findQuestion;
  List<String> imgList;
 @Override
 protected void onCreate(Bundle savedInstanceState)
 {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.activity_discussion);

     tabLayout=findViewById(R.id.DiscussTabLayout);
     viewPager=findViewById(R.id.discussViewPager);
     txtPostCount=findViewById(R.id.txtPostCount);
     findQuestion=findViewById(R.id.findQuestion);
     txtFollowersCount=findViewById(R.id.txtFollowersCount);
     txtAnswerCount=findViewById(R.id.txtQuestionCount);
     FloatingActionButton newQuestion=findViewById(R.id.newQuestion);
     tagList=new ArrayList<>();
     postLayout=findViewById(R.id.postLayout);
     followLayout=findViewById(R.id.followlayout);
     answerLayout=findViewById(R.id.answerLayout);

     imgList=new ArrayList<>();


     tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
     // Unchecked cast: the extra must be a serializable list of strings, and an absent extra gives
     // null, overwriting the empty list created above.
     tagList = (List<String>) getIntent().getSerializableExtra("tagList");
     // newQuestion and v_askDoubt both open MainCameraActivity; only this button adds the fade
     // transition.
     newQuestion.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             Intent i=new Intent(DiscussionActivity.this, MainCameraActivity.class);
             startActivity(i);
             overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
         }
     });
     AppCompatImageView  v_askDoubt= findViewById(R.id.v_askDoubt);

     // Glide plays the raw GIF resource in the ask button and ties the load to this activity's
     // lifecycle.
     Glide.with(this).asGif().load(R.raw.camera).into(v_askDoubt);

     v_askDoubt.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             Intent i=new Intent(DiscussionActivity.this, MainCameraActivity.class);
             startActivity(i);
         }
     });

     findQuestion.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             Intent i=new Intent(DiscussionActivity.this,SearchActivity.class);
             startActivity(i);
             overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
         }
     });

     // The three layouts open the same UserPostsActivity and differ only in the POST_TYPE extra:
     // USER_POST, ANSWER_POST or FOLLOW_POST.
     postLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             Intent i=new Intent(DiscussionActivity.this,UserPostsActivity.class);
             i.putExtra("POST_TYPE","USER_POST");
             startActivity(i);
         }
     });

        answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(DiscussionActivity.this,UserPostsActivity.class);
                i.putExtra("POST_TYPE","ANSWER_POST");
                startActivity(i);
            }
        });

    followLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i=new Intent(DiscussionActivity.this,UserPostsActivity.class);
            i.putExtra("POST_TYPE","FOLLOW_POST");
            startActivity(i);
        }
    });




     // setupWithViewPager listens for adapter changes, so calling it before setupViewPager still
     // builds one tab per page, titled from getPageTitle.
     tabLayout.setupWithViewPager(viewPager);
    setupViewPager();

 }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the counters are fetched again each time the
        // screen returns to view, for example on coming back from UserPostsActivity.
        getUserPosts();

    }

    //  **Setup custom icons
    private void setupTabIcons() {
     // Replaces the content of tabs 0 to 3 with custom views, each a custom_tab1 LinearLayout
     // holding an icon-and-text TextView, then swaps icon and colour as tabs change. The pager
     // must already supply at least four tabs when this runs.
     tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

     // ***position 1
      LinearLayout linearLayout1 = (LinearLayout) LayoutInflater.from(DiscussionActivity.this).inflate(R.layout.custom_tab1, null);
         final TextView tabRecent = new TextView(DiscussionActivity.this);
     tabRecent.setText(" Recent");
     tabRecent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_recent, 0, 0, 0);
     // Recent starts in the selected colour and Popular in colorAccent; Following and Asking get
     // no colour here and only take one after their first select or unselect.
     tabRecent.setTextColor(ContextCompat.getColor(this,R.color.tranding_select));
     linearLayout1.addView(tabRecent);
     tabLayout.getTabAt(0).setCustomView(linearLayout1);


  // ***position 2
      LinearLayout linearLayout2 = (LinearLayout) LayoutInflater.from(DiscussionActivity.this).inflate(R.layout.custom_tab1, null);
      final TextView tabOne = new TextView(DiscussionActivity.this);
     tabOne.setText(" Popular");
     tabOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tranding, 0, 0, 0);
     tabOne.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
     linearLayout2.addView(tabOne);
     tabLayout.getTabAt(1).setCustomView(linearLayout2);


     // ***position 3
      LinearLayout linearLayout3 = (LinearLayout) LayoutInflater.from(DiscussionActivity.this).inflate(R.layout.custom_tab1, null);
      TextView  tabTwo = new TextView(DiscussionActivity.this);
     tabTwo.setText(" Following");
     tabTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unanswer, 0, 0, 0);
     linearLayout3.addView(tabTwo);
     tabLayout.getTabAt(2).setCustomView(linearLayout3);


     // ***position 4
        LinearLayout linearLayout5 = (LinearLayout) LayoutInflater.from(DiscussionActivity.this).inflate(R.layout.custom_tab1, null);
        TextView  tabThree = new TextView(DiscussionActivity.this);
     tabThree.setText(" Asking");
     tabThree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookmark_unselect, 0, 0, 0);
     linearLayout5.addView(tabThree);
     tabLayout.getTabAt(3).setCustomView(linearLayout5);

     tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
         @Override
         public void onTabSelected(TabLayout.Tab tab) {
             // Tapping a tab moves the pager to the matching page.
             viewPager.setCurrentItem(tab.getPosition());

             // Selection gives the tab its selected icon (tab 0 keeps ic_recent) and the
             // tranding_select colour; onTabUnselected reverses this with the plain icon and
             // colorAccent, so only the current tab looks highlighted.
             if (tab.getPosition() == 0) {
                 tabRecent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_recent, 0, 0, 0);
                 tabRecent.setTextColor(ContextCompat.getColor(DiscussionActivity.this,R.color.tranding_select));

             } else if (tab.getPosition() == 1) {
                 tabOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tranding_select, 0, 0, 0);
                 tabOne.setTextColor(ContextCompat.getColor(DiscussionActivity.this,R.color.tranding_select));
             } else if(tab.getPosition()==2)
             {
                 tabTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unanswer_select, 0, 0, 0);
                 tabTwo.setTextColor(ContextCompat.getColor(DiscussionActivity.this,R.color.tranding_select));
             } else if(tab.getPosition()==3)
             {
                 tabThree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookmark_select, 0, 0, 0);
                 tabThree.setTextColor(ContextCompat.getColor(DiscussionActivity.this,R.color.tranding_select));
             }
         }

         @Override
         public void onTabUnselected(TabLayout.Tab tab) {
             if (tab.getPosition() == 0) {
                 tabRecent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_recent_unselect, 0, 0, 0);
                 tabRecent.setTextColor(ContextCompat.getColor(DiscussionActivity.this,R.color.colorAccent));

             } else if (tab.getPosition() == 1) {
                 tabOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tranding, 0, 0, 0);
                 tabOne.setTextColor(ContextCompat.getColor(DiscussionActivity.this,R.color.colorAccent));
             } else if(tab.getPosition()==2)
             {
                 tabTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unanswer, 0, 0, 0);
                 tabTwo.setTextColor(ContextCompat.getColor(DiscussionActivity.this,R.color.colorAccent));
             } else if(tab.getPosition()==3)
             {
                 tabThree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookmark_unselect, 0, 0, 0);
                 tabThree.setTextColor(ContextCompat.getColor(DiscussionActivity.this,R.color.colorAccent));
             }
         }

         @Override
         public void onTabReselected(TabLayout.Tab tab) {

         }
     });

    }
    // **** Add fragments to tabs
    private void setupViewPager()
 {
     // ***set Fragmentclass Arguments
     ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
     // The pager gets a single RecentQueFragment titled " Recent", with tagList stored under
     // "tagList"; the list must be Serializable for the cast, and a null list is stored as null.
     RecentQueFragment recentQueFragment = new RecentQueFragment();
     Bundle b = new Bundle();
     b.putSerializable("tagList", (Serializable) tagList);
     recentQueFragment.setArguments(b);
     adapter.addFrag(recentQueFragment, " Recent");
     viewPager.setAdapter(adapter);

 }

   /**
    * State-saving adapter that builds a fresh RecentQueFragment with the same tagList argument for
    * every position. Its page count comes from the constructor, not from any list: new
    * PagerAdapter(fm, 3) gives three identical pages.
    */
   public class PagerAdapter extends FragmentStatePagerAdapter
   {
       int mNumOfTabs;

       public PagerAdapter(FragmentManager manager, int mNumOfTabs) {
           super(manager);
           this.mNumOfTabs = mNumOfTabs;
       }

       @Override
       public Fragment getItem(int position) {
           RecentQueFragment recentQueFragment = new RecentQueFragment();
           Bundle b = new Bundle();
           b.putSerializable("tagList", (Serializable) tagList);
           recentQueFragment.setArguments(b);
           return recentQueFragment;
       }

       @Override
       public int getCount() {
           return mNumOfTabs;
       }
   }

   /*
    * * Custom FragmentPageradapter class *
    * */
   class ViewPagerAdapter extends FragmentPagerAdapter
   {
       /**
        * Parallel lists kept the same length by addFrag, so index i gives fragment i and its tab
        * title.
        */
       private final List<Fragment> mFragmentList = new ArrayList<>();
       private final List<String> mFragmentTitleList = new ArrayList<>();

       public ViewPagerAdapter(FragmentManager manager) {
           super(manager);
       }

       @Override
       public Fragment getItem(int position) {
           return mFragmentList.get(position);
       }

       @Override
       public int getCount() {
           return mFragmentList.size();
       }

       public void addFrag(Fragment fragment, String title) {
           mFragmentList.add(fragment);
           mFragmentTitleList.add(title);
       }

       @Override
       public CharSequence getPageTitle(int position) {
           return mFragmentTitleList.get(position);
       }
   }



   private void getUserPosts()
    {

        // GET with no body; the auth headers come from the getHeaders override below.
        JsonObjectRequest  stringRequest1 = new JsonObjectRequest(Request.Method.GET,"https://api.example/df/question/myquestioncount",null ,
                new Response.Listener<JSONObject>
                        () {
                            @Override
                            public void onResponse(JSONObject response)
                            {

                                try {

                                    Log.v("Response", response.toString());

                                    // Expects a "data" object with int fields questionPost,
                                    // questionFollow and answered, each shown with a "Q." suffix,
                                    // e.g. questionPost 12 becomes "12Q.". All three are parsed
                                    // before any text is set, so a missing or non-numeric field
                                    // leaves every counter unchanged.
                                    JSONObject data = response.getJSONObject("data");

                                     UserPosts = String.valueOf(data.getInt("questionPost"));
                                     FollowPosts= String.valueOf(data.getInt("questionFollow"));
                                     AnswerPosts= String.valueOf(data.getInt("answered"));

                                    txtPostCount.setText(UserPosts +"Q.");
                                    txtFollowersCount.setText(FollowPosts+"Q.");

                                    txtAnswerCount.setText(AnswerPosts +"Q.");


                                } catch (Exception e) {
                                    // Parse failures show this toast and leave the earlier counter
                                    // text in place.
                                    Toast.makeText(DiscussionActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors go to VolleyErrorHelper rather than the toast
                        // above.
                        VolleyErrorHelper.handleVolleyError(DiscussionActivity.this,error);

                    } }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if(DiscussionActivity.this==null) return null;
                // Volley asks for headers when it sends the request, and GenericService builds the
                // auth headers from this activity.
                return GenericService.getAuthHeaderParams(DiscussionActivity.this);
            }
        };
        // 20000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide request queue under this activity's TAG.
        AppController.getInstance().addToRequestQueue(stringRequest1, TAG);


    }

   @Override
   public void onBackPressed() {
       super.onBackPressed();
       // Set after super so the slide animation applies to this activity closing.
       overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
        // The home arrow closes the screen with the same slide as back; true is returned for every
        // item, so none is passed on to default handling.
        if(item.getItemId()==android.R.id.home){
            finish();
            overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
        }


       return true;
   }
}
