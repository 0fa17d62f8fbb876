/*
 * Supplies one ViewPager page per image URL: each page inflates custom_imageview, loads the URL
 * into its CustomImageView through the app-wide image loader, and is added to the container, then
 * removed again in destroyItem. Each page view is also its own key object, so isViewFromObject is
 * plain identity. AnswerImageAdapter uses it to fill the slider inside its full-screen dialog.
 */
package in.edu.normebex.Discussion;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.util.CustomImageView;

import java.util.List;

public class SampleImageAdapter extends PagerAdapter
{

    private Activity _activity;
    private List<String> _imagePaths;

    public SampleImageAdapter(Activity activity, List<String> imagePaths)
    {
        this._activity = activity;
        this._imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return this._imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.custom_imageview, container,
                false);
        CustomImageView imgDisplay = (CustomImageView) viewLayout.findViewById(R.id.imgDisplay);

        imgDisplay.setImageUrl(_imagePaths.get(position), AppController.getInstance().getImageLoader());

        container.addView(viewLayout);
        return viewLayout;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The cast requires the root of custom_imageview to be a RelativeLayout.
        container.removeView((RelativeLayout)object);

    }


}
