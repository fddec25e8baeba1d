/*
 * Picks device images for a reading. onCreate queries the media store for image file paths, newest
 * first, into paths; a grid adapter shows each file with a check box that reflects the picked
 * list. Taps add or remove a path within the room left beside Bimp.tempSelectBitmap, and the
 * finish button decodes each picked file into an ImageItem appended to that shared list before
 * returning the paths.
 */
package com.fenvora.ophthalmology.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.util.Bimp;
import com.fenvora.ophthalmology.util.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the device's images in a grid; tapping toggles a pick (up to 8 pictures in all with those
 * already in Bimp.tempSelectBitmap). 完成 adds the picks to Bimp.tempSelectBitmap and returns
 * result code 0 with "imagePath", the picked files' paths, which AddDiagosisActivity uploads;
 * with nothing picked it answers as back does.
 */
public class DiagosisAlbumActivity extends Activity {
	/**
	 * Each tap refuses to grow picked past this cap minus the pictures already in
	 * Bimp.tempSelectBitmap.
	 */
	private static final int MAX = 8;
	private final List<String> paths = new ArrayList<String>();
	/**
	 * The CharSequence element type lets the list go straight into putCharSequenceArrayListExtra;
	 * contains and remove still match the String paths through equals.
	 */
	private final ArrayList<CharSequence> picked = new ArrayList<CharSequence>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagosis_album_activity);
		((TextView) findViewById(R.id.center_text)).setText(R.string.acts_album);
		findViewById(R.id.rela_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Only the DATA column, the file path, is read; a null cursor leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.album_grid_item, parent, false);
				}
				ImageLoader.getInstance().displayImage("file://" + paths.get(position),
						(ImageView) convertView.findViewById(R.id.album_item_iv));
				((CheckBox) convertView.findViewById(R.id.album_item_cb))
						.setChecked(picked.contains(paths.get(position)));
				return convertView;
			}
		};
		GridView album_gv = (GridView) findViewById(R.id.album_gv);
		album_gv.setAdapter(adapter);
		album_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// The room is recomputed on each tap: with 3 pictures already chosen, max is 5, so
				// a sixth new pick shows the limit toast with 5.
				int max = MAX - Bimp.tempSelectBitmap.size();
				if (picked.contains(path)) {
					picked.remove(path);
				} else if (picked.size() < max) {
					picked.add(path);
				} else {
					Toast.makeText(DiagosisAlbumActivity.this, getString(R.string.acts_album_max, max),
							Toast.LENGTH_SHORT).show();
				}
				// Redraws the grid so every visible check box matches picked again.
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.album_finish_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (picked.isEmpty()) {
					onBackPressed();
					return;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of the width and height, a sixteenth of the pixels; a
				// 4000x3000 photo becomes 1000x750.
				options.inSampleSize = 4;
				for (CharSequence path : picked) {
					ImageItem item = new ImageItem();
					item.setBitmap(BitmapFactory.decodeFile(path.toString(), options));
					item.setImagePath(path.toString());
					Bimp.tempSelectBitmap.add(item);
				}
				Intent intent = new Intent();
				intent.putCharSequenceArrayListExtra("imagePath", picked);
				// Code 0 has the same value as RESULT_CANCELED, yet here it carries the picks, so
				// the caller must not read it as a cancel.
				setResult(0, intent);
				finish();
			}
		});
	}

	/** Leaving without 完成 answers a code the caller ignores (it reads code 0 only). */
	@Override
	public void onBackPressed() {
		setResult(RESULT_FIRST_USER);
		finish();
	}
}
