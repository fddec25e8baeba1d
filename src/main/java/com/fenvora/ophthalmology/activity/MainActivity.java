/*
 * Hosts the tabbed main screen with a sliding left menu. onCreate restores the login state from
 * UserHelper's stored credentials, builds the header and bottom panels, shows the "首页" tab and
 * installs LeftMenuFragment. Bottom-panel clicks go through onBottomPanelClick to setTabSelection,
 * which opens a transaction in mFragmentTransaction. switchFragment then detaches the current
 * tab's fragment and attaches or adds the new one, and commitTransactions commits only when the
 * transaction holds work. onResume returns to the home tab after a logout or a LoginActivity
 * success, and back must be pressed twice within two seconds to exit.
 */
package com.fenvora.ophthalmology.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.fragment.BaseFragment;
import com.fenvora.ophthalmology.fragment.DoctorFragment;
import com.fenvora.ophthalmology.fragment.LeftMenuFragment;
import com.fenvora.ophthalmology.util.MyInteraction;
import com.fenvora.ophthalmology.util.UserHelper;
import com.fenvora.ophthalmology.view.BottomContrlPanel;
import com.fenvora.ophthalmology.view.HeadControlPanel;

public class MainActivity extends SlidingFragmentActivity implements
		BottomContrlPanel.BottomPanelCallback
		{
	/**
	 * mCurrFragTag is the tag of the tab last committed, null until the first commit; patientId is
	 * static so fragments and other screens can read it.
	 */
	public static String patientId, mCurrFragTag;
	private BottomContrlPanel mBottomPanel;
	private HeadControlPanel mHeadPanel;
	private FragmentTransaction mFragmentTransaction;
	private FragmentManager mFragmentManager;
    private SlidingMenu slidingMenu;
    private TextView midle_title;
    private String patientName,patientPhoto,isUser,relation, localUserName,localPassword;
	/**
	 * Set by the first back press and cleared by mHandler 2000 ms later.
	 */
	private static boolean isExit = false;
	public static boolean	isSwitch = false;
	public static final String LEFT_MENUT_TAG = "left_menut_tag";
	private String tag="";
     private int flagid;
	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		setBehindContentView(R.layout.activity_leftmenu);
        getLeftMenu();
		localUserName = UserHelper.getInstance().getLocalUserName();
		localPassword = UserHelper.getInstance().getLocalPassword();
		// The user counts as logged out only when both the stored username and the stored password
		// are empty; if either is present, the cached patient data is loaded.
		if (TextUtils.isEmpty( localUserName ) && TextUtils.isEmpty( localPassword )) {
			UserHelper.getInstance().setIsLogedIn( false );
			UserHelper.getInstance().clearData( );
		}else{
			UserHelper.getInstance().setIsLogedIn( true );
			patientId=UserHelper.getInstance().getPatientId();
			patientName=UserHelper.getInstance().getPatientName();
			patientPhoto=UserHelper.getInstance().getphoto();
		}
		initView();
		mFragmentManager = getSupportFragmentManager();
		midle_title = (TextView) findViewById( R.id.midle_title );
		// The "logout" extra, or -1 when the intent lacks it.
		flagid=getIntent().getIntExtra("logout",-1);
		if (savedInstanceState == null) {
			mCurrFragTag = null;// 新建的界面还没有显示任何标签页
		}
		setDefaultFragment( "首页" );
		initLeftFragment();

	}
	public void getLeftMenu(){
		slidingMenu = getSlidingMenu();
			
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	}

	/** 初始化左边抽屉Fragment */
	private void initLeftFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_leftmenue, new LeftMenuFragment(), LEFT_MENUT_TAG);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onResume(){

		super.onResume();
		// When logged out and not on the doctor page, the cached patient is dropped, the home tab
		// is shown with the "my" and record buttons unchecked, and an open menu is closed.
		if (!UserHelper.getInstance().getIsLogedIn() && !DoctorFragment.isdoctorPage) {
			patientId = null;
			patientName = null;
			flagid=getIntent().getIntExtra("logout",-1);
			UserHelper.getInstance().clearData( );
			setDefaultFragment("首页");
			mBottomPanel.myBtnUnCheck();
			mCurrFragTag="首页";
			midle_title.setText(mCurrFragTag);
			mBottomPanel.RecordBtnUnCheck();
			if(slidingMenu.isMenuShowing()){
				slidingMenu.toggle();
			}
		}else if(UserHelper.getInstance().getIsLogedIn() && LoginActivity.MySuccessLogin){//登录成功时
			// After a successful login the home tab is reselected and titled "首页".
			String fristpage=getIntent().getStringExtra("fristpage");
			setDefaultFragment("首页");
			mBottomPanel.myBtnUnCheck();
			mHeadPanel.setMiddleTitle("首页");
		}
	}
	public void RecordBtn(){
		mBottomPanel.RecordBtnChecked();
	}
	public void DoctorBtn(){
		mBottomPanel.DoctorBtnChecked();
	}
	@Override
	protected void onRestart(){
		super.onRestart();


	}

	private void initView(){
		mBottomPanel = (BottomContrlPanel) findViewById( R.id.bottom_layout );
		if( mBottomPanel != null ){
			mBottomPanel.initBottomPanel();
			mBottomPanel.setBottomCallback( this );
		}

		mHeadPanel = (HeadControlPanel) findViewById( R.id.head_layout );
		if( mHeadPanel != null ){
			mHeadPanel.initHeadPanel();
		}
	}
	/**
	 * Selects the tab by tag, then marks the bottom panel's default button as checked.
	 */
	public void setDefaultFragment(String tag){
		setTabSelection( tag );
		mBottomPanel.defalutBtnChecked();
	}

