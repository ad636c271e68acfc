/*
 * Lists the user's pump-house devices, loaded from the pump-device endpoint and filtered to
 * DeviceType "4", in a one-column grid. A tap is limited to one per second. It looks up the
 * device's control group to get its coordinator number, then opens PumpMngFragment with the device
 * and that number. A long press offers modify, which opens BengFangDeviceAddFragment with the
 * device, or delete. The action bar's add button opens the same form without a device. The list
 * reloads through initData after a delete and on every back-stack change, so edits made in the
 * form show up on return.
 */
package com.mivozo.zhny.fragment.BengFang;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.mivozo.common.ListRow;
import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.adapter.CommonAdapter;
import com.mivozo.common.adapter.ViewHolder;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.listrow.CommonSingleDialogListRow;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.ControlDeviceBean;
import com.mivozo.zhny.bean.ControlGroupBean;
import com.mivozo.zhny.fragment.PumpMngFragment;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @description 泵房设备列表界面
 */

public class BengFangDeviceFragment extends BaseFragment{
	private GridView listView;
	private CommonAdapter<ControlDeviceBean> adapter;
	/**
	 * Holds only the filtered devices. Each load clears it and refills it before it is handed to
	 * the adapter.
	 */
	private List<ControlDeviceBean> datas = new ArrayList<ControlDeviceBean>();

	private String groupId;
	private String LandID;
	@Override
	public int getLayoutResId() {
		return R.layout.fragment_pump_mng_layout;
	}

	@Override
	public void initView() {
		super.initView();
		listView = (GridView) findViewById(R.id.listView);
		// A GridView with a single column, so it behaves like a plain list of device cards.
		listView.setNumColumns(1);
		adapter = new CommonAdapter<ControlDeviceBean>(getActivity(),
				R.layout.adpter_pumphouse_main) {
			@Override
			protected void convert(ViewHolder viewHolder, ControlDeviceBean item,
					int position) {
				TextView textView = (TextView) viewHolder.findViewById(R.id.textView1);
				textView.setText("名称: " + item.getName());
				TextView textView2 = (TextView) viewHolder.findViewById(R.id.textView2);
				textView2.setText("编号: " + item.getNumber());
				TextView textView3 = (TextView) viewHolder.findViewById(R.id.textView3);
				textView3.setText("GPRS: " + item.getGPRSNumber());
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Declared final so the network callback below can read the tapped device after
				// this method returns.
				final ControlDeviceBean cbean=adapter.getItem(position);
				// 在一秒内只会有一次点击有效
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					lastClickTime = currentTime;

					String userId = CommonMethod.getUserId(getActivity());
					String path = Constants.ControlDeviceGetList + "?UserID="
							+ userId;
					// The coordinator number is not part of the device bean, so the group list is
					// fetched on every accepted tap.
					OkHttpUtils.requestGet(getActivity(), path,
							new OkHttpUtils.ICallback() {
								@Override
								public void onSuccess(String response) {
									List<ControlGroupBean> tempList = GsonUtils
											.getListFromJSON(
													response,
													new TypeToken<ArrayList<ControlGroupBean>>() {
													}.getType());
									// Stays empty when no group ID equals the device's
									// ControlDeviceID, and PumpMngFragment then gets "" as
									// mCoor_code.
									String mCoor_code="";
									for (ControlGroupBean mbean : tempList) {
										if(cbean!=null && cbean.getControlDeviceID().equals(mbean.getID())){
											mCoor_code = mbean.getCoorNumber();
											break;
										}
									}
									// The new screen opens only after the group reply arrives.
									// Nothing opens on a request error.
									PumpMngFragment fragment=new PumpMngFragment();
									Bundle bundle = new Bundle();
									bundle.putSerializable("bean", cbean);
									bundle.putString("mCoor_code", mCoor_code);
									fragment.setArguments(bundle);
									addFragment(fragment);

								}

								@Override
								public void onError() {
								}
							});
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				ListRow listrow1 = new ListRow();
				listrow1.setTitle("修改");
				ListRow listrow2 = new ListRow();
				listrow2.setTitle("删除");
				// A local list of the two dialog choices that shadows the datas field.
				List<ListRow> datas = new ArrayList<ListRow>();
				datas.add(listrow1);
				datas.add(listrow2);
				CommonMethod.showOptionDialog(getContext(), datas,
						new CommonSingleDialogListRow.OnSelectedSingleListener() {
							@Override
							public void onSelectedSingle(int pos) {
								// Index 0 is "modify". Any other index deletes the device at the
								// long-pressed position.
								if (pos == 0) {
									BengFangDeviceAddFragment fragment = new BengFangDeviceAddFragment();
									Bundle args = new Bundle();
									args.putString("groupId", groupId);
									args.putString("LandID", LandID);
									args.putSerializable("bean", adapter.getItem(position));
									fragment.setArguments(args);
									addFragment(fragment);
								} else {
									delete(adapter.getItem(position).getID());
								}
							}
						});
				// Returning true consumes the long press, so the item click handler does not also
				// run.
				return true;
			}
		});

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		Bundle bundle = getArguments();
		// These values are not used here. They are passed on to the add and edit forms.
		groupId = bundle.getString("groupId");
		LandID = bundle.getString("LandID");
		String userId = CommonMethod.getUserId(getActivity());
		String requestUrl = Constants.ControlGetPumpDevice + "?UserID=" + userId;
		
