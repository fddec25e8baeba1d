/*
 * Builds the home screen: a fixed four-entry shortcut grid, a list of up to five articles, and an
 * image banner with a row of indicator dots. onCreateView inflates the layout and wires the grid
 * and list through init. It then fires two asynchronous POSTs, and Gson parses each reply into
 * processData (article list) or processImgData (banner pager and dots). Both requests send a JSON
 * "data" field plus a token that MD5Util.getToken builds from a map holding the same fields and
 * the server method name. The fragment is its own page listener, and onPageSelected moves the
 * highlight between dots, using prePointSelect as the last lit index.
 */
package com.fenvora.ophthalmology.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.activity.ClinicDetailActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.activity.SelfDiagnosisActivity;
import com.fenvora.ophthalmology.adapter.HomeClinicAdapter;
import com.fenvora.ophthalmology.bean.BannerBean;
import com.fenvora.ophthalmology.bean.ClinicBean;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.view.HomeNoScrollGridView;
import com.fenvora.ophthalmology.view.NoScrollListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Parallel arrays filled in init: index i of photoId, phototype and contexttype together make
     * grid cell i, so all three must keep the same length and order.
     */
    private int[] photoId;
    private String[] phototype;
    private String[] contexttype;
    private HomeNoScrollGridView photo_gv;
    private SimpleAdapter mSimpleAdapter;
    private ArrayList<Map<String, Object>> data_list;
    private ViewPager mViewPager;
    private String[] type;
    private ArrayList<String> type_list;
    private ArrayList<String> phototype_list;
    /**
     * Parsed article reply, set by processData and read by the list click handler; it stays null
     * until the first article response arrives.
     */
    private ClinicBean clinicBean;
    private HomeClinicAdapter clinicAdapter;
    private NoScrollListView mListView;
    private TextView home_more_tv;
    private LinearLayout ll_point_group_tab;
    /**
     * Index of the currently lit indicator dot; starts at 0 because processImgData enables dot 0
     * before any page change.
     */
    private int prePointSelect = 0;
    /**
     * Banner entries from the last banner reply, also handed to HomePagerAdapter.
     */
    private List<BannerBean.BannerData> data;

    @Override
    public View initView() {
        // Returns null; the view is built in onCreateView instead.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        ll_point_group_tab = (LinearLayout)view.findViewById(R.id.ll_point_group_tab);
        // init runs first so the grid and mListView are wired before either asynchronous response
        // can arrive and set an adapter.
        init(view);
        DoctorFragment.isdoctorPage = true;
        request(Constant.paitentUrl + "/Article/getArticleList");
        mViewPager = (ViewPager)view.findViewById(R.id.home_vp);
        // The banner request goes out after mViewPager is looked up, since processImgData sets the
        // pager's adapter when the reply comes back.
        requestBanner(Constant.paitentUrl + "/Banner/getTopBanner");

        return view;
    }

    private void init(View view) {

        photo_gv = (HomeNoScrollGridView) view.findViewById(R.id.home_gv);
        photoId = new int[]{R.mipmap.home_record,R.mipmap.home_test,R.mipmap.home_expert,R.mipmap.home_order};
        phototype = new String[]{"健康档案","疾病自测","找专家","预约挂号"};
        contexttype = new String[]{"实时记录你的动态","动一动手轻松了解自己","寻找最适合的专家","一键挂号不操心"};
        data_list = new ArrayList<Map<String, Object>>();
        // getData appends to data_list and returns that same list, so the ArrayList created just
        // above is the one that gets filled.
        data_list = getData();
        String[] from = {"text", "text2", "image"};
        mViewPager = (ViewPager)view.findViewById(R.id.home_vp);
        // SimpleAdapter binds each map by key: "text" to health_tv, "text2" to current_time_tv,
        // and the drawable id under "image" to home_right_iv.
        mSimpleAdapter = new SimpleAdapter(getActivity(), data_list,
                R.layout.home_grid_item, from, new int[]{R.id.health_tv,R.id.current_time_tv,R.id.home_right_iv});
        photo_gv.setAdapter(mSimpleAdapter);
        photo_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions follow the array order: 0 switches MainActivity to the record
                // tab, 1 opens self-diagnosis, and 2 switches to the doctor tab.
                if(position==0){
                    MainActivity mainActivity = ((MainActivity)activity);
                    mainActivity.onBottomPanelClick(Constant.TAB_FLAG_PAINT);
                    mainActivity.RecordBtn();
                }
                if(position==1){
                    Intent intent= new Intent(getActivity(),SelfDiagnosisActivity.class);
                    startActivity(intent);
                }
                if(position==2){
                    MainActivity mainActivity = ((MainActivity)activity);
                    mainActivity.setTabSelection("专家");
                    mainActivity.onBottomPanelClick(Constant.TAB_FLAG_DOCTOR);
                    mainActivity.DoctorBtn();
                }
            }
        });

        mListView = (NoScrollListView) view.findViewById(R.id.home_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ClinicDetailActivity.class);
                // The position indexes clinicBean.data directly, which relies on the list having
                // no header rows and on processData having already set clinicBean.
                intent.putExtra("articleUrl", clinicBean.data.get(position).articleUrl);
                startActivity(intent);
            }
        });
        home_more_tv = (TextView) view.findViewById(R.id.home_more_tv);
        home_more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ClinicFragment.class);
                startActivity(intent);
            }
        });
    }

    /**图片轮播 请求网络*/
    private void requestBanner(String url) {
        // Asks for banners of type 2; the same value also goes into the token map below, so the
        // token is computed over the same fields as the payload.
        JSONObject object = new JSONObject();
        try {
            object.put("type",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("data",object);

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("type",2);
        String token = MD5Util.getToken(map, "TOKEN_SALT_PLACEHOLDER", "getTopBanner");
        params.put("token",token);
        
        client.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only a 200 status is processed. Any exception in processImgData is swallowed
                // here, including the one from an empty banner list, where getChildAt(0) returns
                // null; in that case no pager adapter is set.
                if(statusCode==200){
                    try {
                        processImgData(response.toString());
                    }catch (Exception e){
                        e.getMessage();
                    }
                }
            }
        });
    }
    private void processImgData(String string) {
        Gson gson = new Gson();
        BannerBean bannerBean = gson.fromJson(string, new TypeToken<BannerBean>() {}.getType());
        data = bannerBean.data;

        // Adds one 20x20 px dot per banner and gives every dot after the first a 10 px left
        // margin. For example, three banners give dots starting at 0, 30 and 60 px. All start
        // disabled, so the selector drawable shows them unlit.
        for(int i=0;i<data.size();i++){
            View top_point = new View(getActivity());
            top_point.setBackgroundResource(R.drawable.topnews_point_selector);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20,20);
            if(i!=0){
                layoutParams.leftMargin = 10;
            }
            top_point.setLayoutParams(layoutParams);
            top_point.setEnabled(false);
            ll_point_group_tab.addView(top_point);
        }

        //默认应该选中0,高亮
        ll_point_group_tab.getChildAt(0).setEnabled(true);

        mViewPager.setAdapter(new HomePagerAdapter(getActivity(),data));
        mViewPager.setOnPageChangeListener(this);

        mViewPager.setCurrentItem(200);


    }
    /**
     * Fills the caller-created data_list with one map per photoId entry and returns it.
     */
    private ArrayList<Map<String, Object>> getData() {
        for (int i = 0; i < photoId.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", phototype[i]);
            map.put("text2", contexttype[i]);
            map.put("image", photoId[i]);
            data_list.add(map);
        }
        return data_list;

    }

    /**
     * Requests the first page of articles, five per page; page and size go into both the JSON
     * payload and the token map.
     */
    private void request(String url) {
        JSONObject object = new JSONObject();
        try {
            object.put("page",1);
            object.put("size",5);
        } catch (Exception e) {
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("data",object);

        Map<String,Object> map = new HashMap<String, Object>();
        map.put("page",1);
        map.put("size",5);
        String token = MD5Util.getToken(map, "TOKEN_SALT_PLACEHOLDER", "getArticleList");
        params.put("token",token);

        client.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(statusCode==200){
                    try {
                        processData(response.toString());
                    }catch (Exception e){
                    }
                }
            }
        });
    }

    /**
     * Replaces the list adapter with the parsed articles; clinicBean keeps the same data that the
     * click handler indexes.
     */
    private void processData(String string) {
        Gson gson = new Gson();
        clinicBean = gson.fromJson(string, new TypeToken<ClinicBean>(){}.getType());
        clinicAdapter = new HomeClinicAdapter(getActivity(), clinicBean.data);
        mListView.setAdapter(clinicAdapter);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 页面切换了将其高亮
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Turns off the previously lit dot before lighting the new one, then records the new
        // index. The page position is used directly as the dot index, so it must be below the
        // number of dots.
        ll_point_group_tab.getChildAt(prePointSelect).setEnabled(false);
        ll_point_group_tab.getChildAt(position).setEnabled(true);

        prePointSelect = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    // 图片轮播适配器
    class HomePagerAdapter extends PagerAdapter{
        DisplayImageOptions.Builder options;
        private Context context;
        List<BannerBean.BannerData> data;
        public HomePagerAdapter(Context context, List<BannerBean.BannerData> data) {
            this.context=context;
            this.data=data;
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the ImageViews themselves, because instantiateItem returns the view as its
            // key, so an identity comparison is enough.
            return view==object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            BannerBean.BannerData bannerData = data.get(position);
            String bannerImg=bannerData.bannerImg;

            options = new DisplayImageOptions.Builder()
                    .showStubImage(
                            R.mipmap.default_banner)
                    .showImageOnFail(R.mipmap.default_banner)
                    .showImageOnLoading(R.mipmap.default_banner);
            // The image loads asynchronously through the shared ImageLoader instance, so the
            // ImageView is added to the container before its bitmap arrives.
            ImageLoader.getInstance().displayImage(bannerImg, imageView);

            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ClinicDetailActivity.class);
                    // position is captured as final, so each page's listener reads its own entry
                    // from data when clicked.
                    intent.putExtra("articleUrl", data.get(position).bannerUrl);
                    context.startActivity(intent);
                }
            });

            return imageView;

        }
        @Override
        public void destroyItem(ViewGroup container, int position,Object object) {
            // Removes the same ImageView that instantiateItem added and returned as its key.
            container.removeView((View)object);
        }
    }
}
