/*
 * Shows a record's photos in a pager and keeps the title at the current page number over the
 * total. Each page loads Constant.imageUrl plus one relative path through ImageLoader. The paths
 * and the starting page both come from extras.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pages through a record's photos (extra "photo": server-relative paths) starting at extra
 * "photo_position".
 */
public class ImgGalleryActivity extends Activity {
	private String[] photo;
	private TextView center_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_gallery_activity);
		photo = getIntent().getStringArrayExtra("photo");
		// A missing extra becomes an empty array so getCount and showNum still work; the title
		// then shows 1 over 0.
		if (photo == null) {
			photo = new String[0];
		}
		center_text = (TextView) findViewById(R.id.center_text);
		findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.gallery_vp);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photo.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImgGalleryActivity.this);
				// Each page's image is requested when the pager creates that page.
				ImageLoader.getInstance().displayImage(Constant.imageUrl + photo[position], iv);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNum(position);
			}
		});
		int position = getIntent().getIntExtra("photo_position", 0);
		// showNum is called directly because for position 0 the page does not change and
		// onPageSelected does not fire; starting at position 2 of 5 photos gives 3 and 5.
		pager.setCurrentItem(position);
		showNum(position);
	}

	private void showNum(int position) {
		center_text.setText(getString(R.string.acts_page_num, position + 1, photo.length));
	}
}
