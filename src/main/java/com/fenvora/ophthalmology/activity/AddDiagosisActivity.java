/*
 * Collects a patient's eye-image reading request: a check item loaded from the server, sight
 * values for each eye, illness duration, history and description text, and photos from the camera
 * or an album screen. It validates the request and posts it as form data with a "data" JSON object
 * and an MD5Util token. The static Bimp.tempSelectBitmap list is shared with the photo grid
 * adapter and the gallery and album screens, so it is pruned on restart and cleared on each exit
 * path this class handles. A new submission returns an order that is shown in a pay popup, sent to
 * /Pay/pay and handed to an in-package payment activity whose result finishes this screen.
 */
package com.fenvora.ophthalmology.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.adapter.AddPhotoAdapter;
import com.fenvora.ophthalmology.adapter.SeeDpopWindowAdapter;
import com.fenvora.ophthalmology.bean.FileBean;
import com.fenvora.ophthalmology.bean.SpinnerBean;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.util.Bimp;
import com.fenvora.ophthalmology.util.FileUtils;
import com.fenvora.ophthalmology.util.ImageItem;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.view.AddDropDoanListView;
import com.fenvora.ophthalmology.view.CheckItemModelAndView;
import com.fenvora.ophthalmology.view.DropDoanListView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加病例
 */
