/*
 * Shows a list of image URLs as ViewPager pages and, when any page image is tapped, opens a
 * full-screen dialog holding a second pager of the same images. instantiateItem inflates
 * custom_imageview1, loads the URL into a TopCropImage through the shared image loader, and wires
 * the tap. The tap handler first fills the dialog view fields (close, viewPager, tabDots, Images)
 * and only then calls initImageSlider, which reads them, so that order must hold. The dialog
 * slider is driven by SampleImageAdapter, with dot tabs bound to it and a depth transform between
 * pages.
 */
package in.edu.normebex.Discussion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import java.util.List;

public class AnswerImageAdapter extends PagerAdapter
{

    private Activity _activity;
    private List<String> _imagePaths;
    /**
     * These view fields stay null until a page is tapped; each tap overwrites them with views from
     * the newly built dialog, so they always point at the latest dialog.
     */
    private ViewPager viewPager;
    private TabLayout tabDots;
    private int currentPage;
    private int NUM_PAGES;
    private AppCompatImageView close;
    private LinearLayout Images;
    private boolean imageVisibile;

    public AnswerImageAdapter(Activity activity, List<String> imagePaths)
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
        View viewLayout = inflater.inflate(R.layout.custom_imageview1, container,
                false);
        TopCropImage imgDisplay = (TopCropImage) viewLayout.findViewById(R.id.imgDisplay);

        // The page at position shows the URL at the same index, so the pager's count and this list
        // must stay in step.
        imgDisplay.setImageUrl(_imagePaths.get(position), AppController.getInstance().getImageLoader());

        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(_activity, R.style.CustomDialogTheme);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_imageview1);
                // Sizing the window after setContentView makes the dialog fill the screen in both
                // directions.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


                close=dialog.findViewById(R.id.close);
                viewPager=dialog.findViewById(R.id.viewPageAndroid);
                tabDots=dialog.findViewById(R.id.tabDots);
                Images=dialog.findViewById(R.id.Images);
                Images.setVisibility(View.VISIBLE);
                imageVisibile=true;
                initImageSlider(_imagePaths);
                // Set after initImageSlider, so this dismiss listener replaces the one
                // initImageSlider put on close; swapping these two calls would change what close
                // does.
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
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The cast requires the root of custom_imageview1 to be a RelativeLayout.
        container.removeView((RelativeLayout)object);

    }
//Init the views

    private void initImageSlider(final List<String> imagePathList){
        SampleImageAdapter adapter = new SampleImageAdapter(_activity, imagePathList);

        adapter.notifyDataSetChanged();

        // The slider shows the whole list, not just the tapped image, and setupWithViewPager gives
        // one dot tab per page.
        viewPager.setPageTransformer(false, new DepthPageTransformer());
        viewPager.setAdapter(adapter);
        tabDots.setupWithViewPager(viewPager);

        NUM_PAGES = imagePathList.size();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the image container and records that in imageVisibile rather than closing
                // the dialog.
                Images.setVisibility(View.GONE);
                imageVisibile=false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
