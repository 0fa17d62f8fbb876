package in.edu.normebex.activity.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionAnswer;
import in.edu.normebex.Discussion.activity.DiscussionAnswerV2;
import in.edu.normebex.R;
import in.edu.normebex.activity.profile.StudentProfileActivity;
import in.edu.normebex.activity.sp.ActivityWebview;
import in.edu.normebex.activity.sp.LiveClassActivity;
import in.edu.normebex.modal.Notification;
import in.edu.normebex.modal.User;
import in.edu.normebex.service.CustomRequest;
import in.edu.normebex.service.GenericService;
import in.edu.normebex.util.CircularNetworkImageView;
import in.edu.normebex.util.TopCropImage;
import in.edu.normebex.util.VolleyErrorHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the unread notifications. Every request goes through the app's shared queue and sends the
 * auth headers from GenericService.
 */
public class NotificationActivity extends AppCompatActivity {

    private static final String TAG = "NotificationActivity";
    RecyclerView recyclerView;
	ProgressBar v_progress;
    NotificationAdapter notificationAdapter;
    private List<Notification> notificationList = new ArrayList<>();
    User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		recyclerView = (RecyclerView) findViewById(R.id.notifcation_recycler);
		// The adapter holds this same list instance, so items appended to notificationList in
		// getNotifications show up after notifyDataSetChanged without passing in a new list.
		notificationAdapter = new NotificationAdapter(NotificationActivity.this, notificationList);
		v_progress = (ProgressBar) findViewById(R.id.progress);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(notificationAdapter);
		// user must be set before any row binds, because onBindViewHolder reads user.getId(). Rows
		// only appear after the request started on the next line succeeds, so this order holds.
		user = new Gson().fromJson(AppController.getInstance().getUser_2(), User.class);
		getNotifications();
	}

    /**
     * Each successful response appends to notificationList and does not replace it. Every call
     * adds that response's items to the rows already shown.
     */
    private void getNotifications() {
        v_progress.setVisibility(View.VISIBLE);
        String blogUrl = "https://api.example/m/notifications/unread/v2";
        JsonObjectRequest activityRequest = new JsonObjectRequest(Request.Method.GET, blogUrl, null,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                v_progress.setVisibility(View.GONE);
                try {
	                Log.i("data",response.toString());
                    JSONArray data = response.getJSONArray("data");
                    for (int i =0;i < data.length(); i++ ) {
                       Notification notification = new Gson().fromJson(data.get(i).toString(), Notification.class);
                        // A JSONException partway through the loop keeps the items added so far.
                        // The notify and changeToRead calls below are then skipped, so nothing is
                        // marked read.
                        notificationList.add(notification);
                    }
                    notificationAdapter.notifyDataSetChanged();
                    // Marking as read is sent only after the unread list was fully parsed and
                    // handed to the adapter.
                    changeToRead();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                v_progress.setVisibility(View.GONE);
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                    Toast.makeText(NotificationActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkResponse networkResponse = error.networkResponse;
                    // A 400 carrying a readable message shows that message and stops. Other
                    // failures only show a toast when VolleyErrorHelper classes them as a server
                    // problem. Anything else stays silent.
                    if (networkResponse != null && networkResponse.statusCode == 400) {
                        String message = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                        if (message != null) {
                            Toast.makeText(NotificationActivity.this, message, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if (VolleyErrorHelper.isServerProblem(error)) {
                        Toast.makeText(NotificationActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(NotificationActivity.this);
            }
        };
        // 20 000 ms timeout and one retry, with Volley's default backoff multiplier.
        activityRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(activityRequest, "NotificationActivity");
    }

    /**
     * The response body is ignored. Only failures reach the user, and they use the same toast
     * rules as getNotifications.
     */
    private void changeToRead(){
        String toReadUrl = "https://api.example/m/notifications/changetoread/v2";
        JsonObjectRequest notificationRequest = new JsonObjectRequest(Request.Method.POST, toReadUrl, null,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (VolleyErrorHelper.isNetworkProblem(error)) {
                Toast.makeText(NotificationActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 400) {
                    String message = VolleyErrorHelper.errorMessageFromData(new String(networkResponse.data));
                if (message != null) {
                    Toast.makeText(NotificationActivity.this, message, Toast.LENGTH_LONG).show();
                    return;
                }
                }
                if (VolleyErrorHelper.isServerProblem(error)) {
                    Toast.makeText(NotificationActivity.this, "Error Connecting to server, please try again later", Toast.LENGTH_SHORT).show();
                }
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                return GenericService.getAuthHeaderParams(NotificationActivity.this);
            }
        };
        notificationRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
        1,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(notificationRequest, "NotificationActivity");
    }

    /**
     * Returns a relative age label, or "" if formatting or parsing throws.
     */
    private String commentTimeDifference(final long time) {

		String timeFinal = "";

        try {
            // Formatting and then parsing drops the milliseconds, so the age is measured from the
            // start of that second in the device's time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            String formatDate = format.format(time);
            Date past = format.parse(formatDate);
            Date now = new Date();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - past.getTime());
            long minutes = TimeUnit.MILLISECONDS.toMinutes(now.getTime() - past.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(now.getTime() - past.getTime());
            long days = TimeUnit.MILLISECONDS.toDays(now.getTime() - past.getTime());
            // Examples: 0 s or a future time gives "Just Now", 45 s gives "45 seconds ago", 90 s
            // gives "1 minutes ago", 3 700 s gives "1 hours ago", and 90 000 s gives "1 days ago".
            if (seconds < 60) {
                if (seconds <= 0) {
                    timeFinal = "Just Now";
                } else {
                   timeFinal = seconds + " seconds ago";
                }
            } else if (minutes >= 60) {
                if (hours >= 24) {
                    timeFinal = days + " days ago";
                } else {
                    timeFinal = hours + " hours ago";
                }
            } else {
	            timeFinal =  minutes + " minutes ago";
            }
        } catch (Exception j) {
            j.printStackTrace();
        }
        return timeFinal;
    }

	class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

		List<Notification> notifications;
        Context mContext;
		public class MyViewHolder extends RecyclerView.ViewHolder {
			public TextView title, date;
			TextView txtStudyMateName, txtStudyMateClass, txtAcceptRequest, txtCancelRequest, txtRequestStatus;
			LinearLayout v_layout, ll_notification, ll_request, ll_acceptReject;
			CircularNetworkImageView imgStudyMate;
			TopCropImage thumbnail;
			public MyViewHolder(View view) {
				super(view);
				title = (TextView) view.findViewById(R.id.title);
				thumbnail = (TopCropImage) view.findViewById(R.id.image);
				date = (TextView) view.findViewById(R.id.date);
				v_layout = (LinearLayout) view.findViewById(R.id.linearlayout);
				ll_notification = (LinearLayout) view.findViewById(R.id.ll_notification);
				ll_request = (LinearLayout) view.findViewById(R.id.ll_request);
				ll_acceptReject = (LinearLayout) view.findViewById(R.id.ll_acceptReject);
				imgStudyMate = (CircularNetworkImageView) view.findViewById(R.id.imgStudyMate);
				txtStudyMateName = (TextView) view.findViewById(R.id.txtStudyMateName);
				txtStudyMateClass = (TextView) view.findViewById(R.id.txtStudyMateClass);
				txtAcceptRequest = (TextView) view.findViewById(R.id.txtAcceptRequest);
				txtCancelRequest = (TextView) view.findViewById(R.id.txtCancelRequest);
				txtRequestStatus = (TextView) view.findViewById(R.id.txtRequestStatus);
			}
		}


		public NotificationAdapter(Context mContext, List<Notification> notificationList) {
			this.notifications = notificationList;
            this.mContext = mContext;
        }

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_notification, parent, false);

			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, final int position) {

			final Notification notification = notifications.get(position);
			// Only rows whose clicked list contains the current user's id get the brown
			// background.
			if (notification.getClickedList() != null && notification.getClickedList().contains(user.getId())) {
				holder.v_layout.setBackgroundColor(getResources().getColor(R.color.brown_background));
			}

            // The request layout is always hidden here. Every row binds as a plain notification.
            holder.ll_request.setVisibility(View.GONE);
            holder.ll_notification.setVisibility(View.VISIBLE);
            holder.title.setText(notification.getNotifyTitle());
            if (notification.getImageUrl() != null && !notification.getImageUrl().equals("")){
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnail.setImageUrl(notification.getImageUrl(), AppController.getInstance().getImageLoader());
            } else {
                holder.thumbnail.setVisibility(View.GONE);
            }
            if (notification.getDate() != 0){
                holder.date.setText(commentTimeDifference(notification.getDate()));
            }

            // When both timestamps are non-zero, createdOn wins because it is written last. When
            // both are zero, the date text is left untouched.
            if (notification.getCreatedOn() != 0){
                holder.date.setText(commentTimeDifference(notification.getCreatedOn()));
            }

			holder.v_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("blog", new Gson().toJson(notification));
					// Types are matched exactly and are case-sensitive. At most one branch can
					// match, and an unknown type or a null type does nothing on click.
					if (notification.getNotifyType() != null) {
						if (notification.getNotifyType().equals("BLOG")) {
							Intent intent = new Intent(NotificationActivity.this, ActivityWebview.class);
							intent.putExtra("url", notification.getBlogUrl());
							intent.putExtra("type", "blog");
							startActivity(intent);
						}
						if (notification.getNotifyType().equals("LIVE_CLASS")) {
							Intent intent = new Intent(NotificationActivity.this, LiveClassActivity.class);
							intent.putExtra("eventId", notification.getTopicId());
							startActivity(intent);
						}
						if (notification.getNotifyType().equals("DOUBTS")) {
							Intent intent = new Intent(NotificationActivity.this, DiscussionAnswer.class);
							intent.putExtra("questionId", notification.getTopicId());
							startActivity(intent);
						}

                        if (notification.getNotifyType().equals("POSTS")) {
                            Intent intent = new Intent(NotificationActivity.this, DiscussionAnswerV2.class);
                            intent.putExtra("questionId", notification.getTopicId());
                            startActivity(intent);
                        }
						if (notification.getNotifyType().equals("STUDY_REQUEST")) {
							Intent intent = new Intent(NotificationActivity.this, StudentProfileActivity.class);
							// For STUDY_REQUEST, the topic id is passed on as the profile's
							// userId.
							intent.putExtra("userId", notification.getTopicId());
							startActivity(intent);
						}
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return notifications.size();
		}
	}

	/**
	 * On success, the accept/reject buttons are hidden and the status text is shown. On failure,
	 * only a toast appears and the buttons stay. No retry policy is set, so Volley's default
	 * applies.
	 */
	private void acceptStudyMateRequest(String user, final TextView txtRequestStatus, final LinearLayout ll_acceptReject) {
		String requestUrl = "https://api.example/studymate/accept?acceptUserId=" + user;
		CustomRequest customRequest = new CustomRequest(Request.Method.GET, requestUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ll_acceptReject.setVisibility(View.GONE);
						txtRequestStatus.setVisibility(View.VISIBLE);
						txtRequestStatus.setText("You have accepted the request");
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(NotificationActivity.this, "Error connecting server, Please try again.", Toast.LENGTH_SHORT).show();
			}
		}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GenericService.getAuthHeaderParams(NotificationActivity.this);
			}
		};
		AppController.getInstance().addToRequestQueue(customRequest, "NotificationActivity");
	}

	private void rejectStudyMateRequest(String user, final TextView txtRequestStatus, final LinearLayout ll_acceptReject) {
		String requestUrl = "https://api.example/studymate/reject?acceptUserId=" + user;
		CustomRequest customRequest = new CustomRequest(Request.Method.GET, requestUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						ll_acceptReject.setVisibility(View.GONE);
						txtRequestStatus.setVisibility(View.VISIBLE);
						txtRequestStatus.setText("You have rejected the request");
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(NotificationActivity.this, "Error connecting server, Please try again.", Toast.LENGTH_SHORT).show();
			}
		}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GenericService.getAuthHeaderParams(NotificationActivity.this);
			}
		};
		AppController.getInstance().addToRequestQueue(customRequest, "NotificationActivity");
	}
}
