/*
 * Shows one patient's file: a header with an avatar and name, and a ViewPager with two tabs (a
 * record tab and an expert-consult tab) linked to a tab indicator and an underline indicator. The
 * patient id, name and photo are set first from the fragment arguments and then from UserHelper
 * when logged in. They are replaced later by login or icon broadcasts, activity results and
 * interact calls. Most of these paths post the id to the patientInfo endpoint, and processData
 * then picks the header layout from the returned name and photo plus the stored relation. The
 * views, tabs and receiver are all set up in init, which the other methods depend on.
 */
package com.fenvora.ophthalmology.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.activity.DiagosisRoomActivity;
import com.fenvora.ophthalmology.activity.LoginActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.activity.PersonalHistoryActivity;
import com.fenvora.ophthalmology.adapter.ContentPagerAdapter;
import com.fenvora.ophthalmology.bean.InfoBean;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.util.MyInteraction;
import com.fenvora.ophthalmology.util.UserHelper;
import com.fenvora.ophthalmology.view.CircleImageView;
import com.fenvora.ophthalmology.view.TabPageIndicator;
import com.fenvora.ophthalmology.view.UnderlinePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 档案Fragment
 */
public class ContentFragment extends BaseFragment implements View.OnClickListener, MyInteraction{

    private CircleImageView content_iv;
    private TextView name_person_tv,name_inner2,name_person_tv2;

    /**
     * Cached in onCreate because init reads it later, during onCreateView, through initrgument.
     */
    private Bundle arguments;
    private String[] titleStr;//存放头部title数组数据
    /**
     * Request code for the login screen started from the avatar case in onClick; onActivityResult
     * checks it to reload the patient.
     */
    public static final int personalCode=10;
    /**
     * Shared patient state written by arguments, UserHelper, broadcasts, onActivityResult and
     * interact; whichever writes last decides what the next request and the tabs use.
     */
    private String idStr,patientName,patientPhoto,relation;
    /**
     * Last parsed patientInfo response, replaced on every successful processData call.
     */
    private InfoBean patient;
    private TextView center_text,introduce_person_tv;
    private LinearLayout head_layout;
    private Button history_person_text;
    private ImageView host_iv,notice_file_iv ;

    private RelativeLayout picture_rela;
    private ImageView picture2_iv;

