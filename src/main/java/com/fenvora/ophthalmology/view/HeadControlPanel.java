/*
 * Top bar of the main screen with a center title, a left menu button, two right icons of which at
 * most one is shown, and a city selector. A broadcast receiver, registered in the constructor and
 * removed on detach, keeps the current patient id and city up to date from login, city-pick and
 * add-record broadcasts. Clicks use that state: the left button toggles the sliding menu or opens
 * login, the right icon opens AddActivity with the patient id, and the city area opens
 * CityActivity with the current city.
 */
package com.fenvora.ophthalmology.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.activity.AddActivity;
import com.fenvora.ophthalmology.activity.CityActivity;
import com.fenvora.ophthalmology.activity.LoginActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.util.UserHelper;

public class HeadControlPanel extends RelativeLayout implements
		View.OnClickListener {
	private TextView mMidleTitle;
	private ImageView mRightImage;
	private ImageView mRightSettinImage;
	private Context mContext;
	private ImageButton mImageButton;
	private RelativeLayout location_rela;
	private TextView right_city;

	private static final int default_background_color = Color.rgb(113, 198, 235);
	private static final float right_title_size = 17f;
	private static final float middle_title_size = 23.2f;
	/**
	 * Both stay null until a city broadcast arrives; onClick and setLocation_rela then use a
	 * default label instead.
	 */
	private String cityName, cityid;

	/**
	 * Registers on the context, so the receiver stays active until onDetachedFromWindow
	 * unregisters it.
	 */
	public HeadControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		registerBoradcastReceiver();

	}

	public void registerBoradcastReceiver() {

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(LoginActivity.ACTION_NAME);
		myIntentFilter.addAction("city_name");

		myIntentFilter.addAction("right_add_action");
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);

	}

	/**
	 * The login and add actions overwrite patientId from different extras; the city action stores
	 * name and id and shows only the first two characters of the name, which therefore must be at
	 * least two characters long.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(LoginActivity.ACTION_NAME)) {
				patientId = intent.getStringExtra("patientId");
			} else if (action.equals("city_name")) {
				cityName = intent.getStringExtra("name");
				cityid = intent.getStringExtra("cityid");
				right_city.setText(cityName.substring(0, 2));

			} else if (action.equals("right_add_action")) {
				patientId = intent.getStringExtra("idStr");
			}

		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * initHeadPanel and the setters use the views found here, so they must run after inflation
	 * completes.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mMidleTitle = (TextView) findViewById(R.id.midle_title);
		mRightImage = (ImageView) findViewById(R.id.right_title);
		mRightSettinImage = (ImageView) findViewById(R.id.right_setting);
		mImageButton = (ImageButton) findViewById(R.id.left_menu_ib);
		location_rela = (RelativeLayout) findViewById(R.id.location_rela);
		right_city = (TextView) findViewById(R.id.right_city);
		setBackgroundColor(default_background_color);
	}

	/**
	 * Sets the default title, hides both right icons, then shows the add icon, and wires the three
	 * clickable parts to this panel.
	 */
	public void initHeadPanel() {
		if (mMidleTitle != null) {
			setMiddleTitle("个人档案");
		}

		setImage();
		setRightImage(R.mipmap.add_paint);
		mRightImage.setOnClickListener(this);
		mImageButton.setOnClickListener(this);
		location_rela.setOnClickListener(this);
	}

	public void setMiddleTitle(String title) {

		mMidleTitle.setText(title);
		mMidleTitle.setTextSize(middle_title_size);
	}

	public void setRightImage(int imageId) {
		if (imageId == View.GONE) { // 调用处以View.GONE表示隐藏右侧图标
			setImage();
			return;
		}
		mRightImage.setImageResource(imageId);
		mRightImage.setVisibility(View.VISIBLE);
		mRightSettinImage.setVisibility(View.GONE);
	}

	public void setNoLeftImage() {
		mImageButton.setVisibility(View.GONE);
	}

	public void setLeftImage(int imageId) {
		mImageButton.setImageResource(imageId);
		mImageButton.setVisibility(View.VISIBLE);
		mImageButton.setOnClickListener(this);
	}

	/**
	 * Shows the settings icon and hides the other right icon, the reverse of setRightImage.
	 */
	public void setmRightSettinImage(int imageId) {
		mRightSettinImage.setImageResource(imageId);
		mRightSettinImage.setVisibility(View.VISIBLE);
		mRightImage.setVisibility(View.GONE);
	}

	public void setImage() {
		mRightSettinImage.setVisibility(View.GONE);
		mRightImage.setVisibility(View.GONE);
	}

	/**
	 * Shows a string resource when no city has been received yet, otherwise the first two
	 * characters of the stored name.
	 */
	public void setLocation_rela() {
		location_rela.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(cityName)) {
			right_city.setText(R.string.national);
		} else {
			right_city.setText(cityName.substring(0, 2));
		}

	}

	public void setLocation_Gone() {
		location_rela.setVisibility(View.GONE);
	}

	/**
	 * Set by the receiver, or from UserHelper on a right-icon click while still null; once set it
	 * is reused for later clicks.
	 */
	private String patientId;

	/**
	 * For left_menu_ib the context is cast to MainActivity when logged in, so the panel must live
	 * in that activity. Both right_title branches open AddActivity with a patient id; the second
	 * fills it from UserHelper first.
	 */
	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
		case R.id.left_menu_ib:
			if (UserHelper.getInstance().getIsLogedIn()) {
				MainActivity mainActivity = (MainActivity) mContext;
				mainActivity.getSlidingMenu().toggle();
			} else {
				intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}

			break;

		case R.id.right_title:
			if (UserHelper.getInstance().getIsLogedIn()) {

				if (patientId != null) {
					intent = new Intent(mContext, AddActivity.class);
					
					intent.putExtra("patientId", patientId);
					mContext.startActivity(intent);
				} else {
					patientId = UserHelper.getInstance().getPatientId();
					intent = new Intent(mContext, AddActivity.class);
					intent.putExtra("patientId", patientId);
					mContext.startActivity(intent);
				}

			} else {
				intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
			break;

		case R.id.location_rela:
			intent = new Intent(mContext, CityActivity.class);
			if (TextUtils.isEmpty(cityName)) {
				intent.putExtra("right_city", "全国");
			} else {
				intent.putExtra("right_city", cityName);
			}
			intent.putExtra("cityid", cityid);
			mContext.startActivity(intent);
			break;

		}

	}



}
