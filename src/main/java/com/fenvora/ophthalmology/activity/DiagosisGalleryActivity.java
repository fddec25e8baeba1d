/*
 * Pages through the shared Bimp.tempSelectBitmap list, one ImageView per bitmap, and keeps the
 * title showing the current page number over the list size. The delete button removes the current
 * entry from that shared list directly, so the caller sees the change, and closes the screen once
 * the list is empty.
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
import com.fenvora.ophthalmology.util.Bimp;

/**
 * Previews the pictures picked for a reading (Bimp.tempSelectBitmap), starting at extra "ID"
 * (the grid index); 删除 removes the shown one. AddDiagosisActivity refreshes its grid on return.
 */
public class DiagosisGalleryActivity extends Activity {
	private ViewPager pager;
	private TextView center_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagosis_gallery_activity);
		center_text = (TextView) findViewById(R.id.center_text);
		findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pager = (ViewPager) findViewById(R.id.gallery_vp);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Reads the shared list live, so the count follows deletions once
				// notifyDataSetChanged runs.
				return Bimp.tempSelectBitmap.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(DiagosisGalleryActivity.this);
				iv.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			// Rebuild every page after a delete.
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNum();
			}
		});
		findViewById(R.id.gallery_delete_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCurrentItem returns an int, so this calls remove by index and drops that
				// position, not an object.
				Bimp.tempSelectBitmap.remove(pager.getCurrentItem());
				if (Bimp.tempSelectBitmap.isEmpty()) {
					finish();
					return;
				}
				pager.getAdapter().notifyDataSetChanged();
				showNum();
			}
		});
		// The start index arrives as a long extra and is narrowed to int; a missing extra starts
		// at page 0.
		pager.setCurrentItem((int) getIntent().getLongExtra("ID", 0));
		showNum();
	}

	private void showNum() {
		// On the second of three pictures, the string gets 2 and 3.
		center_text.setText(getString(R.string.acts_page_num, pager.getCurrentItem() + 1,
				Bimp.tempSelectBitmap.size()));
	}
}
