/*
 * Lists the user's pump houses in a three-column grid. initData requests all land entries for the
 * user id from Constants.LandGetAllByUserID, keeps only those whose type equals the type field,
 * and replaces the grid content. Tapping a cell opens BengFangDeviceFragment for that entry's
 * control device. The add area opens GuanGaiManageAddFragment with the same type.
 * onBackStackChanged reruns initData, so the grid is fetched again after returning from either
 * screen.
 */
package com.mivozo.zhny.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.mivozo.common.adapter.CommonAdapter;
import com.mivozo.common.adapter.ViewHolder;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.GuanGaiBean;
import com.mivozo.zhny.fragment.BengFang.BengFangDeviceFragment;
import com.mivozo.zhny.fragment.GuanGai.GuanGaiManageAddFragment;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *	
 *	Description: 泵房管理
 */
public class PumpControlFragment extends BaseFragment {

	private GridView gridView;
	private CommonAdapter<GuanGaiBean> adapter;
	private List<GuanGaiBean> datas = new ArrayList<GuanGaiBean>();
	/**
	 * Serves both as the list filter and as the type handed to the add screen, so entries created
	 * there pass this filter.
	 */
	private String type = "4";
	@Override
	public int getLayoutResId() {
		return R.layout.fragment_guangai_manage;
	}

	@Override
	public void initView() {
		super.initView();
		getBaseActivity().setBackgroundResource(R.drawable.other_bg);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setNumColumns(3);
		adapter = new CommonAdapter<GuanGaiBean>(getActivity(), R.layout.adpter_guangai_manage) {
			@Override
			protected void convert(ViewHolder viewHolder, GuanGaiBean item, int position) {
				TextView title = (TextView) viewHolder.findViewById(R.id.title);
				title.setText(item.getName());
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GuanGaiBean bean = PumpControlFragment.this.adapter.getItem(position);
				BengFangDeviceFragment fragment = new BengFangDeviceFragment();
				Bundle b = new Bundle();
				// The "ID" key carries the entry's control device id, not an id of the entry
				// itself.
				b.putString("ID", bean.getControlDeviceID());
				fragment.setArguments(b);
				addFragment(fragment);
			}
		});
		View add_layout = findViewById(R.id.add_layout);
		add_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuanGaiManageAddFragment fragment = new GuanGaiManageAddFragment();
				Bundle b = new Bundle();
				b.putString("type", PumpControlFragment.this.type);
				fragment.setArguments(b);
				addFragment(fragment);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		getArguments();
		// The user id is sent as the UserId query parameter.
		String url = Constants.LandGetAllByUserID + "?UserId=" + CommonMethod.getUserId(getContext());
		OkHttpUtils.requestGet(getActivity(), url, new OkHttpUtils.ICallback() {
			@Override
			public void onSuccess(String response) {
				// The list is emptied before parsing. If parsing fails, the exception is printed
				// and replaceAll is never reached.
				PumpControlFragment.this.datas.clear();
				try{
					List<GuanGaiBean> list = GsonUtils.getListFromJSON(response, new TypeToken<ArrayList<GuanGaiBean>>() {}.getType());
					for(GuanGaiBean bean:list){
						// Calling equals on type means a bean with a null type is skipped instead
						// of throwing.
						if(type.equals(bean.getType())){
							PumpControlFragment.this.datas.add(bean);
						}
					}
					PumpControlFragment.this.adapter.replaceAll(PumpControlFragment.this.datas);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			@Override
			public void onError() {
			}
		});
	}
	
	@Override
	public void onBackStackChanged(String fromTagBack) {
		super.onBackStackChanged(fromTagBack);
		// Passing null as savedInstanceState just refetches the list after another fragment is
		// popped.
		initData(null);
	}
	
	@Override
	public void setActionBar() {
		super.setActionBar();
		getCommonActionBar().setTitle("泵房管理");
	}
}