    /**
     * The two pager tabs; interact clears and refills this same list so the tabs follow the
     * switched patient.
     */
    private ArrayList<BaseTab> arrayList;
    private TabPageIndicator personfile_indictor;
    private ViewPager personfile_vp;
    private UnderlinePageIndicator mUnderlinePagerIndicator;
    /**
     * Handles two actions: a login broadcast that resets the patient and reloads it from the
     * server, and "update_icon", which only swaps the avatar image.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(action.equals(LoginActivity.ACTION_NAME)){//登录广播
                idStr=intent.getStringExtra("patientId");
                patientName=intent.getStringExtra("patientName");
                patientPhoto=intent.getStringExtra("patientPhoto");
                // The real name is shown only while logged in; otherwise the placeholder string
                // resource is shown even though the name was read.
                if(UserHelper.getInstance().getIsLogedIn()){
                    name_person_tv.setText(patientName);
                }else{
                    name_person_tv.setText(R.string.patient_name);
                }
                ImageLoader.getInstance()
                        .displayImage(Constant.imageUrl + patientPhoto, content_iv);
                // Reloads the full profile so processData can redraw the header from server data.
                asyInfo(Constant.paitentUrl + "/Patient/patientInfo",idStr);
            }else if(action.equals("update_icon")){
                // No request is made here; only the avatar changes, loaded from the image base URL
                // plus the new icon path.
                patientPhoto=intent.getStringExtra("icon");

                ImageLoader.getInstance().displayImage(Constant.imageUrl + patientPhoto, content_iv);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, and init then finds every view on this tree.
        View view=View.inflate(activity, R.layout.personfile_activity, null);
        init(view);
        return view;
    }

    private void init(View view){
        // 从资源文件中获取ViewPager选项的标题
        titleStr = getResources().getStringArray(R.array.indicator);
        // 找到控件
        content_iv =  (CircleImageView) view.findViewById(R.id.picture);
        name_person_tv =  (TextView) view.findViewById(R.id.name_person_tv);
        personfile_indictor = (TabPageIndicator) view
                .findViewById(R.id.personfile_indictor);
        personfile_vp = (ViewPager) view.findViewById(R.id.personfile_vp);
        mUnderlinePagerIndicator=(UnderlinePageIndicator) view.findViewById(R.id.underline_indicator);
        history_person_text=(Button) view.findViewById(R.id.history_person_text);
        center_text= (TextView) view.findViewById(R.id.center_text);
        head_layout= (LinearLayout) view.findViewById(R.id.head_layout);

        picture2_iv=(ImageView) view.findViewById(R.id.picture2_iv);
        picture_rela= (RelativeLayout) view.findViewById(R.id.picture_rela);
        name_inner2=(TextView) view.findViewById(R.id.name_inner2);
        name_person_tv2=(TextView) view.findViewById(R.id.name_person_tv2);

        host_iv=(ImageView) view.findViewById(R.id.host_iv);
        notice_file_iv=(ImageView) view.findViewById(R.id.notice_file);
        introduce_person_tv=(TextView) view.findViewById(R.id.introduce_person_tv);

        // Order matters: initrgument fills the fields from the arguments first, and isLogin then
        // overwrites id, photo and name from UserHelper when logged in, so only relation from the
        // arguments survives in that case.
        initrgument();
        isLogin();
        history_person_text.setOnClickListener(this);
        arrayList = new ArrayList<BaseTab>();

        // Both tabs are built after the id is resolved above, so they get the same patient id.
        arrayList.add(new RecordFragment(activity,idStr));
        arrayList.add(new ExpertConsultTab(activity, idStr,patientName));
        // 设置ViewPager适配器和关键字显示ViewPager内容
        personfile_vp.setAdapter(new ContentPagerAdapter(activity,
                arrayList, titleStr));
        // 将ViewPager与indicator联动
        mUnderlinePagerIndicator.setViewPager(personfile_vp);
        // Fades are turned off so the underline stays visible while pages change.
        mUnderlinePagerIndicator.setFades(false);
        personfile_indictor.setViewPager(personfile_vp);
        // Ignoring the pager in the sliding menu keeps horizontal swipes over the tabs with the
        // pager.
        if (activity instanceof MainActivity) { // PersonalFileActivity hosts it without a sliding menu
        MainActivity act=(MainActivity)activity;
        act.getSlidingMenu().addIgnoredView(personfile_vp);
        }
        // 将indicator与ViewPager联动
        personfile_indictor.setOnPageChangeListener(mUnderlinePagerIndicator);

        // The profile is fetched only when there is both an id and a login; logged-out users keep
        // the placeholder header.
        if(idStr!=null&&UserHelper.getInstance().getIsLogedIn())
            asyInfo(Constant.paitentUrl + "/Patient/patientInfo",idStr);
        // 注册广播
        registerBoradcastReceiver();

        host_iv.setOnClickListener(this);
    }

    /**
     * 获取传递的数据
     */
    private void initrgument(){
        // With no arguments, the fields stay null until isLogin or a later event sets them.
        if(arguments!=null){
            idStr=arguments.getString("patientId");
            patientName=arguments.getString("patientName");
            patientPhoto=arguments.getString("patientPhoto");
            relation=arguments.getString("relation");
            if(UserHelper.getInstance().getIsLogedIn()){
                name_person_tv.setText(patientName);
            }else{
                name_person_tv.setText(R.string.patient_name);
            }
            ImageLoader.getInstance().displayImage(Constant.imageUrl + patientPhoto,content_iv);
        }
    }

