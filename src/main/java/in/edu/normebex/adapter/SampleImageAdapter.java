/*
 * Pages a list of image URLs through a ViewPager. It inflates custom_imageview for each page and
 * loads the URL into that layout's CustomImageView with the shared image loader. The container
 * must be a ViewPager and each page root a RelativeLayout, as the casts in isViewFromObject,
 * instantiateItem and destroyItem require.
 */
package in.edu.normebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.util.CustomImageView;

import java.util.ArrayList;

public class SampleImageAdapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<String> _imagePaths;

    public SampleImageAdapter(Activity activity, ArrayList<String> imagePaths) {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity is the match.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot false means the view is added exactly once, by the addView
        // below.
        View viewLayout = inflater.inflate(R.layout.custom_imageview, container, false);
        CustomImageView imgDisplay = (CustomImageView) viewLayout.findViewById(R.id.imgDisplay);

        imgDisplay.setImageUrl(_imagePaths.get(position), AppController.getInstance().getImageLoader());

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
