/*
 * Abstract base for the main tab fragments. It keeps the host activity from onAttach and lets
 * subclasses opt into a "mylogin" broadcast that switches MainActivity to the personal archive
 * tab. That receiver is unregistered in onDestroy. The static newInstance factory maps a tab flag
 * string to a new fragment, sets the head panel's title or right image to match, and passes
 * patient values as arguments only when the user is logged in. For the Constant.FRAGMENT_FLAG_MY
 * tab while logged out, it starts the login screen and returns null instead.
 */
package com.fenvora.ophthalmology.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.activity.LoginActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.util.UserHelper;
import com.fenvora.ophthalmology.view.HeadControlPanel;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";
	protected FragmentManager mFragmentManager = null;
	protected FragmentTransaction mFragmentTransaction = null;
	static BaseFragment baseFragment = null; // 导航栏的fragment
	/**
	 * Filled from the host activity's intent extra each time the login broadcast arrives.
	 */
	private String fristpage;
	public Activity activity;
	/**
	 * Set true only by registerBoradcastReceiver; onDestroy relies on it to decide whether to
	 * unregister.
	 */
	private boolean isRegistered;// 登录广播是否已注册
	// 获取用户登录状态
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a login broadcast, the handler casts the host to MainActivity, so it requires
			// that activity type or a ClassCastException follows. It then selects the personal
			// archive tab and its bottom button, and calls RecordBtn.
			if (intent.getAction().equals("mylogin")) {
				fristpage = activity.getIntent().getStringExtra("fristpage");
				MainActivity mainActivity=(MainActivity) activity;
				mainActivity.setTabSelection(Constant.FRAGMENT_FLAG_PAINT);
				mainActivity.onBottomPanelClick(Constant.TAB_FLAG_PAINT);
				mainActivity.RecordBtn();
			}
		}
	};
	//返回整个activity的
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Saved here because the receiver and registerBoradcastReceiver both use this activity, so
		// neither may run before onAttach.
		this.activity=activity;
	}

	/**
	 * Empty default; subclasses override it when they have data to load.
	 */
	public void initData() {
	}

	// 基类初始化，共有的
	public abstract View initView();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only after a successful registration, because unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		if (isRegistered)
			activity.unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Each branch builds a new fragment and also changes the head panel as a side effect. The home
	 * branch hides the location and sets the title, and the doctor branch sets the location image.
	 * Any unmatched flag leaves the static field alone and returns the previous fragment, or null
	 * if none was ever made.
	 */
	public static BaseFragment newInstance(Activity activity,String fragmentFlag, String patientId,String patientName,
			String relation ,String patientPhoto,HeadControlPanel mHeadPanel) {
		if (TextUtils.equals(fragmentFlag, Constant.FRAGMENT_FLAG_HOME)) {// 首页
			baseFragment = new HomeFragment();
			mHeadPanel.setLocation_Gone();
			mHeadPanel.setMiddleTitle(Constant.FRAGMENT_FLAG_HOME);
		} else if (TextUtils.equals(fragmentFlag, Constant.FRAGMENT_FLAG_PAINT)) {// 个人档案
			MainActivity mma= (MainActivity) activity;
			// Only the archive tab sets the sliding menu to full-screen touch mode, and this
			// requires the activity to be a MainActivity.
			mma.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			baseFragment=new ContentFragment();

			// When logged out, the archive fragment gets no arguments, so it must cope with a null
			// argument bundle.
			if (UserHelper.getInstance().getIsLogedIn()) {
				Bundle data = new Bundle();
				data.putString("patientId", patientId);
				//右侧滑孩子详情
				data.putString("patientName", patientName);
				data.putString("relation", relation);
				data.putString("patientPhoto", patientPhoto);
				baseFragment.setArguments(data); // 这个方法的使用必须是fragment实例化之后，然后再传数据过去
			}

			if (fragmentFlag==Constant.FRAGMENT_FLAG_PAINT){
				mHeadPanel.setRightImage(R.mipmap.add_paint);
			}else {
				mHeadPanel.setRightImage(View.GONE);
			}
		}
		else if (TextUtils.equals(fragmentFlag, Constant.FRAGMENT_FLAG_DOCTOR)) {// 专家
			baseFragment = new DoctorFragment();
			mHeadPanel.setRightImage(R.mipmap.hospital_location);
		}
		else if (TextUtils.equals(fragmentFlag, Constant.FRAGMENT_FLAG_MY)) {// 我的
			// When logged out, login is started in a new task with fristpage set to "first", and
			// no fragment is returned, so the shown tab stays.
			if (!UserHelper.getInstance().getIsLogedIn()) {
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("fristpage","first");
				activity.startActivity(intent);
				return null;
			}else if (UserHelper.getInstance().getIsLogedIn()){
				// The patientId is the only value passed to MyFragment.
				baseFragment = new MyFragment();
				Bundle data = new Bundle();
				data.putString("patientId", patientId);
				baseFragment.setArguments(data); // 这个方法的使用必须是fragment实例化之后，然后再传数据过去
			}
		}
		return baseFragment;
	}

	//注册广播
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("mylogin");
		// Must run after onAttach, since activity is null before then; calling it again registers
		// the same receiver once more.
		this.activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
		isRegistered = true;
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
}