    /**
     * 判断是否已登录
     */
    private void isLogin(){
        // A non-empty switched-patient id takes precedence over the account's own patient id and
        // photo, while the name always comes from getPatientName.
        if(UserHelper.getInstance().getIsLogedIn()){
            if(!TextUtils.isEmpty(UserHelper.getInstance().getSwitchPatientId())){
                idStr=UserHelper.getInstance().getSwitchPatientId();
                patientPhoto=UserHelper.getInstance().getSwitchPhoto();
            }else{
                idStr=UserHelper.getInstance().getPatientId();//患者id
                patientPhoto=UserHelper.getInstance().getphoto();//患者头像
            }
        	patientName=UserHelper.getInstance().getPatientName();//患者姓名
            name_person_tv.setVisibility(View.VISIBLE);
            name_person_tv2.setVisibility(View.GONE);
            picture_rela.setVisibility(View.GONE);
            content_iv.setVisibility(View.VISIBLE);
            notice_file_iv.setVisibility(View.VISIBLE);
            introduce_person_tv.setVisibility(View.VISIBLE);
            name_person_tv.setText(patientName);
            ImageLoader.getInstance().displayImage(Constant.imageUrl + patientPhoto, content_iv);
        }else{
            // Logged out: shows the default icon and placeholder name without loading any remote
            // image.
            picture_rela.setVisibility(View.GONE);
            content_iv.setVisibility(View.VISIBLE);
            name_person_tv.setVisibility(View.VISIBLE);
            name_person_tv2.setVisibility(View.GONE);
            name_person_tv.setText(R.string.patient_name);
            content_iv.setImageResource(R.mipmap.default_icon);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View initView() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in init is unregistered against the same host activity here.
        if(mBroadcastReceiver!=null)
            activity.unregisterReceiver(mBroadcastReceiver);//取消注册广播

    }

    @Override
    public void initData() {
        super.initData();

    }

    /**
     * 请求网络数据接口
     * @param url
     */
    private void asyInfo(String url,String idStr){
        // The id is sent twice: as JSON in the "data" parameter and in the map from which the
        // token is computed, so both must hold the same value.
        JSONObject object=new JSONObject();
        try {
            object.put("patientId", idStr);
        } catch (Exception e) {
            e.getMessage();
        }
        Map<String,Object> maps=new HashMap<String,Object>();
        maps.put("patientId", idStr);
        AsyncHttpClient  client=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("data", object);
        // The token is derived from the parameter map, the key string and the method name
        // "patientInfo".
        String tokenStr=MD5Util.getToken(maps,"YOUR_TOKEN_KEY","patientInfo");
        params.put("token", tokenStr);
        client.post(url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Only a 200 reply is handled; parse errors are swallowed and the header
                        // stays as it was.
                        if(statusCode==200){
                            try {
                                JSONObject object=new JSONObject(response.toString());
                                // A reply whose status is "999" is ignored; any other status is
                                // parsed and drawn.
                                if(!object.getString("status").equals("999")){
                                    processData(response.toString());
                                }
                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                        }
                    }

                });
    }

    // 注册广播
    @Override
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(LoginActivity.ACTION_NAME);
        myIntentFilter.addAction("update_icon");
        activity.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * 解析Json数据
     */
    private void processData(String json){
        // Chooses one of four header layouts: an empty name gives the placeholder, no photo and no
        // relation gives the text avatar, no photo with a relation gives a relation icon, and a
        // photo gives the remote image.
        Gson gson=new Gson();
        patient=gson.fromJson(json, InfoBean.class);
        String mphoto=patient.data.mphoto;//头像
        patientName=patient.data.mName;//姓名
        if(TextUtils.isEmpty(patientName)){
            picture_rela.setVisibility(View.GONE);
            content_iv.setVisibility(View.VISIBLE);
            content_iv.setImageResource(R.mipmap.default_icon);
            name_person_tv.setText(R.string.patient_name);
        }else if(TextUtils.isEmpty(mphoto)&&TextUtils.isEmpty(relation)){
            noRelation();
        }else if(TextUtils.isEmpty(mphoto)&&!TextUtils.isEmpty(relation)){
            // Each known relation value gets its own bundled icon over the normal header; "其它"
            // falls back to the text avatar, and any other value leaves the views unchanged.
            if(relation.equals("本人")){
                hasRelation();
                content_iv.setImageResource(R.mipmap.default_icon);
            }else if(relation.equals("儿子")){
                hasRelation();
                content_iv.setImageResource(R.mipmap.icon_son);
            }else if(relation.equals("女儿")){
                hasRelation();
                content_iv.setImageResource(R.mipmap.icon_girl);
            }else if(relation.equals("丈夫")){
                hasRelation();
                content_iv.setImageResource(R.mipmap.icon_husband);
            }else if(relation.equals("妻子")){
                hasRelation();
                content_iv.setImageResource(R.mipmap.icon_wife);
            }else if(relation.equals("爸爸")){
                hasRelation();
                content_iv.setImageResource(R.mipmap.icon_dad);
            }else if(relation.equals("妈妈")){
                hasRelation();
                content_iv.setImageResource(R.mipmap.icon_mum);
            }else if(relation.equals("其它")){
                noRelation();
            }
        }else if(!TextUtils.isEmpty(mphoto)){
            picture_rela.setVisibility(View.GONE);
            content_iv.setVisibility(View.VISIBLE);
            name_person_tv.setVisibility(View.VISIBLE);
            name_person_tv2.setVisibility(View.GONE);
            name_person_tv.setText(patientName);
            // patientPhoto now holds the full URL, base included, rather than the bare path that
            // other paths store.
            patientPhoto=Constant.imageUrl + mphoto;
            ImageLoader.getInstance().displayImage(patientPhoto, content_iv);
        }
    }

