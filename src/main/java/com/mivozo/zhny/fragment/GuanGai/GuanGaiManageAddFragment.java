/*
 * Backs a form that adds or edits a land record made of a control group and a name. initData takes
 * an optional serialized "bean" for edit mode, then loads the user's control groups into the
 * spinner. Inside that same callback it preselects the group and prefills the name. The save
 * button needs a selected group and a non-empty name. save then posts to LandUpdate with the ID in
 * edit mode or to LandAdd otherwise, and pops back on a "true" response.
 */
package com.mivozo.zhny.fragment.GuanGai;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.mivozo.common.Type;
import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.listrow.CommonEditListRow;
import com.mivozo.common.listrow.CommonSpinnerListRow;
import com.mivozo.common.utils.CommonToastUtils;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.ControlGroupBean;
import com.mivozo.zhny.bean.GuanGaiBean;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuanGaiManageAddFragment extends BaseFragment{
	/**
	 * listRow1 lists control groups, and its current value is sent as ControlDeviceID; listRow2
	 * holds the name.
	 */
	private CommonSpinnerListRow listRow1;
	private CommonEditListRow listRow2;
	/**
	 * Non-null only in edit mode; it switches the title, the preselection, the name prefill and
	 * the endpoint.
	 */
	private GuanGaiBean bean;
	/**
	 * Each group in the response adds one entry pairing its name and ID.
	 */
	private List<Type> groupList=new ArrayList<Type>();
	private Button save;
	@Override
	public int getLayoutResId() {
		return R.layout.fragment_guangai_add;
	}
	@Override
	public void initView() {
		super.initView();
		listRow1=(CommonSpinnerListRow) this.findViewById(R.id.listRow1);
		listRow2=(CommonEditListRow) this.findViewById(R.id.listRow2);
		save=(Button) this.findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty treats null and "" alike, so a spinner with no value, such as
				// one not yet loaded, shows the group toast.
				if(TextUtils.isEmpty(listRow1.getCurentValue())){
					CommonToastUtils.showToast(GuanGaiManageAddFragment.this.getActivity(), "请选择控制组");
				}else if(TextUtils.isEmpty(listRow2.getEditValue())){
					CommonToastUtils.showToast(GuanGaiManageAddFragment.this.getActivity(), "名称不能为空");
				}else{
					save();
				}
			}
		});
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		Bundle b=getArguments();
		if(b!=null&&b.containsKey("bean")){
			bean=(GuanGaiBean) b.getSerializable("bean");
		}
		
		String mUserId = CommonMethod.getUserId(getActivity());
		String url = (Constants.ControlDeviceGetList)+"?UserID="+mUserId;
		OkHttpUtils.requestGet(getActivity(), url, new OkHttpUtils.ICallback() {
			
			@Override
			public void onSuccess(String resultJson) {
				// Defaults to the first group when adding or when no group matches.
				int currentItem = 0;
				List<ControlGroupBean> tempList=GsonUtils.getListFromJSON(resultJson, new TypeToken<ArrayList<ControlGroupBean>>(){}.getType());
				for(int i=0;i<tempList.size();i++){
					ControlGroupBean item=tempList.get(i);
					Type type=new Type(item.getGroupName(), item.getID());
					groupList.add(type);
					// A plot's group is its ControlDeviceID, so editing preselects that group.
					if(bean!=null&&bean.getControlDeviceID().equals(item.getID())){
						currentItem = i;
					}
				}
				// The spinner is filled only when at least one group arrives; with zero groups it
				// keeps no items.
				if(groupList!=null&&groupList.size()>0){
					listRow1.setTypeItems(groupList);
					listRow1.setCurentItem(currentItem);
				}
				if(bean!=null){
					// The name is prefilled here, so in edit mode it appears only once the group
					// request succeeds.
					listRow2.setEditText(bean.getName());
				}
			}
			
			@Override
			public void onError() {
				
				
			}
		});
	}
	
	@Override
	public void setActionBar() {
		super.setActionBar();
		CommonActionBar actionBar = this.getCommonActionBar();
		actionBar.setBgColor(this.getResources().getColor(R.color.blue_item_bg));
		if(bean!=null){
			actionBar.setTitle("条田修改");
		}else{
			actionBar.setTitle("条田添加");
		}
	}
	public void save(){
		if(bean != null){
			Map<String, String> params = new HashMap<String, String>();
			// Only the update path sends ID.
			params.put("ID", bean.getID());
			params.put("ControlDeviceID", listRow1.getCurentValue());
			params.put("Name", listRow2.getEditValue());
			// Both paths send Type "1" together with the form's group and name.
			params.put("Type","1");
			OkHttpUtils.requestPost(getActivity(), Constants.LandUpdate, params, new OkHttpUtils.ICallback() {
				@Override
				public void onSuccess(String resultJson) {
					// Success means a body equal to "true" ignoring case; anything else shows the
					// failure toast and the form stays open.
					if ("true".equalsIgnoreCase(resultJson)) {
						CommonToastUtils.showToast(getActivity(), "条田修改成功");
						backStackFragment();
					} else {
						CommonToastUtils.showToast(getActivity(), "条田修改失败");
					}
				}

				@Override
				public void onError() {

				}
			});
		}else{
			Map<String, String> params = new HashMap<String, String>();
			// Add mode sends only the group, the name and Type.
			params.put("ControlDeviceID", listRow1.getCurentValue());
			params.put("Name", listRow2.getEditValue());
			params.put("Type","1");
			OkHttpUtils.requestPost(getActivity(), Constants.LandAdd, params, new OkHttpUtils.ICallback() {
				@Override
				public void onSuccess(String resultJson) {
					if ("true".equalsIgnoreCase(resultJson)) {
						CommonToastUtils.showToast(getActivity(), "条田添加成功");
						backStackFragment();
					} else {
						CommonToastUtils.showToast(getActivity(), "条田添加失败");
					}
				}

				@Override
				public void onError() {

				}
			});
		}
	}
}
