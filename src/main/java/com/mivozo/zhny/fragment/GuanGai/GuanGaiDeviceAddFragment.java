/*
 * Backs a form that adds or edits one control device. initView wires the save button, which checks
 * the two text rows before calling save. initData fills the rows from a serialized "bean" argument
 * when there is one, stores LandID, then loads the user's control groups into the spinner. The
 * bean field decides the mode for every later step: setActionBar picks the edit title only if bean
 * is already set, and save posts to the update endpoint with bean, or to the add endpoint without
 * it. On a "true" response the form pops itself off the back stack.
 */
package com.mivozo.zhny.fragment.GuanGai;

import android.os.Bundle;
import android.text.InputType;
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
import com.mivozo.zhny.bean.ControlDeviceBean;
import com.mivozo.zhny.bean.ControlGroupBean;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuanGaiDeviceAddFragment extends BaseFragment{
	/**
	 * listRow1 holds the device number and gets a numeric keyboard in initData; listRow2 holds the
	 * name; listRow3 is the group spinner whose current value is sent as ControlDeviceID.
	 */
	private CommonEditListRow listRow1,listRow2;
	private CommonSpinnerListRow listRow3;
	private Button save;
	/**
	 * Non-null only in edit mode; it comes from the "bean" argument and switches the title and the
	 * save endpoint.
	 */
	private ControlDeviceBean bean;
	/**
	 * Filled from the group list response, with one Type per group pairing its name and ID.
	 */
	private List<Type> spinnerList= new ArrayList<Type>();
	private int currentItem;
	private String LandID;
	@Override
	public int getLayoutResId() {
		return R.layout.fragment_control_device_add;
	}
	@Override
	public void initView() {
		super.initView();
		listRow1=(CommonEditListRow) this.findViewById(R.id.listRow1);
		listRow2=(CommonEditListRow) this.findViewById(R.id.listRow2);
		listRow3=(CommonSpinnerListRow) this.findViewById(R.id.listRow3);
		save=(Button) this.findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Number is checked before name, so a click shows at most one toast; save runs
				// only when both are non-empty, and the spinner is not checked here.
				if(TextUtils.isEmpty(listRow1.getEditValue())){
					CommonToastUtils.showToast(getActivity(), "编号不能为空");
				}else if(TextUtils.isEmpty(listRow2.getEditValue())){
					CommonToastUtils.showToast(getActivity(), "设备名称不能为空");
				}else{
					save();
				}
			}
		});
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		listRow1.setInputType(InputType.TYPE_CLASS_NUMBER);
		Bundle b=this.getArguments();
		if(b!=null&&b.containsKey("bean")){
			// Edit mode prefills number and name from the passed bean; the group spinner is set
			// later, once groups arrive.
			bean=(ControlDeviceBean) b.getSerializable("bean");
			listRow1.setEditText(bean.getNumber());
			listRow2.setEditText(bean.getName());
		}
		if (b != null && b.containsKey("LandID")) {
			// Without a "LandID" argument the field stays null and is sent that way in both save
			// requests.
			this.LandID = b.getString("LandID");
		}
		String mUserId = CommonMethod.getUserId(getActivity());
		String url = (Constants.ControlDeviceGetList) + "?UserID=" + mUserId;
		OkHttpUtils.requestGet(getActivity(), url, new OkHttpUtils.ICallback() {
			
			@Override
			public void onSuccess(String resultJson) {
				List<ControlGroupBean> tempList=GsonUtils.getListFromJSON(resultJson, new TypeToken<ArrayList<ControlGroupBean>>(){}.getType());
				if(tempList!=null){
					// The first group is selected when adding; in edit mode the device's own group.
					currentItem = 0;
					for (int i = 0; i < tempList.size(); i++) {
						ControlGroupBean item = tempList.get(i);
						Type type = new Type(item.getGroupName(), item.getID());
						spinnerList.add(type);
						// Example: groups [A with ID "5", B with ID "9"] and a bean whose
						// ControlDeviceID is "9" give currentItem 1; with no match it stays 0.
						if(bean!=null&&item.getID().equals(bean.getControlDeviceID())){
							currentItem = i;
						}
					}
					// Items must be set before the index so that setCurentItem has entries to
					// select.
					listRow3.setTypeItems(spinnerList);
					listRow3.setCurentItem(currentItem);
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
			actionBar.setTitle("控制设备修改");
		}else{
			actionBar.setTitle("控制设备添加");
		}
		
	}
	/**
	 * Builds a form-field map and posts it; the bean decides between update and add.
	 */
	public void save(){
		if(bean != null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("ID", bean.getID());
			// GPRSNumber and State are copied unchanged from the original bean, while number, name
			// and group come from the form.
			params.put("GPRSNumber", bean.getGPRSNumber());
			params.put("State", bean.getState());
			params.put("ControlDeviceID", listRow3.getCurentValue());
			params.put("Number", listRow1.getEditValue());
			params.put("Name", listRow2.getEditValue());
			// DeviceType "1" is the only value the device list fragment keeps, so devices saved
			// here show in that list.
			params.put("DeviceType","1");
			params.put("Type", "0");
			params.put("LandID", LandID);
			OkHttpUtils.requestPost(getActivity(), Constants.ControlTypeUpdate, params, new OkHttpUtils.ICallback() {
				@Override
				public void onSuccess(String resultJson) {
					// Success means a body equal to "true" ignoring case; any other body shows the
					// failure toast and the form stays open.
					if ("true".equalsIgnoreCase(resultJson)) {
						CommonToastUtils.showToast(getActivity(), "控制设备修改成功");
						backStackFragment();
					} else {
						CommonToastUtils.showToast(getActivity(), "控制设备修改失败");
					}
				}

				@Override
				public void onError() {

				}
			});
		}else{
			Map<String, String> params = new HashMap<String, String>();
			// Add mode sends the form fields and constants but no ID, GPRSNumber or State.
			params.put("ControlDeviceID", listRow3.getCurentValue());
			params.put("Number", listRow1.getEditValue());
			params.put("Name", listRow2.getEditValue());
			params.put("DeviceType","1");
			params.put("Type", "0");
			params.put("LandID", LandID);
			OkHttpUtils.requestPost(getActivity(), Constants.ControlTypeAdd, params, new OkHttpUtils.ICallback() {
				@Override
				public void onSuccess(String resultJson) {
					if ("true".equalsIgnoreCase(resultJson)) {
						CommonToastUtils.showToast(getActivity(), "控制设备添加成功");
						backStackFragment();
					} else {
						CommonToastUtils.showToast(getActivity(), "控制设备添加失败");
					}
				}

				@Override
				public void onError() {

				}
			});
		}
	}
}
