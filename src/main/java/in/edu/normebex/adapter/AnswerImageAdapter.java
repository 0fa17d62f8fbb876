/*
 * Shows answer images as ViewPager pages, loading each URL into a TopCropImage. Tapping any page
 * opens a full-screen dialog holding a second ViewPager over the same list, run by
 * SampleImageAdapter with tab dots as page indicators. The dialog's views are kept in fields, so
 * they point at the most recently opened dialog. initImageSlider must run only after those fields
 * are bound from the dialog.
 */
package in.edu.normebex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.util.DepthPageTransformer;
import in.edu.normebex.util.TopCropImage;

import java.util.ArrayList;

public class AnswerImageAdapter extends PagerAdapter {

    private Activity _activity;
    private ArrayList<String> _imagePaths;
    private boolean imageVisibile;
    private LinearLayout Images;
    private AppCompatImageView close;
    private ViewPager viewPager;
    private TabLayout tabDots;
    /**
     * NUM_PAGES and currentPage follow the dialog pager's size and selected page. imageVisibile
     * records whether the dialog's image area is showing.
     */
    private int NUM_PAGES;
    private int currentPage;

    // constructor
    public AnswerImageAdapter(Activity activity, ArrayList<String> imagePaths) {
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
        LayoutInflater inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page and the dialog inflate the same layout. The page uses only imgDisplay, while
        // the dialog uses its pager, dots, close button and Images container.
        View viewLayout = inflater.inflate(R.layout.custom_imageview1, container, false);

        TopCropImage imgDisplay = (TopCropImage) viewLayout.findViewById(R.id.imgDisplay);

        imgDisplay.setImageUrl(_imagePaths.get(position), AppController.getInstance().getImageLoader());
        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(_activity, R.style.CustomDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_imageview1);
                // Stretches the dialog window to fill the screen in both directions.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                close = dialog.findViewById(R.id.close);
                viewPager=dialog.findViewById(R.id.viewPageAndroid);
                tabDots=dialog.findViewById(R.id.tabDots);
                Images=dialog.findViewById(R.id.Images);
                Images.setVisibility(View.VISIBLE);
                imageVisibile = true;
                initImageSlider(_imagePaths);
                // This runs after initImageSlider, so it replaces that method's listener, which
                // only hides the image area. Close therefore dismisses the whole dialog.
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        container.addView(viewLayout);
        return viewLayout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The root of custom_imageview1 must be a RelativeLayout, or this cast fails.
        container.removeView((RelativeLayout) object);
    }

    /**
     * Attaches a SampleImageAdapter over the same paths, applies the depth transformer and links
     * the tab dots, giving one dot per image.
     */
    private void initImageSlider(ArrayList<String> imagesArray) {
        SampleImageAdapter sliderImageAdapter = new SampleImageAdapter(_activity, imagesArray);
        sliderImageAdapter.notifyDataSetChanged();
        // Passing false keeps the normal drawing order of pages. The transformer is set before the
        // adapter is attached.
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        viewPager.setAdapter(sliderImageAdapter);
        tabDots.setupWithViewPager(viewPager);

        NUM_PAGES = imagesArray.size();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Images.setVisibility(View.GONE);
                imageVisibile = false;
            }
        });
        // Pager listener over indicator
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Only the selected page is tracked. The scroll callbacks do nothing.
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });

    }
}
