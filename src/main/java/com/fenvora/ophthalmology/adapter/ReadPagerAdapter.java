/*
 * Pages through photos, one page per path in photoStr. Each page is inflated from loop_vp when the
 * pager asks for it and filled by Universal Image Loader using the options built in the
 * constructor. Those options show default_icon while loading and for an empty URI, and cache
 * images in memory and on disk. instantiateItem adds the page to the pager and returns the view
 * itself as the key object, which is why isViewFromObject compares identity and destroyItem
 * removes that same view.
 */
package com.fenvora.ophthalmology.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;

public class ReadPagerAdapter extends PagerAdapter {

    /**
     * ImageLoader.getInstance() returns a process-wide singleton, so the configuration and caches
     * are shared with other users of the loader.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    Context context;
    String[] photoStr;
    private DisplayImageOptions options;
    ImageView img;
    ViewGroup parent;

    public ReadPagerAdapter(Context context, String[] photoStr) {
        this.context = context;
        this.photoStr = photoStr;
        this.options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_icon)
                .showImageForEmptyUri(R.mipmap.default_icon)
                .cacheInMemory().cacheOnDisc().build();
    }

    @Override
    public int getCount() {
        return this.photoStr.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    /**
     * The pager's default ViewGroup versions of instantiateItem and destroyItem forward to these
     * View versions.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.loop_vp, null);
        // The img field is overwritten by each new page, so it always refers to the most recently
        // created page.
        img = (ImageView) view.findViewById(R.id.image);

        // The stored path is appended to the server prefix, e.g. "a.jpg" becomes Constant.imageUrl
        // + "a.jpg".
        String mphoto = Constant.imageUrl + photoStr[position];
        img.setImageURI(Uri.parse(mphoto));
        // The loader must be configured before displayImage runs, and this call does so on each
        // page creation.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        imageLoader.displayImage(mphoto, img, options);

        ((ViewPager) container).addView(view, 0);
        // Returning the view makes it the key object that isViewFromObject and destroyItem
        // receive.
        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View v = (View) object;
        ((ViewPager) container).removeView(v);
    }

}
