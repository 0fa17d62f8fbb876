package in.edu.normebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.NetworkImageView;

import in.edu.normebex.AppController;
import in.edu.normebex.modal.Banner;

import java.util.List;

public class AndroidImageAdapter extends PagerAdapter {

    private List<Banner> sliderImagesId;

    private Context mContext;

    public AndroidImageAdapter(Context mContext, List<Banner> sliderImagesId){
        this.mContext = mContext;
        this.sliderImagesId = sliderImagesId;
    }

    @Override
    public int getCount() {
        return sliderImagesId.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView imageView = new NetworkImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setAdjustViewBounds(true);
        // The redirect is read once when the page is built and captured by the click listener.
        String url = sliderImagesId.get(position).getRedirectUrl();
        imageView.setImageUrl(sliderImagesId.get(position).getUrl(), AppController.getInstance().getImageLoader());
        // Adding at index 0 places each new page first among the container's children.
        container.addView(imageView, 0);
        imageView.setOnClickListener(view -> {
            if(url != null && !url.equals("")) {
                Intent in = new Intent(Intent.ACTION_VIEW);
                if(!url.startsWith("http://") && !url.startsWith("https://")) {
                    in.setData(Uri.parse("https://" + url));
                }else{
                    in.setData(Uri.parse(url));
                }
                mContext.startActivity(in);
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the image view returned by instantiateItem, so this cast holds.
        container.removeView((ImageView) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