		OkHttpUtils.requestGet(getActivity(), requestUrl,
				new OkHttpUtils.ICallback() {
					@Override
					public void onSuccess(String response) {
						// Logs the raw reply at error level on every load.
						Log.e("Beanfang",response);
						// Cleared before refilling, so repeated reloads replace the list instead
						// of appending to it.
						datas.clear();
						List<ControlDeviceBean> tempList = GsonUtils
								.getListFromJSON(
										response,
										new TypeToken<ArrayList<ControlDeviceBean>>() {
										}.getType());
						for (int i = 0; i < tempList.size(); i++) {
							ControlDeviceBean bean = tempList.get(i);
							// Only devices of type "4" are kept. That is the type
							// BengFangDeviceAddFragment sends when saving.
							if (bean.getDeviceType().equals("4")){
								datas.add(bean);
							}
						}
						if (datas != null) {
							adapter.replaceAll(datas);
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
		actionBar.setTitle("泵房管理");
		actionBar.setSettingTxt("添加");
		actionBar.setOnSettingListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No "bean" argument is passed, so the form opens in add mode.
				BengFangDeviceAddFragment fragment = new BengFangDeviceAddFragment();
				Bundle args = new Bundle();
				args.putString("groupId", groupId);
				args.putString("LandID", LandID);
				fragment.setArguments(args);
				addFragment(fragment);
			}
		});

	}

	public void delete(String id) {
		// The deletion is a GET with the ID in the query string. On success the list reloads
		// whatever the reply body says.
		String path = Constants.ControlTypeDelete + "?ID=" + id ;
		OkHttpUtils.requestGet(getActivity(), path,
				new OkHttpUtils.ICallback() {
					@Override
					public void onSuccess(String response) {
						initData(null);
					}

					@Override
					public void onError() {
					}
				});
	}

	@Override
	public void onBackStackChanged(String fromTagBack) {
		super.onBackStackChanged(fromTagBack);
		// Reloads whenever the back stack changes, for example after the add or edit form pops
		// itself on success.
		initData(null);
	}
	/**
	 * Taps less than a second apart are dropped. With lastClickTime at 5000, a tap at 5800 (gap
	 * 800) is ignored and a tap at 6100 (gap 1100) opens the device. The initial 0 lets the first
	 * tap through.
	 */
	final int MIN_CLICK_DELAY_TIME = 1000;
	long lastClickTime = 0;

}
