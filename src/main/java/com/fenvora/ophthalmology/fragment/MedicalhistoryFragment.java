/*
 * Shows the signed-in patient's case file as a list, fetched from the server once the view exists:
 * the first row is the personal record and the rows after it are visit records. onCreateView
 * builds the list with a footer add button and a fresh mList. onViewCreated then calls asy, whose
 * success handler hands the JSON to processData, which fills mList and attaches the adapter.
 * Visits created in AddSeeDoctorActivity come back through onActivityResult and are appended to
 * the same mList. Tapping a row opens PersonalFileActivity with either the user id or a visit id,
 * chosen by the row's view type.
 */
package com.fenvora.ophthalmology.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenvora.ophthalmology.R;
import com.fenvora.ophthalmology.constant.Constant;
import com.fenvora.ophthalmology.activity.AddSeeDoctorActivity;
import com.fenvora.ophthalmology.activity.MainActivity;
import com.fenvora.ophthalmology.activity.PersonalFileActivity;
import com.fenvora.ophthalmology.adapter.MedicalhistoryAdapter;
import com.fenvora.ophthalmology.bean.FileBean;
import com.fenvora.ophthalmology.bean.Patient;
import com.fenvora.ophthalmology.util.MD5Util;
import com.fenvora.ophthalmology.util.UserHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *    病例
 */
public class MedicalhistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{

	private ListView mListView;
	/**
	 * Backing list for the adapter. After processData, index 0 holds the user record and later
	 * indices hold visits, so a list position is also an index here.
	 */
	private List<FileBean.Person> mList;
	private MedicalhistoryAdapter mAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TextView center_text;
	ImageView addfile_btn;
	/**
	 * Parsed server response. onItemClick reads the user id from it, so it stays null until the
	 * first successful response.
	 */
	FileBean patient;
	LinearLayout progress_linear;
	/**
	 * Request code for the add-visit screen; onActivityResult compares against the literal 1,
	 * which equals this value.
	 */
	public static final int REQUSET = 1;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public View initView() {

		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.medical_layout, container, false);
		mListView = (ListView) view.findViewById(R.id.medical_lv);
		// The footer is added here, before processData sets the adapter, which older ListView
		// versions require.
		View footView = getActivity().getLayoutInflater().inflate(R.layout.medical_foot_btn, null);//在代码中动态添加新的View时，需要使用inflate方法，而不是new。
		mListView.addFooterView(footView);
		addfile_btn=(ImageView) footView.findViewById(R.id.addfile_btn);
		addfile_btn.setOnClickListener(this);
		
		// Recreated with each view, so a rebuilt view starts empty and is refilled only by the
		// request from onViewCreated.
		mList = new ArrayList<FileBean.Person>();
		
		
		//listView 点击事件
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addfile_btn://添就诊档案
			Intent intent = new Intent(getActivity(), AddSeeDoctorActivity.class);
			startActivityForResult(intent, REQUSET);
			break;

		default:
			break;
		}
		
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 counts; any other code, such as a cancelled screen returning 0,
		// leaves the list unchanged.
		if(requestCode==1&&resultCode==1){
			String patientId=data.getStringExtra("patientId");
			String name=data.getStringExtra("name");
			String sex=data.getStringExtra("sex");//patientId,name,sex,phone,idcode,relation,takephoto
			String phone=data.getStringExtra("phone");
			String idcode=data.getStringExtra("idcode");
			String relation=data.getStringExtra("relation");
			String takephoto=data.getStringExtra("takephoto");
			String localphoto=data.getStringExtra("localphoto");
			// A new visit row is added only if it carries a photo path, and the camera photo wins
			// over the local one. With neither set, nothing is added.
			if(!TextUtils.isEmpty(takephoto)){
				mList.add(new FileBean.VisitBean(patientId, name, sex, phone, idcode, relation, takephoto));
			}else if(!TextUtils.isEmpty(localphoto)){
				mList.add(new FileBean.VisitBean(patientId, name, sex, phone, idcode, relation, localphoto));
			}
			// Before the first response the adapter does not exist yet, so the new row only waits
			// in mList until processData builds an adapter over that same list.
			if(mAdapter!=null)
				mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The list's adapter wraps the footer, and footer rows report a negative view type, so a
		// tap on the footer row matches neither branch below.
		int itemViewType = mListView.getAdapter().getItemViewType(position);
		Log.e("TIAN", "--itemViewType---------"+itemViewType);

		if(itemViewType==0){//如果是个人信息item
			Intent intent = new Intent(getActivity(),PersonalFileActivity.class);
			// Needs patient to be set, which happens only after a successful response.
			intent.putExtra("id", patient.getData().getUser().getId());
			startActivity(intent);
		}else if(itemViewType==1){
			Intent intent = new Intent(getActivity(),PersonalFileActivity.class);
			//列表第一项是个人信息，就诊记录从第二项开始
			intent.putExtra("vid", ((FileBean.VisitBean) mList.get(position)).getId());
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Records this page in MainActivity's static current-fragment tag every time it becomes
		// visible.
		MainActivity.mCurrFragTag = "个人档案";
		
	}
	
 
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The request starts only once mListView exists, because the success handler sets the
		// adapter on it.
		asy(url);

	}

	String url =Constant.paitentUrl + "/Appointment/getPatientAddList";
	/**
	 * 请求数据
	 */
	private void asy(String url) {
		JSONObject jsonObject = new JSONObject();
		try {
			// If put fails, the exception is dropped and the body goes out without patientId.
			jsonObject.put("patientId", UserHelper.getInstance().getPatientId());
		} catch (Exception e) {
		}
		// The same patientId also goes into a plain map that feeds the token, so the token and the
		// data body come from one value.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("patientId", UserHelper.getInstance().getPatientId());
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("data", jsonObject);
		Log.e("tian", "---data----------"+jsonObject);
		// The token is derived from the patientId map together with the method name, and is sent
		// beside the data.
		String tokenStr = MD5Util.getToken(map, "TOKEN_SECRET_PLACEHOLDER", "getPatientAddList");
		params.put("token", tokenStr);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.e("TAG", "response medicalfragment----"+response);
				// Non-200 successes are ignored, and failures have no handler, so in both cases
				// the list keeps its current rows.
				if (statusCode == 200) {
					processData(response.toString());
				}
			}
		});
	}

	/**
	 * Expects data.user and data.visit in the response. Rows are appended, not replaced, so this
	 * relies on mList being fresh from onCreateView; for example, a user plus 3 visits gives a
	 * size of 4.
	 */
	private void processData(String response) {

			Gson gson = new Gson();
			patient = gson.fromJson(response, new TypeToken<FileBean>() {}.getType());
			FileBean.UserBean user = patient.getData().getUser();
			List<FileBean.VisitBean> visit = patient.getData().getVisit();
			
			mList.add(user);
			mList.addAll(visit);
		
			Log.e("TIAN", "----mList.size()--------"+mList.size());
			// A new adapter is built over mList on each response and replaces any earlier one on
			// the list view.
			mAdapter = new MedicalhistoryAdapter(this.getActivity(), mList);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
	}
	

	private class DummyBackgroudTask extends AsyncTask<Void, Void, List<Patient>> {

        @Override
        protected List<Patient> doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(List<Patient> result) {
            super.onPostExecute(result);  
        }
    }
	
}