public class AddDiagosisActivity extends Activity implements
        OnItemSelectedListener, OnClickListener, OnCheckedChangeListener {
    /**
     * Radio group choosing between a reading consultation (type 2) and drawing a case (type 0),
     * handled by onCheckedChanged in this class.
     */
    private RadioGroup add_diagosis_rg;
    private RadioButton first_rb;
    private RadioButton second_rb;
    private RadioButton thrid_rb;
    private LinearLayout down_linear;
    private RelativeLayout back_rela;
    /**
     * Visit time passed in by the caller. onClick treats a non-empty value as a resubmission of an
     * existing reading and a null value as a new manual entry.
     */
    String time;
    private String name;
    private GridView picture_gv;
    private AddPhotoAdapter adapter;
    private List<FileBean.Person> mList;
    private View parentView;
    private DropDoanListView dropDownListView;
    private DropDoanListView drop_down_list_view2;
    private EditText supplement_et;
    private TextView down_linear_bracket;
    private PopupWindow mPopupWindow;
    private LinearLayout mLinear;
    private static final int TAKE_PICTURE = 1;
    private PopupWindow mSeeDPopupWindow;
    private ListView mSlistview;
    private SeeDpopWindowAdapter mSAdapter;
    private Button mAdd_diagosis_ok_btn;
    private String mCheckName;
    private String nID;
    public static final int LOCAL_PICTURE = 2;
    private AddDropDoanListView check_project_sp;
    private EditText add_diagosis_history_et;
    private EditText add_diagosis_desc_et;
    private String id;
    private String vid;
    private RadioGroup mTimeRadioGroup;
    private TextView add_name_tv;
    TextView add_tv;
    /**
     * Submission kind read by onClick: 2 sends a reading request through asyReadInfo or asyagain,
     * and 0 sends a drawn case through asyDraw. It stays 2 until the radio group changes it.
     */
    private int type = 2;
    private Button add_diagosis_ok_btn;
    int checktype;
    private ImageView add_icon_iv;
    private Bitmap bitmap;
    /**
     * Album paths returned by DiagosisAlbumActivity. Null means no album pictures, and the
     * validation in onClick relies on that, so onRestart resets it to null once pruning empties
     * it.
     */
    private ArrayList<CharSequence> imagePathList;
    /**
     * Camera shots keyed by the millisecond timestamp that also names their saved file. The upload
     * loops rebuild each file path from the key, so the key and the saved file name must stay
     * equal.
     */
    private Map<String, Bitmap> takemap = new HashMap<String, Bitmap>();
    /**
     * Check items from the server, replaced wholesale by gainReadSpinner and empty until that
     * request succeeds.
     */
    private ArrayList<SpinnerBean.Data> checkItemList = new ArrayList<SpinnerBean.Data>();
    /**
     * Duration text sent as diseaseTime. This default is sent if the user never touches the time
     * radio group; otherwise it becomes the checked button's label.
     */
    private String mTimeCheckName = "半年以上";
    private RadioButton weekrb;
    private RadioButton monthrb;
    private RadioButton halfrb;
    private RadioButton yearrb;
    private String spinnerName;
    String introductionStr;
    String recordStr;
    String statusInfo;
    /**
     * Placeholder labels shown in the left and right sight drop-downs before a value is picked.
     */
    private String defaultStr = "左眼";
    private String defaultStr2 = "右眼";
    /**
     * Identifier of the reading being resubmitted, sent only by asyagain.
     */
    String readAuditId;
    /**
     * Request code for the activity started in pay(); onActivityResult uses it to route the
     * payment result.
     */
    private final int REQUEST_CODE_PAYMENT = 6;
    /**
     * Order fields filled from a submission response and passed to pay() when the pay button in
     * the popup is tapped. They stay null until a submission returns an order.
     */
    private String order_id;
    private String order_price;
    private String subject;
    private String body;
    private PopupWindow mPayPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in parentView because the photo popup is anchored to it in the
        // grid click handler.
        parentView = getLayoutInflater().inflate(R.layout.adddiagosis_activity,
                null);
        setContentView(parentView);
        // Extras read here: patientId, the displayed name, the avatar bitmap, the visit time that
        // selects resubmission or new entry, and the reading id used for resubmission.
        Intent intent = getIntent();
        id = intent.getStringExtra("patientId");
        name = intent.getStringExtra("name");
        bitmap = intent.getParcelableExtra("icon");
        time = intent.getStringExtra("time");
        readAuditId = intent.getStringExtra("readAuditId");
        // init must run first, because updateText needs down_linear_bracket and PhotoWindown needs
        // picture_gv. PhotoWindown in turn creates the adapter that onResume and onRestart
        // refresh.
        init();
        updateText();
        PhotoWindown();
    }

    // 点击按钮重新上传
    private void asyagain(String url) {
        // Resubmits an existing reading to the given url. The description is read fresh from its
        // field into a local variable, while the history text comes from the recordStr field that
        // onClick filled just before calling this.
        String introductionStr = add_diagosis_desc_et.getText().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("readAuditId", readAuditId);
            jsonObject.put("patientId", id);
            jsonObject.put("checkitemId", check_project_sp.nID);
            jsonObject.put("diseaseTime", mTimeCheckName);
            jsonObject.put("sIntroduction", introductionStr);
            jsonObject.put("sIlRecord", recordStr);
            jsonObject.put("sRSight", drop_down_list_view2.text);
            jsonObject.put("sLSight", dropDownListView.text);
            jsonObject.put("sDescribe", supplement_et.getText().toString());
        } catch (Exception e) {
            e.getMessage();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("data", jsonObject);
        // The map repeats the JSON fields so MD5Util.getToken can derive the token from the same
        // values together with the endpoint name againSumitReadImage.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("readAuditId", readAuditId);
        map.put("patientId", id);
        map.put("checkitemId", check_project_sp.nID);
        map.put("diseaseTime", mTimeCheckName);
        map.put("sIntroduction", introductionStr);
        map.put("sIlRecord", recordStr);
        map.put("sRSight", drop_down_list_view2.text);
        map.put("sLSight", dropDownListView.text);
        map.put("sDescribe", supplement_et.getText().toString());
        String str = MD5Util.getToken(map, "YOUR_TOKEN_SALT",
                "againSumitReadImage");
        params.put("token", str);
        // Camera shots are attached as photo0, photo1 and so on, in the HashMap's key order, each
        // pointing at Photo_LJ/<key>.png on external storage. A shot whose file cannot be attached
        // is skipped without notice, but the counter still advances.
        int i = 0;
        File[] file = new File[Bimp.tempSelectBitmap.size()];
        String SDPATH = Environment.getExternalStorageDirectory()
                + "/Photo_LJ/";
        for (String key : takemap.keySet()) {
            file[i] = new File(SDPATH + key + ".png");
            try {
                params.put("photo" + i, file[i]);
            } catch (Exception e) {
            }
            i++;
        }
        // Album pictures use their own file path as the form field name, so two different files
        // always get different field names.
        if (imagePathList != null) {
            File[] filelocal = new File[imagePathList.size()];
            for (int j = 0; j < imagePathList.size(); j++) {
                filelocal[j] = new File(imagePathList.get(j).toString());
                try {
                    params.put(imagePathList.get(j).toString(), filelocal[j]);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        client.post(url, params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only a 200 response is read, and the server signals success with a data value of
                // the string true. On both outcomes of that check the shared picture list is
                // cleared and the screen closes; on failure the server's statusInfo is shown as a
                // toast first.
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(
                                response.toString());
                        String data = jsonObject.getString("data");
                        String statusInfo = jsonObject.getString("statusInfo");
                        if (data.equals("true")) {
                            Toast.makeText(AddDiagosisActivity.this,
                                    "重新上传成功", Toast.LENGTH_SHORT).show();
                            Bimp.tempSelectBitmap.clear();
                            finish();
                        } else {
                            Toast.makeText(AddDiagosisActivity.this,
                                    statusInfo, Toast.LENGTH_SHORT).show();
                            Bimp.tempSelectBitmap.clear();
                            finish();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        });
    }

    /**
     * Runs when returning from the gallery, where pictures can be removed from
     * Bimp.tempSelectBitmap. Camera entries are matched by bitmap identity and album entries by
     * path, so anything no longer in the shared list is dropped from the upload sets.
     */
    @Override
    protected void onRestart() {
        // 预览中删除的图片不再上传
        List<Bitmap> shown = new ArrayList<Bitmap>();
        List<String> shownPaths = new ArrayList<String>();
        for (ImageItem item : Bimp.tempSelectBitmap) {
            shown.add(item.getBitmap());
            shownPaths.add(item.getImagePath());
        }
        // values() is a live view of the map, so retainAll removes whole entries whose bitmap is
        // gone. For example, with shots A and B and only A still shown, B's key and bitmap leave
        // takemap and B is not uploaded.
        takemap.values().retainAll(shown);
        // retainAll returns true only if something was removed. The list therefore becomes null
        // only when that removal emptied it, which restores the null that onClick reads as no
        // album pictures.
        if (imagePathList != null && imagePathList.retainAll(shownPaths) && imagePathList.isEmpty()) {
            imagePathList = null;
        }
        // The grid is refreshed before the base call so the pruned list shows at once.
        adapter.notifyDataSetChanged();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The avatar came from the launching intent and is drawn only in add_icon_iv, so it is
        // released when the screen is destroyed.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Binds views and listeners, limits history and description to 300 characters each, fills both
     * sight drop-downs from the eye string array, and starts loading the check items.
     */
    private void init() {
        ((TextView) findViewById(R.id.center_text))
                .setText(R.string.addread); // 标题

        add_icon_iv = (ImageView) findViewById(R.id.add_icon_iv);
        add_icon_iv.setImageBitmap(bitmap);
        second_rb = (RadioButton) findViewById(R.id.second_rb);
        thrid_rb = (RadioButton) findViewById(R.id.third_rb);
        add_diagosis_ok_btn = (Button) findViewById(R.id.add_diagosis_ok_btn);
        add_diagosis_ok_btn.setOnClickListener(this);
        dropDownListView = (DropDoanListView) findViewById(R.id.drop_down_list_view);

        add_diagosis_rg = (RadioGroup) findViewById(R.id.add_diagosis_rg);

        down_linear = (LinearLayout) findViewById(R.id.down_linear);
        first_rb = (RadioButton) findViewById(R.id.first_rb);
        add_diagosis_rg.setOnCheckedChangeListener(this);
        check_project_sp = (AddDropDoanListView) findViewById(R.id.check_project_sp);
        mAdd_diagosis_ok_btn = (Button) findViewById(R.id.add_diagosis_ok_btn);
        mAdd_diagosis_ok_btn.setOnClickListener(this);
        back_rela = (RelativeLayout) findViewById(R.id.rela_back); // 返回
        back_rela.setOnClickListener(this);
        picture_gv = (GridView) findViewById(R.id.picture_gv); // 图片
        // LengthFilter truncates typed or pasted input beyond 300 characters instead of rejecting
        // it.
        add_diagosis_history_et = (EditText) findViewById(R.id.add_diagosis_history_et);
        add_diagosis_history_et
                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        300)
                });
        add_diagosis_desc_et = (EditText) findViewById(R.id.add_diagosis_desc_et);
        add_diagosis_desc_et
                .setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                        300)
                });
        mTimeRadioGroup = (RadioGroup) findViewById(R.id.add_diagosis_time_rg); // 时间筛选
        weekrb = (RadioButton) findViewById(R.id.week_rb);
        monthrb = (RadioButton) findViewById(R.id.month_rb);
        halfrb = (RadioButton) findViewById(R.id.half_rb); // 半年以上
        yearrb = (RadioButton) findViewById(R.id.year_rb);
        // Both eyes share the same option list; only the placeholder label differs.
        List<String> stringList = Arrays.asList(getResources().getStringArray(
                R.array.eye));
        // 右眼
        drop_down_list_view2 = (DropDoanListView) findViewById(R.id.drop_down_list_view2);
        drop_down_list_view2.setItemsData(defaultStr2, stringList);
        supplement_et = (EditText) findViewById(R.id.supplement_et);
        dropDownListView.setItemsData(defaultStr, stringList);
        down_linear_bracket = (TextView) findViewById(R.id.down_linear_bracket);
        add_name_tv = (TextView) findViewById(R.id.add_name_tv);
        add_name_tv.setText(name);
        add_name_tv.setOnClickListener(this);
        // Starts the asynchronous check-item request. Until it answers, check_project_sp has no
        // items, and validation reports a missing check item.
        gainReadSpinner();

        // Copies the checked button's label into mTimeCheckName, so the exact visible text is what
        // gets submitted.
        mTimeRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The group's current checked id is compared with each of the four buttons. A
                // cleared group matches none of them and leaves the previous value in place.
                int checked = group.getCheckedRadioButtonId();
                if (weekrb.getId() == checked) {
                    mTimeCheckName = weekrb.getText().toString();
                } else if (monthrb.getId() == checked) {
                    mTimeCheckName = monthrb.getText().toString();
                } else if (halfrb.getId() == checked) {
                    mTimeCheckName = halfrb.getText().toString();
                } else if (yearrb.getId() == checked) {
                    mTimeCheckName = yearrb.getText().toString();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The shared picture list can change while another screen is on top, so the grid is
        // refreshed each time this screen returns. updateText then shows any check name stored by
        // CheckItemModelAndView.
        adapter.notifyDataSetChanged();
        super.onResume();
        updateText();
    }

    private void updateText() {
        // Shows the chosen case name in brackets; a stored name X appears as (X). An empty or null
        // name leaves the previous text untouched.
        if (!TextUtils.isEmpty(CheckItemModelAndView.checkNameStr)) {
            down_linear_bracket.setText("(" + CheckItemModelAndView.checkNameStr
                    + ")");
        }
    }

    // 检查项目
    private void gainReadSpinner() {
        // No request data is needed, so getToken1 derives the token from the salt and the endpoint
        // name checkItemShow alone.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String str = MD5Util.getToken1("YOUR_TOKEN_SALT", "checkItemShow");
        params.put("token", str);
        client.post(Constant.paitentUrl + "/Readimage/checkItemShow", params,
                new JsonHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers,
                            JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {
                            try {
                                Gson gson = new Gson();
                                // The whole response is parsed as SpinnerBean, and its data list
                                // becomes both checkItemList and the drop-down's items, with an
                                // empty default label. A malformed response is swallowed and the
                                // list stays as it was.
                                SpinnerBean readBank = gson.fromJson(
                                        response.toString(),
                                        new TypeToken<SpinnerBean>() {
                                        }.getType());
                                checkItemList = readBank.data;
                                check_project_sp.setItemsData("", checkItemList);
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                    }
                });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        ((TextView) view).setTextColor(Color.WHITE);
        // The position indexes checkItemList directly, so the selecting view must present items in
        // that list's order.
        mCheckName = checkItemList.get(position).sName;
        nID = checkItemList.get(position).nID;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the submit button, the back area, the photo-source popup and the
        // pay popup, all of which register this activity as their listener.
        switch (v.getId()) {
        case R.id.add_diagosis_ok_btn: // 添加
        	//咨询
            if (type == 2) {
                // Both texts are stored in fields because asyReadInfo reads them from there, and
                // asyagain reads recordStr from there.
                recordStr = add_diagosis_history_et.getText().toString();
                introductionStr = add_diagosis_desc_et.getText().toString();
                // A non-empty time means an existing reading is resubmitted through asyagain, and
                // a null time means a new manual entry through asyReadInfo. An empty but non-null
                // time matches neither branch, and the click does nothing.
                if (!TextUtils.isEmpty(time)) { // 判断当前界面是病例还是读片
                    // Checks run in a fixed order, and only the first failing one is reported:
                    // check item, pictures, description, history, right sight, left sight. For
                    // example, with a check item chosen but no picture, only the choose-picture
                    // toast appears even if the text fields are also empty.
                    if (TextUtils.isEmpty(check_project_sp.nID)) {
                        Toast.makeText(AddDiagosisActivity.this,
                                R.string.add_check, Toast.LENGTH_SHORT).show();
                    } else if ((imagePathList == null)
                            && (takemap.size() == 0)) {
                        // Pictures count as present if album paths exist or at least one camera
                        // shot is held.
                        Toast.makeText(AddDiagosisActivity.this,
                                R.string.choose_picture, Toast.LENGTH_SHORT)
                                .show();
                    } else if (TextUtils.isEmpty(introductionStr)) {
                        Toast.makeText(AddDiagosisActivity.this,
                                R.string.input_disease_desc, Toast.LENGTH_SHORT)
                                .show();
                    } else if (TextUtils.isEmpty(recordStr)) {
                        Toast.makeText(AddDiagosisActivity.this,
                                R.string.input_disease, Toast.LENGTH_SHORT)
                                .show();
                    } else if (drop_down_list_view2.text.equals("")) {
                        // An empty text on a sight drop-down is reported as a missing sight value
                        // for that eye.
                        Toast.makeText(AddDiagosisActivity.this,
                                R.string.choose_slight, Toast.LENGTH_SHORT)
                                .show();
                    } else if (dropDownListView.text.equals("")) {
                        Toast.makeText(AddDiagosisActivity.this,
                                R.string.choose_slight, Toast.LENGTH_SHORT)
                                .show();
                    } else if (!TextUtils.isEmpty(check_project_sp.nID)
                            && (imagePathList != null || takemap.size() != 0)
                            && !drop_down_list_view2.text.equals("")
                            && !dropDownListView.text.equals("")
                            && !TextUtils.isEmpty(recordStr)) {
                        asyagain(Constant.paitentUrl + "/Readimage/againSumitReadImage");
                    }
                } else {
                    if (time == null) { // 时间为空说明是手动添加
                        if (TextUtils.isEmpty(check_project_sp.nID)) {
                            Toast.makeText(AddDiagosisActivity.this,
                                    R.string.add_check, Toast.LENGTH_SHORT)
                                    .show();
                        } else if ((imagePathList == null)
                                && (takemap.size() == 0)) {
                            Toast.makeText(AddDiagosisActivity.this,
                                    R.string.choose_picture, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (TextUtils.isEmpty(introductionStr)) {
                            Toast.makeText(AddDiagosisActivity.this,
                                    R.string.input_disease_desc,
                                    Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(recordStr)) {
                            Toast.makeText(AddDiagosisActivity.this,
                                    R.string.input_disease, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (drop_down_list_view2.text.equals("")) {
                            Toast.makeText(AddDiagosisActivity.this,
                                    R.string.choose_slight, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (dropDownListView.text.equals("")) {
                            Toast.makeText(AddDiagosisActivity.this,
                                    R.string.choose_slight, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (!TextUtils.isEmpty(check_project_sp.nID)
                                && (imagePathList != null || takemap.size() != 0)
                                && !drop_down_list_view2.text.equals("")
                                && !dropDownListView.text.equals("")
                                && !TextUtils.isEmpty(recordStr)) {
                            asyReadInfo(Constant.paitentUrl + "/Readimage/patientSubmitReadImage");
                        }
                    }
                }
            } else if (type == 0) {
                // A drawn case skips the form validation here; its case ids come from the static
                // fields on CheckItemModelAndView.
                asyDraw(Constant.paitentUrl + "/Readimage/patientSubmitReadImage");
            }
            break;
        case R.id.rela_back:
            // Leaving clears the shared picture list, so the next opening of this screen starts
            // with an empty grid.
            Bimp.tempSelectBitmap.clear();
            finish();
            break;
        case R.id.parent:
            // Tapping the popup's backdrop closes it the same way as the cancel button.
            mPopupWindow.dismiss();
            mLinear.clearAnimation();
            break;

        case R.id.item_popupwindows_camera:
            photo();
            mPopupWindow.dismiss();
            mLinear.clearAnimation();
            break;
        case R.id.item_popupwindows_photo:
            // From Android M on, write-storage permission is checked at run time. Without it, the
            // permission is requested under LOCAL_PICTURE, and this click ends without opening the
            // album or closing the popup.
            boolean hasWriteStoragePermission = true;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                hasWriteStoragePermission = (android.content.pm.PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            if(!hasWriteStoragePermission) {
                ActivityCompat.requestPermissions(AddDiagosisActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        LOCAL_PICTURE);
                break;
            }
            // The album's result returns to onActivityResult under LOCAL_PICTURE.
            Intent intent = new Intent(AddDiagosisActivity.this,
                    DiagosisAlbumActivity.class);
            startActivityForResult(intent, LOCAL_PICTURE);
            overridePendingTransition(R.animator.activity_translate_in,
                    R.animator.activity_translate_out);
            mPopupWindow.dismiss();
            mLinear.clearAnimation();
            break;
        case R.id.item_popupwindows_cancel:
            mPopupWindow.dismiss();
            mLinear.clearAnimation();
            break;
        case R.id.rela_close:
        	mPayPopupWindow.dismiss();
        	break;
        case R.id.pay_item_popupwindows_btn://支付
        	// Pays the order stored from the last submission response, using channel wx.
        	pay(subject, body, order_price, order_id, "wx");
        	break;
        default:
            break;
        }
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the shared picture list before the default handling closes the activity,
        // matching the back-area click.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bimp.tempSelectBitmap.clear();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 弹出框
    private void PhotoWindown() {
        // Builds the photo-source popup once, full width at the bottom, with a background drawable
        // set so outside taps can dismiss it. It also wires the picture grid to the shared list
        // through AddPhotoAdapter.
        mPopupWindow = new PopupWindow(this);
        View view = this.getLayoutInflater().inflate(
                R.layout.item_popupwindows, null);
        mLinear = (LinearLayout) view.findViewById(R.id.ll_popup);
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button camera_btn = (Button) view
                .findViewById(R.id.item_popupwindows_camera);
        Button photo_btn = (Button) view
                .findViewById(R.id.item_popupwindows_photo);
        Button cancel_btn = (Button) view
                .findViewById(R.id.item_popupwindows_cancel);
        picture_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new AddPhotoAdapter(this);
        picture_gv.setAdapter(adapter);
        camera_btn.setOnClickListener(this);
        photo_btn.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        parent.setOnClickListener(this);
        picture_gv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // A position equal to the number of selected pictures is the cell after the last
                // picture, and it opens the source popup. Any other position opens the gallery
                // with a position extra of "1" and the patient id. With three pictures, positions
                // 0 to 2 open the gallery and 3 opens the popup.
                if (position == Bimp.tempSelectBitmap.size()) {
                    mPopupWindow
                            .showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(AddDiagosisActivity.this,
                            DiagosisGalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", id);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Without an output URI, the camera app returns only a small bitmap in the result's data
     * extra, which onActivityResult reads.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    // 画病例提交
    private void asyDraw(String url) {
        // Submits a drawn case. The patient id falls back to vid when id is null, and checkId and
        // caseId are included only when the static CheckItemModelAndView values are non-empty, in
        // both the JSON and the token map.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            if (id != null) {
                jsonObject.put("patientId", id);
            } else if (vid != null) {
                jsonObject.put("patientId", vid);
            }
            // Doctor and server ids are sent as empty strings in both the JSON and the token map.
            jsonObject.put("doctorId", "");
            jsonObject.put("serverId", "");
            if (!TextUtils.isEmpty(CheckItemModelAndView.checkIdStr)) {
                jsonObject.put("checkId", CheckItemModelAndView.checkIdStr);
            }
            if (!TextUtils.isEmpty(CheckItemModelAndView.checkNameStr)) {
                jsonObject.put("caseId", CheckItemModelAndView.checkNameStr);
            }
        } catch (Exception e) {
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        if (id != null) {
            map.put("patientId", id);
        } else if (vid != null) {
            map.put("patientId", vid);
        }
        map.put("doctorId", "");
        map.put("serverId", "");
        if (!TextUtils.isEmpty(CheckItemModelAndView.checkIdStr)) {
            map.put("checkId", CheckItemModelAndView.checkIdStr);
        }
        if (!TextUtils.isEmpty(CheckItemModelAndView.checkNameStr)) {
            map.put("caseId", CheckItemModelAndView.checkNameStr);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("data", jsonObject);
        String str = MD5Util.getToken(map, "YOUR_TOKEN_SALT",
                "patientSubmitReadImage");
        params.put("token", str);
        client.post(url, params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {

                    try {
                        JSONObject jsonObject = new JSONObject(
                                response.toString());
                        String statusInfo = jsonObject.getString("statusInfo");
                        String status = jsonObject.getString("status");
                        // Status 1001 only adds a toast, and parsing goes on. If data is not an
                        // object with the order fields, the exception is swallowed and no pay
                        // popup appears.
                        if (status.equals("1001")) {
                            Toast.makeText(AddDiagosisActivity.this,
                                    statusInfo, Toast.LENGTH_SHORT).show();
                        }
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        order_id = dataObject.getString("order_id");
                        body = dataObject.getString("body");
                        order_price = dataObject.getString("order_price");
                        subject = dataObject.getString("subject");
                        payPop();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Progress dialog created lazily by asyReadInfo and reused across submissions; progressShow
     * records whether the user cancelled it.
     */
    ProgressDialog pd;
    private boolean progressShow;

    /**
     * Submits a new reading. It builds the same kind of payload as asyagain, but without
     * readAuditId and with the history under sIllRecord, and signs it for patientSubmitReadImage.
     */
    private void asyReadInfo(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("patientId", id);
            jsonObject.put("checkitemId", check_project_sp.nID);
            jsonObject.put("diseaseTime", mTimeCheckName);
            jsonObject.put("sIntroduction", introductionStr);
            jsonObject.put("sIllRecord", recordStr);
            if (!drop_down_list_view2.text.equals("")) {
                jsonObject.put("sRSight", drop_down_list_view2.selectedText);
            }
            if (!dropDownListView.text.equals("")) {
                jsonObject.put("sLSight", dropDownListView.selectedText);
            }
            jsonObject.put("sDescribe", supplement_et.getText().toString());
        } catch (Exception e) {
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("patientId", id);
        map.put("checkitemId", check_project_sp.nID);
        map.put("diseaseTime", mTimeCheckName);
        map.put("sIntroduction", introductionStr);
        map.put("sIllRecord", recordStr);
        map.put("sRSight", drop_down_list_view2.text);
        map.put("sLSight", dropDownListView.text);
        map.put("sDescribe", supplement_et.getText().toString());
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("data", jsonObject);
        String str = MD5Util.getToken(map, "YOUR_TOKEN_SALT",
                "patientSubmitReadImage");
        params.put("token", str);
        // Pictures are attached exactly as in asyagain: camera shots as photo0, photo1 and so on,
        // and album files under their own paths.
        int i = 0;
        File[] file = new File[Bimp.tempSelectBitmap.size()];
        String SDPATH = Environment.getExternalStorageDirectory()
                + "/Photo_LJ/";
        for (String key : takemap.keySet()) {
            file[i] = new File(SDPATH + key + ".png");
            try {
                params.put("photo" + i, file[i]);
            } catch (Exception e) {
            }
            i++;
        }
        if (imagePathList != null) {
            File[] filelocal = new File[imagePathList.size()];
            for (int j = 0; j < imagePathList.size(); j++) {
                filelocal[j] = new File(imagePathList.get(j).toString());
                try {
                    params.put(imagePathList.get(j).toString(), filelocal[j]);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // The dialog appears only when the conditions onClick validated still hold. It cannot be
        // dismissed by touching outside, and cancelling it with back only clears progressShow
        // while the request continues.
        if ((imagePathList != null || takemap.size() != 0)
                && !drop_down_list_view2.text.equals("")
                && !dropDownListView.text.equals("")
                && !TextUtils.isEmpty(check_project_sp.nID)
                && !TextUtils.isEmpty(recordStr)
                && !TextUtils.isEmpty(introductionStr)) {
            progressShow = true;
            if (pd == null) {
                pd = new ProgressDialog(this);
            }

            pd.setCanceledOnTouchOutside(false);
            pd.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    progressShow = false;
                }
            });
            pd.setMessage(getString(R.string.is_request));
            pd.show();
        }

        client.post(url, params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(
                                response.toString());
                        statusInfo = jsonObject.getString("statusInfo");
                        String status = jsonObject.getString("status");
                        // Status 0 carries the order: its id, body, price and subject are stored
                        // for pay(), then the dialog closes and the pay popup opens.
                        if (status.equals("0")) {
                        	JSONObject dataObject = jsonObject.getJSONObject("data");
                        	order_id = dataObject.getString("order_id");
                        	body = dataObject.getString("body");
                        	order_price = dataObject.getString("order_price");
                        	subject = dataObject.getString("subject");
                        	if (pd!=null) {
                        		pd.dismiss();
                        		}
                        	payPop();
                        } else if (!statusInfo.equals("1009")) {
                        	pd.dismiss();
                        	Toast.makeText(AddDiagosisActivity.this, statusInfo, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                } else {
                	// A non-200 answer delivered here closes the dialog and shows a toast with the
                	// last stored statusInfo appended.
                	pd.dismiss();
                	Toast.makeText(AddDiagosisActivity.this, "未请求到连接"+statusInfo, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case TAKE_PICTURE: // 拍照
            // Camera shots are accepted only while fewer than 8 pictures are selected and the user
            // confirmed the shot; with 8 already selected, a new shot is discarded. The timestamp
            // name keys takemap and names the saved file, and the shot is also appended to the
            // shared list so the grid shows it.
            if (Bimp.tempSelectBitmap.size() < 8 && resultCode == RESULT_OK) {
                String fileName = String.valueOf(System.currentTimeMillis());
                Bitmap bm = (Bitmap) data.getExtras().get("data");
                takemap.put(fileName, bm);
                FileUtils.saveBitmap(bm, fileName);

                ImageItem takePhoto = new ImageItem();
                takePhoto.setBitmap(bm);
                Bimp.tempSelectBitmap.add(takePhoto);
            }
            break;
        case LOCAL_PICTURE: // 相册
            // The album list is taken only when the result code is 0. It replaces any earlier
            // album selection instead of extending it.
            if (resultCode == 0) {
                imagePathList = data
                        .getCharSequenceArrayListExtra("imagePath");
            }
            break;
        case REQUEST_CODE_PAYMENT: // 支付回调
        	// The payment activity returns pay_result along with error and extra messages.
        	String result = data.getExtras().getString("pay_result");  
        	String errorMsg = data.getExtras().getString("error_msg"); // 错误信息  
        	String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
        	// On success, a PAY_STATE_ACTION broadcast carries the result under success, and
        	// SuccessActivity opens; otherwise the messages are shown in a dialog. Both outcomes
        	// clear the shared list and finish this screen.
        	if (result.equals("success")) {//如果支付成功
        		Intent intent = new Intent(Constant.PAY_STATE_ACTION);//支付返回广播
        		intent.putExtra("success", result);//支付返回状态
        		sendBroadcast(intent);
        		Intent intent_fea = new Intent(this, SuccessActivity.class);
        		startActivity(intent_fea);
        		
			}else {
				showMsg(result, errorMsg, extraMsg);
			}
        	Bimp.tempSelectBitmap.clear();
        	this.finish();
        	break;
        default:
            break;
        }
    }

    // 支付
    private void pay(String subject, String body, String amount, String orderNo,
    		String channel) {
    	// Sends the order to /Pay/pay, signed for pay. The amount carries the order price string
    	// from the submission response.
    	JSONObject json = new JSONObject();
    	try {
			json.put("subject", subject);
			json.put("body", body);
			json.put("amount", amount);
			json.put("orderNo", orderNo);
			json.put("channel", channel);
		} catch (Exception e) {
		}
    	AsyncHttpClient client = new AsyncHttpClient();
    	RequestParams params = new RequestParams();
    	params.put("data", json);
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put("subject", subject);
    	map.put("body", body);
    	map.put("amount", amount);
    	map.put("orderNo", orderNo);
    	map.put("channel", channel);
    	params.put("data", json);
    	String str = MD5Util.getToken(map, "YOUR_TOKEN_SALT", "pay");
    	params.put("token", str);
    	
    	client.post(Constant.paitentUrl + "/Pay/pay", params, new JsonHttpResponseHandler(){
    		public void onSuccess(int statusCode, Header[] headers,
    				JSONObject response) {
    			super.onSuccess(statusCode, headers, response);
    			if (statusCode==200) {
    				try {
    					JSONObject jsonObject = new JSONObject(response.toString());
    					JSONObject jsonObjectData = jsonObject.getJSONObject("data");
    					// The returned data object is passed as the charge extra to the
    					// wxapi.WXPayEntryActivity class inside this app's own package; for a
    					// package p, that is p.wxapi.WXPayEntryActivity. Its result arrives under
    					// REQUEST_CODE_PAYMENT.
    					Intent intent = new Intent();   
    					String packageName = getPackageName();   
    					ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");   
    					intent.setComponent(componentName);
    					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", jsonObjectData.toString());   
    					// The picture list is cleared before handing off, since the submission
    					// that used it has already been made.
    					Bimp.tempSelectBitmap.clear();
    					startActivityForResult(intent, REQUEST_CODE_PAYMENT);
					} catch (Exception e) {
					}
				}
    		};
    	});
    	
    }
    
    /**
     * Creates a fresh pay popup on each call and shows it at the bottom. One button is labelled
     * with the order price and a currency suffix, and the pay and close taps are routed to
     * onClick.
     */
    private void payPop() {
    	mPayPopupWindow = new PopupWindow(this);
    	View view = this.getLayoutInflater().inflate(
    			R.layout.pop_item_popupwindows, null);
    	mLinear = (LinearLayout) view.findViewById(R.id.ll_popup);
    	mPayPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
    	mPayPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
    	mPayPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    	mPayPopupWindow.setFocusable(true);
    	mPayPopupWindow.setOutsideTouchable(true);
    	mPayPopupWindow.setContentView(view);
    	mPayPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    	
    	Button item_popupwindows_photo = (Button) view.findViewById(R.id.item_popupwindows_photo);
    	item_popupwindows_photo.setText(order_price + "元");
    	Button pay_item_popupwindows_btn = (Button) view.findViewById(R.id.pay_item_popupwindows_btn);
    	pay_item_popupwindows_btn.setOnClickListener(this);
    	RelativeLayout rela_close = (RelativeLayout) view.findViewById(R.id.rela_close);
    	rela_close.setOnClickListener(this);
    }
    
    
    //选择医生
    private void SeeDpopWindow() {
        mSlistview = (ListView) this.getLayoutInflater().inflate(
                R.layout.seedlistivew, null);
        if (mSeeDPopupWindow == null) {
            mSeeDPopupWindow = new PopupWindow(this);
            asySeeDoctor(Constant.paitentUrl + "/Appointment/getPatientAddList");
            mSeeDPopupWindow = new PopupWindow(mSlistview,
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mSeeDPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mSeeDPopupWindow.setFocusable(true);
            mSeeDPopupWindow.setOutsideTouchable(true);
            mSeeDPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        } else {
            mSeeDPopupWindow.dismiss();
            mSeeDPopupWindow = null;
        }
    }

    private void asySeeDoctor(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("patientId", "13");
        } catch (Exception e) {
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("patientId", "13");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("data", jsonObject);
        String str = MD5Util.getToken(map, "YOUR_TOKEN_SALT",
                "getPatientAddList");
        params.put("token", str);
        client.post(url, params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    seeDoctorProcessData(response.toString());
                }
            }
        });
    }

    private void seeDoctorProcessData(String result) {
        mList = new ArrayList<FileBean.Person>();
        Gson gson = new Gson();
        FileBean pList = gson.fromJson(result, new TypeToken<FileBean>() {
        }.getType());
        FileBean.UserBean userBean = pList.getData().getUser();
        List<FileBean.VisitBean> visitList = pList.getData().getVisit();
        mList.add(userBean);
        mList.addAll(visitList);
        mSAdapter = new SeeDpopWindowAdapter(this, mList);
        mSlistview.setFocusable(true);
        mSlistview.setItemsCanFocus(true);
        mSlistview.setAdapter(mSAdapter);
        mSAdapter.notifyDataSetChanged();
        mSlistview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            }
        });
    }

    /**
     * Switches the form between modes. Picking the third button sets type 0, hides the reading
     * form, swaps which button is visible and checks the second one. That check re-enters this
     * listener through the second branch and opens DrawPaintActivity with id and vid. Picking the
     * first button restores type 2 and the form.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int checked = group.getCheckedRadioButtonId();
        if (first_rb.getId() == checked) { // 读片咨询者
            type = 2;
            down_linear.setVisibility(View.VISIBLE);
            second_rb.setVisibility(View.GONE);
            thrid_rb.setVisibility(View.VISIBLE);
        } else if (thrid_rb.getId() == checked) { // 画病例
            type = 0;
            down_linear.setVisibility(View.GONE);
            thrid_rb.setVisibility(View.GONE);
            second_rb.setVisibility(View.VISIBLE);
            second_rb.setChecked(true); // 选中“已选病例”即打开画病例
        } else if (second_rb.getId() == checked) {
            Intent intent = new Intent(this, DrawPaintActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("vid", vid);
            startActivity(intent);
        } else {
            // With nothing checked, the form and both extra buttons are hidden, and type keeps its
            // last value.
            down_linear.setVisibility(View.GONE);
            second_rb.setVisibility(View.GONE);
            thrid_rb.setVisibility(View.GONE);
        }
    }

    // 点击不是EditText的地方便能隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden when the focused view is an EditText and the press
        // lands outside it. The event then continues normally, so the touched view still receives
        // it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions follow the default route: the window's view tree first, then onTouchEvent.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused field's rectangle in window coordinates, using
     * strict bounds so a touch exactly on an edge counts as outside. For a field at left 20, top
     * 300, 400 wide and 100 high, a touch at (100, 350) returns false and one at (100, 450)
     * returns true. A null or non-EditText focus returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Joins the title with each non-empty message on its own line, then shows the result in a
     * dialog whose OK button only closes it. For example, fail with an empty first message and
     * timeout as the second gives fail, then timeout on the next line.
     */
    public void showMsg(String title, String msg1, String msg2) {
    	String str = title;
    	if (msg1.length() != 0) {
    		str += "\n" + msg1;
    	}
    	if (msg2.length() != 0) {
    		str += "\n" + msg2;
    	}
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(str);
    	builder.setTitle("提示");
    	builder.setPositiveButton("OK",
    			null);
    	builder.create().show();
    }

}