    /**
     * Normal header with an icon avatar; the notice icon and introduction text are hidden because
     * a profile now exists.
     */
    private void hasRelation(){
        picture_rela.setVisibility(View.GONE);
        content_iv.setVisibility(View.VISIBLE);
        name_person_tv.setVisibility(View.VISIBLE);
        name_person_tv.setText(patientName);
        name_person_tv2.setVisibility(View.GONE);
        notice_file_iv.setVisibility(View.GONE);
        introduce_person_tv.setVisibility(View.GONE);
    }

    /**
     * Text avatar: hides the image view and shows a blank badge holding at most the last two
     * characters of the name. Example: "ABC" has length 3, so substring(1) gives "BC"; "AB" is
     * shown whole.
     */
    private void noRelation(){
        picture_rela.setVisibility(View.VISIBLE);
        content_iv.setVisibility(View.GONE);
        picture2_iv.setImageResource(R.mipmap.icon_blank);
        name_person_tv2.setVisibility(View.VISIBLE);
        name_person_tv.setVisibility(View.GONE);
        notice_file_iv.setVisibility(View.GONE);
        introduce_person_tv.setVisibility(View.GONE);
        name_person_tv2.setText(patientName);
        if(patientName.length()<=2){
            name_inner2.setText(patientName);
        }else
            name_inner2.setText(patientName.substring(patientName.length()-2));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // When logged out, the avatar opens login for a result with personalCode; when logged
            // in, it does nothing.
            case R.id.picture:
                if(!UserHelper.getInstance().getIsLogedIn()){
                    Intent intent_p = new Intent(activity,LoginActivity.class);
                    activity.startActivityForResult(intent_p,personalCode);
                }
                break;
            // History needs a login; logged-out users are sent to plain login with no result
            // expected.
            case R.id.history_person_text:
                if(UserHelper.getInstance().getIsLogedIn()){
                    Intent intent_h = new Intent(activity,PersonalHistoryActivity.class);
                    intent_h.putExtra("patientId", idStr);
                    startActivity(intent_h);
                }else{
                    Intent intent2 = new Intent(activity,LoginActivity.class);
                    startActivity(intent2);
                }

                break;
            // Opens the diagnosis room with the current id and name, or login when logged out.
            case R.id.host_iv:
                if(UserHelper.getInstance().getIsLogedIn()){
                    intent =new Intent(activity,DiagosisRoomActivity.class);
                    intent.putExtra("patientId", idStr);
                    intent.putExtra("name",patientName);
                    startActivity(intent);
                }else{
                    intent = new Intent(activity,LoginActivity.class);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when either the request code matches personalCode or the result code is 11,
        // taking the new id from the returned intent.
        if((requestCode==personalCode)||(resultCode==11)){
            idStr=data.getStringExtra("patientId");
            asyInfo(Constant.paitentUrl + "/Patient/patientInfo",idStr);
        }
    }


    @Override
    public void interact(String visitId, String relation, String photo, String name) {

        if(!TextUtils.isEmpty(visitId)){
            idStr=visitId;
            patientPhoto=photo;
            UserHelper.getInstance().saveSwitchPatientId(idStr);
            UserHelper.getInstance().saveSwitchPhoto(patientPhoto);
            asyInfo(Constant.paitentUrl + "/Patient/patientInfo",idStr);
        }
        // The avatar is redrawn only if the view exists and a photo path is known.
        if(content_iv!=null&&!TextUtils.isEmpty(patientPhoto))
            ImageLoader.getInstance().displayImage(Constant.imageUrl + patientPhoto, content_iv);
        // The tabs are rebuilt from scratch with the current id and the given name, and a new
        // adapter is set so the pager drops its old pages.
        if(arrayList!=null)
            arrayList.clear();
        arrayList.add(new RecordFragment(activity,idStr));
        arrayList.add(new ExpertConsultTab(activity, idStr,name));
        // 设置ViewPager适配器和关键字显示ViewPager内容
        personfile_vp.setAdapter(new ContentPagerAdapter(activity,
                arrayList, titleStr));
        // 将indicator与ViewPager联动
        personfile_indictor.setViewPager(personfile_vp);
        // 将ViewPager与indicator联动
        mUnderlinePagerIndicator.setViewPager(personfile_vp);
        // The response to the request above is handled later, so processData sees this relation
        // when it chooses the header.
        this.relation = relation;

        // Both indicators go back to the first tab after the swap.
        mUnderlinePagerIndicator.setCurrentItem(0);
        personfile_indictor.setCurrentItem(0);

    }
}
