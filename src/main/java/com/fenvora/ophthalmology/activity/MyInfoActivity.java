/*
 * Shows the patient's profile and lets them change their avatar. onCreate binds the views and,
 * when the intent carries a patientId, posts a signed request whose reply fills the text views and
 * the m* fields and sets a result intent. Tapping the avatar opens a bottom popup for camera or
 * gallery; once storage permissions are granted, the chosen picture goes to the system crop
 * screen, and the cropped bitmap is saved to an app file and uploaded. A receiver registered in
 * onCreate and removed in onDestroy refreshes the fields from login and edit broadcasts. take_file
 * and img_file carry the picked picture from onActivityResult to uploadPatientIcon.
 */
package com.fenvora.ophthalmology.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.manager.ImageCacheManager;
import com.fenvora.ophthalmology.manager.RequestManager;
import com.fenvora.ophthalmology.util.FileUtil;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.util.UserHelper;
import com.fenvora.ophthalmology.view.CircleImageView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyInfoActivity extends Activity implements View.OnClickListener {
    public static final String BACK_VALUE = "back";
    /**
     * Name of the camera output file in the external storage root; goCamera creates it and
     * onActivityResult case 1 rebuilds the same path, so both rely on this constant.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.png";
    /**
     * Request code of the crop screen; it must differ from 1 (camera) and 2 (gallery), which share
     * the same switch in onActivityResult.
     */
    private final int REQUESTCODE_CUTTING = 9;
    private LinearLayout mLinear;// 弹出窗口
    /**
     * Permission request codes; onRequestPermissionsResult uses them to decide whether to open the
     * camera or the gallery after a grant.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_AND_WRITE_EXTERNAL_STORAGE = 7;
    private static final int MY_PERMISSIONS_REQUEST_GALLERY = 8;
    /**
     * Built anew by initpop on each avatar tap; the popup buttons dismiss it in onClick.
     */
    private PopupWindow mPopupWindow;
    private RelativeLayout rela_back;
    private TextView right_text;
    private View parentView;
    private String patientId;
    /**
     * take_file is the camera shot and later the cropped copy, img_file the gallery pick;
     * uploadPatientIcon sends take_file if set, else img_file.
     */
    private File file, img_file, take_file;
    private String filePath;
    private Bitmap bm;
    private TextView info_name_tv, info_sex_tv, info_age_tv, info_phone_tv, info_card_tv;
    private TextView center_info, my_info_name_tv;
    private CircleImageView myinfo_icon_iv;

    /**
     * Current profile values: read from the views in onCreate, overwritten by the server reply and
     * by broadcasts, and passed on to EditInfoActivity.
     */
    private String mName, mSex, mage, mIDCase, mphone;
    /**
     * Disk cache settings for createImageCache: 1024 * 1024 = 1,048,576 bytes, JPEG at quality
     * 100.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
    private static int DISK_IMAGECACHE_QUALITY = 100;
    private String patientName;
    private String urlPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand because parentView is also needed as the anchor for the popup in
        // initpop.
        parentView = getLayoutInflater().inflate(R.layout.info_activity, null);
        setContentView(parentView);

        init(parentView);
        // Without a non-empty patientId no request is sent and the views keep the layout's own
        // texts.
        patientId = getIntent().getStringExtra("patientId");
        if (!TextUtils.isEmpty(patientId)) {
            String url = Constant.paitentUrl + "/Patient/patientInfo";
            requestPatientInfo(url);
        }

        // The request above is asynchronous, so these reads take the layout's initial texts; the
        // reply overwrites the fields later in its callback.
        mName = info_name_tv.getText().toString();
        mphone = info_phone_tv.getText().toString();
        mIDCase = info_card_tv.getText().toString();
        mage = info_age_tv.getText().toString();
        mSex = info_sex_tv.getText().toString();

        // Registered here and unregistered in onDestroy, so broadcasts reach the screen for its
        // whole life.
        registerBoradcastReceiver();
    }

    /**
     * 初始化方法
     *
     * @param parentView
     */
    private void init(View parentView) {
        my_info_name_tv = (TextView) parentView.findViewById(R.id.my_info_name_tv);
        center_info = (TextView) parentView.findViewById(R.id.center_text);
        center_info.setText(R.string.my_Info);
        right_text = (TextView) parentView.findViewById(R.id.right_text);
        right_text.setText(R.string.edit);
        right_text.setOnClickListener(this);
        info_name_tv = (TextView) parentView.findViewById(R.id.info_name_tv);
        info_sex_tv = (TextView) parentView.findViewById(R.id.info_sex_tv);
        info_age_tv = (TextView) parentView.findViewById(R.id.info_age_tv);
        info_phone_tv = (TextView) parentView.findViewById(R.id.info_phone_tv);
        info_card_tv = (TextView) parentView.findViewById(R.id.info_card_tv);
        // Uses the activity's findViewById rather than parentView; this works because parentView
        // is already the content view.
        myinfo_icon_iv = (CircleImageView) findViewById(R.id.myinfo_icon_iv);
        myinfo_icon_iv.setOnClickListener(this);
        rela_back = (RelativeLayout) findViewById(R.id.rela_back);
        rela_back.setOnClickListener(this);
    }

    /**
     * popupwindows 相机还是相册
     */
    private void initpop() {

        // A new window and content view each time, so mLinear always points at the popup currently
        // shown.
        mPopupWindow = new PopupWindow(this);

        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);

        mLinear = (LinearLayout) view.findViewById(R.id.ll_popup);

        mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置点击窗口外边窗口消失
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置此参数获得焦点，否则无法点击
        mPopupWindow.setFocusable(true);
        // Together with the background drawable, this lets a touch outside the popup dismiss it.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        parent.setOnClickListener(this);

        // 在底部显示
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 请求个人信息
     *
     * @param url
     */
    private void requestPatientInfo(String url) {
        // The data JSON holds patientId only when it is non-empty; otherwise it goes out as an
        // empty object.
        JSONObject jsonObject = new JSONObject();// json数据源
        try {
            if (!TextUtils.isEmpty(patientId)) {
                jsonObject.put("patientId", patientId);
            }
        } catch (Exception ex) {

        }

        AsyncHttpClient client = new AsyncHttpClient();

        // The signing map carries the same patientId as the data JSON, and the last getToken
        // argument matches the endpoint name at the end of the URL.
        Map<String, Object> map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(patientId)) {
            map.put("patientId", patientId);
        }
        String token = MD5Util.getToken(map, "SIGNING_KEY_PLACEHOLDER",
                "patientInfo");// 获取数字签名
        RequestParams params = new RequestParams();
        params.put("data", jsonObject);
        params.put("token", token);
        // Only onSuccess is overridden, and only status 200 is handled, so failed requests change
        // nothing on screen.
        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    try {
                        // getString throws if a key is missing, so an incomplete reply stops at
                        // that key, and the catch drops the rest of the updates.
                        JSONObject object = new JSONObject(response.toString());
                        JSONObject data = object.getJSONObject("data");
                        mName = data.getString("mName");
                        mSex = data.getString("mSex");
                        mage = data.getString("mage");
                        mphone = data.getString("mphone");
                        mIDCase = data.getString("mIDCase");
                        String mphoto = data.getString("mphoto");
                        // The avatar URL is Constant.imageUrl followed by the server's relative
                        // photo path.
                        ImageLoader.getInstance().displayImage(Constant.imageUrl + mphoto, myinfo_icon_iv);
                        // Stores the server photo path through UserHelper so it is kept beyond
                        // this screen.
                        UserHelper.getInstance().savephoto(mphoto);
                        my_info_name_tv.setText(mName);
                        info_name_tv.setText(mName);
                        info_sex_tv.setText(mSex);
                        info_age_tv.setText(mage);
                        info_phone_tv.setText(mphone);
                        info_card_tv.setText(mIDCase);
                        // 保存信息
                        Intent intent = new Intent();
                        // Result code 10 with sex, age and photo; it is set only after a
                        // successful load and is delivered to the caller when this activity
                        // finishes.
                        intent.putExtra("sex", mSex);
                        intent.putExtra("age", mage);
                        intent.putExtra("photo", mphoto);
                        setResult(10, intent);

                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }

        });
    }

    /**
     * 获取手机设备尺寸
     */
    private void initWindowHW() {
        // Writes the display size in pixels into static fields of AddSeeDoctorActivity; for
        // example, a 1080 by 1920 display gives WIN_WIDTH 1080 and WIN_HEIGHT 1920.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        AddSeeDoctorActivity.WIN_WIDTH = metric.widthPixels; // 屏幕宽度（像素）
        AddSeeDoctorActivity.WIN_HEIGHT = metric.heightPixels;
    }

    private void initHeadCache() {
        // Sets up RequestManager, then the disk image cache with the constants above.
        RequestManager.init(this);
        createImageCache();
    }

    private void createImageCache() {
        // The cache is given the package code path and a DISK cache type, using the size, format
        // and quality constants.
        ImageCacheManager.getInstance().init(this, this.getPackageCodePath(),
                DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT,
                DISK_IMAGECACHE_QUALITY, ImageCacheManager.CacheType.DISK);
    }

    /**
     * 上传病人头像
     *
     * @param urlPath
     */
    private void uploadPatientIcon(String urlPath) {
        // Same data and token scheme as requestPatientInfo, but the token is signed for
        // "uploadImage" and patientId is added without an emptiness check.
        JSONObject jsonObject = new JSONObject();// json数据源
        try {
            jsonObject.put("patientId", patientId);
        } catch (Exception ex) {
            ex.getMessage();
        }

        AsyncHttpClient client = new AsyncHttpClient();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("patientId", patientId);
        String token = MD5Util.getToken(map, "SIGNING_KEY_PLACEHOLDER", "uploadImage");// 获取数字签名

        RequestParams params = new RequestParams();

        params.put("data", jsonObject);
        params.put("token", token);

        // If both files are null, no photo part is added; a FileNotFoundException is only printed,
        // and the request is still posted.
        try {
            if (take_file != null) {
                params.put("photo", take_file);
            } else if (img_file != null) {
                params.put("photo", img_file);
            }

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        client.post(urlPath, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Besides HTTP 200, the body's status must be "0"; any other status shows the
                    // server's statusInfo text as a toast.
                    if (statusCode == 200) {
                        JSONObject object = new JSONObject(response.toString());
                        String status = object.getString("status");
                        String statusInfo = object.getString("statusInfo");
                        if (status.equals("0")) {
                            Toast.makeText(MyInfoActivity.this, R.string.head_modify_success, Toast.LENGTH_SHORT).show();
                            // Broadcasts the new server path under action "update_icon" and extra
                            // "icon", after saving it through UserHelper.
                            Intent intent = new Intent("update_icon");
                            String icon = object.getJSONObject("data").getString("photo");// 服务器上的头像路径
                            UserHelper.getInstance().savephoto(icon);
                            intent.putExtra("icon", icon);
                            sendBroadcast(intent);
                        } else {
                            Toast.makeText(MyInfoActivity.this, statusInfo, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
            }
        });
    }

    /**
     * dp 转像素，根据设备密度调整控件大小参数
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dp2Px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 11dp at density 1.5 gives
        // 16.5 + 0.5 = 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Request codes: 1 camera, 2 gallery, 9 crop. Any result other than RESULT_OK, such as a
     * cancelled crop, is ignored, and there is no case for the editor's 0x28.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 仅处理成功返回的结果
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera wrote to the path given in EXTRA_OUTPUT, so the same path is
                    // rebuilt here instead of being read from data.
                    File file2 = new File(Environment.getExternalStorageDirectory()
                            + "/" + IMAGE_FILE_NAME);
                    take_file = file2;
                    startPhotoZoom(Uri.fromFile(file2));
                    break;
                case 2:
                    // Cleared so that an earlier camera shot does not take priority over this
                    // gallery pick when uploading.
                    take_file = null;
                    // Called for its side effect of setting img_file from the MediaStore row of
                    // the picked image.
                    getBitmapFromLocal(data.getData());
                    startPhotoZoom(Uri.fromFile(img_file));
                    break;
                case REQUESTCODE_CUTTING:
                    // The crop screen may return no intent; in that case nothing is shown or
                    // uploaded.
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 启动系统裁剪界面
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a square (1:1) crop scaled to 300 by 300 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // Makes the crop screen return the bitmap itself in the extras under "data", which
        // setPicToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // Shows the cropped bitmap, saves it as temphead1.jpg in app storage through FileUtil, and
        // points take_file at that same name before uploading; the two file names must match.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            myinfo_icon_iv.setImageBitmap(photo);
            FileUtil.saveFile(this, "temphead1.jpg", photo);
            take_file = getFileStreamPath("temphead1.jpg");// 上传裁剪后的头像
            String url = Constant.paitentUrl + "/Patient/uploadImage";
            uploadPatientIcon(url);
        }
    }

    /**
     * 注册广播接受者
     **/
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        /* 注册广播*/
        myIntentFilter.addAction(LoginActivity.ACTION_NAME);
        // Two actions are handled: the login action and "editBroadCast".
        myIntentFilter.addAction("editBroadCast");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 广播接受者: LoginActivity.ACTION_NAME 与 editBroadCast
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches read the name, sex, age and idcode extras; only the edit branch also
            // updates the phone, from extra "ephone".
            String action = intent.getAction();//获取已注册广播中的action字符串
            if (action.equals(LoginActivity.ACTION_NAME)) {
                //接收数据动作, 处理自己的逻辑......
                mName = intent.getStringExtra("name");
                mSex = intent.getStringExtra("sex");
                mage = intent.getStringExtra("age");
                mIDCase = intent.getStringExtra("idcode");

                info_name_tv.setText(mName);
                info_sex_tv.setText(mSex);
                info_age_tv.setText(mage);
                info_card_tv.setText(mIDCase);

            } else if (action.equals("editBroadCast")) {
                mName = intent.getStringExtra("name");
                mSex = intent.getStringExtra("sex");
                mage = intent.getStringExtra("age");
                mIDCase = intent.getStringExtra("idcode");
                mphone = intent.getStringExtra("ephone");
                // The phone view is updated only on edit broadcasts; a login broadcast keeps the
                // previous number.
                info_phone_tv.setText(mphone);

                info_name_tv.setText(mName);
                info_sex_tv.setText(mSex);
                info_age_tv.setText(mage);
                info_card_tv.setText(mIDCase);


            }
        }
    };

    /**
     * 按路径读取图片
     *
     * @param imgPath
     * @return
     */

    public Bitmap getBitmap(String imgPath) {
        // Get bitmap through image path
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Decodes at full size (sample size 1) in RGB_565, at 2 bytes per pixel; a 1000 by 1000
        // image takes about 2,000,000 bytes.
        newOpts.inJustDecodeBounds = false;
        newOpts.inSampleSize = 1;// 图片长宽为原来1/1
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // Do not compress
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, newOpts);
        return bitmap;
    }

    /**
     * 相册选择时获取文件路径
     *
     * @param uri
     * @return 始终为 null
     */
    private Bitmap getBitmapFromLocal(Uri uri) {
        // Queries the content resolver for the picked URI and takes the file path from the first
        // row's DATA column; it sets filePath and img_file but never sets bitmap.
        Bitmap bitmap = null;
        // 从系统表中查询指定Uri对应的照片
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));// 获取照片路径
            img_file = new File(filePath);
            cursor.close();
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rela_back:
                // Going back first fires a fresh profile request, then finishes.
                if (!TextUtils.isEmpty(patientId)) {
                    String url = Constant.paitentUrl + "/Patient/patientInfo";
                    requestPatientInfo(url);
                }
                finish();
                break;
            case R.id.myinfo_icon_iv:
                initpop();
                break;
            case R.id.right_text:
                // Launched with request code 0x28 (40) and the current values; onActivityResult
                // has no case for it, and the fields are refreshed by the receiver's editBroadCast
                // branch.
                Intent intent = new Intent(this, EditInfoActivity.class);
                intent.putExtra("mName", mName);
                intent.putExtra("mphone", mphone);
                intent.putExtra("mIDCase", mIDCase);
                intent.putExtra("mSex", mSex);
                intent.putExtra("mage", mage);
                startActivityForResult(intent, 0x28);
                break;
            // Both read and write storage must already be granted; otherwise the camera opens from
            // onRequestPermissionsResult. The popup is dismissed either way.
            case R.id.item_popupwindows_camera:
                // 申请权限
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                        (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.
                            permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_READ_AND_WRITE_EXTERNAL_STORAGE);
                } else {
                    goCamera();// 相机拍照
                }
                mPopupWindow.dismiss();
                mLinear.clearAnimation();
                break;
            case R.id.item_popupwindows_photo:
                // 申请权限
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                        (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.
                            permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSIONS_REQUEST_GALLERY);
                } else {
                    goGallary();
                }
                mPopupWindow.dismiss();
                mLinear.clearAnimation();
                break;
            case R.id.item_popupwindows_cancel:
                mPopupWindow.dismiss();
                mLinear.clearAnimation();
                break;
        }

    }

    // 授权之后再打开相机或相册
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only when exactly two results come back and both are granted; if either is denied
        // nothing opens, and the user must choose again.
        if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == MY_PERMISSIONS_REQUEST_READ_AND_WRITE_EXTERNAL_STORAGE) {
                goCamera();
            } else if (requestCode == MY_PERMISSIONS_REQUEST_GALLERY) {
                goGallary();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the avatar bitmap before the activity is torn down, then unregisters the receiver
        // that onCreate registered.
        if (myinfo_icon_iv != null) {
            myinfo_icon_iv.setImageBitmap(null);
        }
        if (bm != null) {
            bm.recycle();
        }
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * ACTION_PICK on the external images URI, with request code 2, which onActivityResult handles
     * as a gallery pick.
     */
    private void goGallary() {
        // 创建一个Intent，ACTION_PICK起到选择的作用，因而选择文件的界面也完全不用我们去考虑
        Intent intentFromGallery = new Intent();
        // 设置文件类型
        intentFromGallery.setType("image/*");
        // Pick an item from the data
        intentFromGallery
                .setAction(Intent.ACTION_PICK);
        intentFromGallery
                .setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intentFromGallery, 2);
    }

    /**
     * Creates the empty target file first, then passes its URI as EXTRA_OUTPUT so the camera
     * writes the full photo there and returns code 1.
     */
    private void goCamera() {
        // 创建一个Intent动作为MediaStore.ACTION_IMAGE_CAPTURE
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 创建存放图片的文件
        file = new File(Environment.getExternalStorageDirectory(),
                IMAGE_FILE_NAME);
        // 如果文件不存在则创建一个
        if (!file.exists()) {

            try {
                file.createNewFile();

            } catch (IOException e) {

                // A failed createNewFile is only printed; the camera is still launched with that
                // path.
                e.printStackTrace();
            }
        }

        // 为Intent设置EXTRA参数（照相图片的保存路径）
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(file));
        // 启动
        startActivityForResult(intentFromCapture, 1);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