//底部Fragment切换	
	@Override
	public void onBottomPanelClick(int itemId){
		// itemId is tested as bit flags in the order home, archive, doctor, my, and the first set
		// flag decides the tag.
		if ((itemId & Constant.TAB_FLAG_HOME) != 0) {
			tag="首页";
			mHeadPanel.setLocation_Gone();

		 } else if( (itemId & Constant.TAB_FLAG_PAINT) != 0 ){
			 tag="个人档案";
			mHeadPanel.setRightImage(R.mipmap.add_paint);
			mHeadPanel.setImage();
			mHeadPanel.setLocation_Gone();
		} else if( (itemId & Constant.TAB_FLAG_DOCTOR) != 0 ){
			 tag="专家";
			mHeadPanel.setNoLeftImage();
			 mHeadPanel.setImage();
			 mHeadPanel.setLocation_rela();
			 getSlidingMenu().setTouchModeAbove(2);
		 } else if( (itemId & Constant.TAB_FLAG_MY) != 0 ){
			 tag="我的";
			 mHeadPanel.setNoLeftImage();
			 mHeadPanel.setRightImage(View.GONE);
			 mHeadPanel.setLocation_Gone();
			 getSlidingMenu().setTouchModeAbove(2);
		 }
		setTabSelection( tag );
		mHeadPanel.setMiddleTitle(tag);
	}

	public void setTabSelection(String tag){

		// A fresh transaction is opened on each selection; detachFragment and attachFragment add
		// their steps to it through ensureTransaction.
		mFragmentTransaction = mFragmentManager.beginTransaction();


		switchFragment(tag);
	}

	private void switchFragment(String tag){
		// Selecting the tab already shown does nothing.
		if( !TextUtils.equals( tag, mCurrFragTag ) ){
			if( mCurrFragTag != null && !mCurrFragTag.equals( "" ) ){
				// getFragment for the outgoing tag also pushes patient data into it and sets the
				// header icons; the later call for the new tag overrides those header settings.
				detachFragment( getFragment( mCurrFragTag,patientId,patientName,relation,patientPhoto ) );
			}
			attachFragment(R.id.fragment_content, getFragment( tag,patientId,patientName,relation,patientPhoto ), tag);
			commitTransactions(tag);
		}
	}

	private void commitTransactions(String tag){
		// Commits only a non-empty transaction, and mCurrFragTag changes only here, so when the
		// login screen opens instead of a tab the previous tag stays current.
		if ((mFragmentTransaction != null) && (!mFragmentTransaction.isEmpty())) {
			mFragmentTransaction.commit();
			mCurrFragTag = tag;
			mFragmentTransaction = null;
		}
	}

	/**
	 * Creates a fade transaction only when none is open, so the steps of one tab switch share a
	 * single transaction.
	 */
	private FragmentTransaction ensureTransaction(){
		if (mFragmentTransaction == null) {
			mFragmentTransaction = mFragmentManager.beginTransaction();
			mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}

		return mFragmentTransaction;
	}

	private void attachFragment(int layout, Fragment f, String tag){
		if (f != null) {
			if (f.isDetached()) {
				// Re-attaching the "我的" tab while logged out starts LoginActivity with "fristpage"
				// set to "first" and adds nothing to the transaction, so no commit follows.
				if(tag=="我的"&&!UserHelper.getInstance().getIsLogedIn()){
					Intent  intent=new Intent(MainActivity.this,LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("fristpage", "first");
					intent.putExtra("fragId", 1);
					startActivity(intent);
				}else{
					ensureTransaction();
					mFragmentTransaction.attach(f);}
			} else if (!f.isAdded()) {
				ensureTransaction();
				// A fragment that was never added goes into the container under its tag, which
				// lets findFragmentByTag return it on later switches.
				mFragmentTransaction.add(layout, f, tag);
			}
		} else {
			mFragmentTransaction = null;// 没有可显示的fragment时不切换
		}
	}
	/**
	 * Reuses the fragment found by tag, or creates one through BaseFragment.newInstance; an
	 * existing fragment implementing MyInteraction receives the current patient data. The header
	 * and sliding mode are reset to match the tag on every call.
	 */
	public Fragment getFragment(String tag, String patientId, String patientName, String relation, String patientPhoto){
		this.relation = relation;
		Fragment f = mFragmentManager.findFragmentByTag(tag);
		if (f == null) {
			f = BaseFragment.newInstance(this, tag, patientId, patientName,relation,patientPhoto, mHeadPanel );
		}else{
			if (f instanceof MyInteraction) {
				((MyInteraction) f).interact( patientId, relation, patientPhoto,patientName );
			}
		}
		// Only the "个人档案" tab gets the add icon, the menu icon and full-screen sliding.
		if(tag =="个人档案" ){
			mHeadPanel.setRightImage(R.mipmap.add_paint);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			mHeadPanel.setLeftImage( R.mipmap.img_menu );
		}else{
			mHeadPanel.setRightImage(View.GONE);
			mHeadPanel.setNoLeftImage();
			getSlidingMenu().setTouchModeAbove(2);
		}

		return f;
	}

	private void detachFragment(Fragment f){
		if ((f != null) && (!f.isDetached())) {
			ensureTransaction();
			mFragmentTransaction.detach(f);
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Each delayed message clears isExit, ending the window for a second back press.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage( Message msg ){
			super.handleMessage( msg );
			isExit = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK){
			exit();
			// Returning without calling super leaves the decision to exit(), so the default back
			// handling does not run.
			return false;
		}
		return super.onKeyDown( keyCode, event );
	}
	
	// 两秒内再次按返回键才退出
	private void exit(){
		if( !isExit ){
			isExit = true;
			// The first press starts a 2000 ms timer; a second press before it fires finishes the
			// activity and ends the process with System.exit(0).
			mHandler.sendEmptyMessageDelayed( 0, 2000 );
		}else{
			finish();
			System.exit(0);
		}
	}

}
