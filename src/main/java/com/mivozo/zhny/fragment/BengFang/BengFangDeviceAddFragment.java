/*
 * A form for adding or editing a pump-house control device. Arguments decide the mode: a
 * serialized "bean" turns on edit mode and pre-fills the number and name, and "LandID" is kept for
 * the request. initData loads the control groups for the current user into the spinner. The save
 * button checks that number and name are filled in, then save() posts the form to either the
 * update or the add endpoint. On a "true" reply it shows a toast and pops the fragment off the
 * back stack.
 */
package com.mivozo.zhny.fragment.BengFang;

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

public class BengFangDeviceAddFragment extends BaseFragment{
	public int getLayoutResId() {
		return R.layout.fragment_control_device_add;
	}

	private Button save;
	private CommonEditListRow listRow1;
	private CommonEditListRow listRow2;
	private CommonSpinnerListRow listRow3;
	private List<Type> spinnerList = new ArrayList<Type>();
	/**
	 * Non-null only when the arguments carried a "bean" entry. It selects edit mode for the action
	 * bar title and for save(), and supplies the fields that the form does not show.
	 */
	private ControlDeviceBean bean;

	@Override
	public void initView() {
		super.initView();
		listRow1 = (CommonEditListRow) findViewById(R.id.listRow1);
		listRow2 = (CommonEditListRow) findViewById(R.id.listRow2);
		listRow3 = (CommonSpinnerListRow) findViewById(R.id.listRow3);
		save = (Button) findViewById(R.id.save);

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Number is checked before name, so only one message appears even when both fields
				// are empty. save() runs only when both fields hold text.
				if (TextUtils.isEmpty(listRow1.getEditValue())) {
					CommonToastUtils.showToast(getActivity(), "编号不能为空");
				} else if (TextUtils.isEmpty(listRow2.getEditValue())) {
					CommonToastUtils.showToast(getActivity(), "设备名称不能为空");
				} else {
					save();
				}
			}
		});
	}

	/**
	 * Index of the spinner entry to preselect once the group list arrives.
	 */
	private int currentItem;
	/**
	 * Sent unchanged as the LandID parameter in both the add and the update request. It stays null
	 * if the arguments have no "LandID" key.
	 */
	private String LandID;

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// The device number field takes digits only.
		listRow1.setInputType(InputType.TYPE_CLASS_NUMBER);
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("bean")) {
			bean = (ControlDeviceBean) bundle.getSerializable("bean");
			listRow1.setEditText(bean.getNumber());
			listRow2.setEditText(bean.getName());
		}
		if (bundle != null && bundle.containsKey("LandID")) {
			LandID = bundle.getString("LandID");
		}
		String userId = CommonMethod.getUserId(getActivity());
		// The spinner is filled asynchronously, so until this reply arrives listRow3 has no items
		// for save() to read.
		String requestUrl = Constants.ControlDeviceGetList + "?UserID=" + userId;
		OkHttpUtils.requestGet(getActivity(), requestUrl,
				new OkHttpUtils.ICallback() {

					@Override
					public void onSuccess(String response) {
						List<ControlGroupBean> tempList = GsonUtils
								.getListFromJSON(response,
										new TypeToken<ArrayList<ControlGroupBean>>(){}
												.getType());
						if (tempList != null) {
							// Starts on the first group when adding; in edit mode on the
							// device's own group.
							currentItem = 0;
							for (int i = 0; i < tempList.size(); i++) {
								ControlGroupBean item = tempList.get(i);
								Type type = new Type(item.getGroupName(),
										item.getID());
								spinnerList.add(type);
								// The device's ControlDeviceID is matched against the group ID.
								// For example, with groups whose IDs are A, B and C and a bean
								// whose ControlDeviceID is B, currentItem becomes 1.
								if (bean != null && item.getID().equals(bean.getControlDeviceID())) {
									currentItem = i;
								}
							}
							// If the reply parses to an empty list, the spinner is left untouched
							// rather than given zero items.
							if (spinnerList != null && spinnerList.size() > 0) {
								listRow3.setTypeItems(spinnerList);
								listRow3.setCurentItem(currentItem);
							}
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
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
		// The title reads modify when a bean was passed, otherwise add.
		if (bean != null) {
			actionBar.setTitle("控制设备修改");
		} else {
			actionBar.setTitle("控制设备添加");
		}
	}

	public void save() {
		if (bean != null) {
			Map<String, String> params = new HashMap<String, String>();
			// ID, GPRSNumber and State come unchanged from the passed bean, so an edit keeps them.
			// The group, number and name come from the form.
			params.put("ID", bean.getID());
			params.put("GPRSNumber", bean.getGPRSNumber());
			params.put("State", bean.getState());
			params.put("ControlDeviceID", listRow3.getCurentValue());
			params.put("Number", listRow1.getEditValue());
			params.put("Name", listRow2.getEditValue());
			// DeviceType "4" is the value BengFangDeviceFragment filters on, so a saved device
			// appears in that list. Type is always sent as "0".
			params.put("DeviceType", "4");
			params.put("Type", "0");
			params.put("LandID", LandID);
			OkHttpUtils.requestPost(getActivity(), Constants.ControlTypeUpdate,
					params, new OkHttpUtils.ICallback() {

						@Override
						public void onSuccess(String response) {
							// Any body other than the literal "true" (case ignored) is reported as
							// a failed update, and the form stays open.
							if ("true".equalsIgnoreCase(response)) {
								CommonToastUtils.showToast(getActivity(),
										"控制设备修改成功");
								backStackFragment();
							} else {
								CommonToastUtils.showToast(getActivity(),
										"控制设备修改失败");
							}
						}

						@Override
						public void onError() {

						}

					});
		} else {
			// Add mode sends no ID, GPRSNumber or State. The server receives only the form values,
			// the fixed type codes and LandID.
			Map<String, String> params = new HashMap<String, String>();
			params.put("ControlDeviceID", listRow3.getCurentValue());
			params.put("Number", listRow1.getEditValue());
			params.put("Name", listRow2.getEditValue());
			params.put("DeviceType", "4");
			params.put("Type", "0");
			params.put("LandID", LandID);
			OkHttpUtils.requestPost(getActivity(), Constants.ControlTypeAdd,
					params, new OkHttpUtils.ICallback() {

						@Override
						public void onSuccess(String response) {

							// As with an update, only a "true" body closes the form. Otherwise a
							// failure toast is shown.
							if ("true".equalsIgnoreCase(response)) {
								CommonToastUtils.showToast(getActivity(),
										"控制设备添加成功");
								backStackFragment();
							} else {
								CommonToastUtils.showToast(getActivity(),
										"控制设备添加失败");
							}
						}

						@Override
						public void onError() {

						}

					});
		}
	}
}
