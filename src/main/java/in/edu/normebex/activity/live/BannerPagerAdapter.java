/*
 * Builds one ViewPager page per banner. A banner whose type is "REFER" becomes a card that shows
 * the user's remaining free live time and has a share button that opens the refer screen. Every
 * other banner becomes a top-cropped image loaded from its URL, and tapping it opens its link in a
 * web view. Each page's view is also the key object returned to the pager, which is how
 * isViewFromObject and destroyItem match pages to views.
 */
package in.edu.normebex.activity.live;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.profile.ReferActivity;
import in.edu.normebex.activity.sp.ActivityWebview;
import in.edu.normebex.modal.Banner;
import in.edu.normebex.modal.User;
import in.edu.normebex.util.TopCropImage;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<Banner> banners;
    private User user;

    public BannerPagerAdapter(Context context, ArrayList<Banner> banners, User user) {
        mContext = context;
        this.banners = banners;
        this.user = user;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the key, so an identity comparison
        // is enough to match a page to its view.
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner banner = banners.get(position);

        // The type check guards against null and is case-sensitive, so any other or missing type
        // falls through to the image layout.
        if (banner.getType() != null && banner.getType().equals("REFER")) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_refer, null);
            TextView v_timeLeft = (TextView) view.findViewById(R.id.v_timeLeft);
            // The difference of the two user fields is divided by 60000 with integer division, so
            // 150000 shows as 2. A negative difference such as -90000 gives -1, which the next
            // line clamps to 0.
            long timeleft = (user.getFreeLiveMinutesLeft() - user.getFreeLiveMinutesUsed()) / 60000;

            v_timeLeft.setText((timeleft < 0 ? 0 : timeleft) + " ");

            TextView v_share = (TextView) view.findViewById(R.id.v_share);
            v_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myintent = new Intent(mContext, ReferActivity.class);
                    mContext.startActivity(myintent);
                }
            });
            container.addView(view);
            return view;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_image, null);
            TopCropImage imageView = (TopCropImage) view.findViewById(R.id.image);
            imageView.setImageUrl(banner.getUrl(), AppController.getInstance().getImageLoader());
            container.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner whose link URL is null or empty still gets this listener, but a tap
                    // on it does nothing.
                    if (banner.getLinkUrl() != null && !banner.getLinkUrl().isEmpty()) {
                        Intent intent = new Intent(mContext, ActivityWebview.class);
                        intent.putExtra("url", banner.getLinkUrl());
                        mContext.startActivity(intent);
                    }
                }
            });
            return view;
        }
    }
}
