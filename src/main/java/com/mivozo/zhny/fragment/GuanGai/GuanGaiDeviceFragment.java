/*
 * Lists the devices of one control group on one land and leads to their control, edit and delete
 * actions. initData reads LandID, groupId, LandName and groupName from the arguments, requests the
 * device list and keeps only DeviceType "1" entries, each stamped with groupName. A tap, throttled
 * to one per second, fetches the user's groups to find the device's CoorNumber, then opens
 * FamenControlFragment. A long press offers edit, which opens GuanGaiDeviceAddFragment with the
 * bean, or delete. The list reloads through initData after a delete and on every back stack
 * change, so it refreshes when the add or edit form closes.
 */
package com.mivozo.zhny.fragment.GuanGai;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.mivozo.zhny.fragment.FamenControlFragment;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GuanGaiDeviceFragment extends BaseFragment {
	private ListView listView;
	private CommonAdapter<ControlDeviceBean> adapter;
	/**
	 * Cleared and refilled on each load, then handed to adapter.replaceAll.
	 */
	private List<ControlDeviceBean> datas=new ArrayList<ControlDeviceBean>();
	private String LandID, groupId;
	private String LandName;
	/**
	 * Tap throttle: a tap counts only if it comes more than 1000 ms after the last counted tap.
	 * Example: taps at 5000 and 5800 ms give a gap of 800, so the second is ignored; a tap at 6100
	 * ms gives 1100, measured from 5000, and counts.
	 */
	final int MIN_CLICK_DELAY_TIME = 1000;
	long lastClickTime = 0;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_listview;
	}
	
	@Override
	public void initView() {
		super.initView();
		listView = (ListView) this.findViewById(R.id.listView);
		adapter = new CommonAdapter<ControlDeviceBean>(getActivity(),
				R.layout.adpter_control_device) {

			@Override
			protected void convert(ViewHolder viewHolder, ControlDeviceBean item,
					int position) {
				// textView1, 2, 3 and 7 show name, number, GPRS number and group name; the group
				// name comes from initData, not from the device response.
				TextView tv1 = (TextView) viewHolder.findViewById(R.id.textView1);
				TextView tv2 = (TextView) viewHolder.findViewById(R.id.textView2);
				TextView tv3 = (TextView) viewHolder.findViewById(R.id.textView3);
				TextView tv7 = (TextView) viewHolder.findViewById(R.id.textView7);
				
				tv1.setText("设备名称:"+item.getName());
				tv2.setText("编号: "+item.getNumber());
				tv3.setText("GPRS: "+item.getGPRSNumber());
				tv7.setText("控制组名:"+item.getControlGroupName());
			}
		};
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int pos, long id) {
				// The bean is taken from the adapter before the request, so the callback uses the
				// tapped device even if the list reloads in between.
				final ControlDeviceBean cbean = adapter.getItem(pos);

				long currentClickTime = Calendar.getInstance()
						.getTimeInMillis();
				if ((currentClickTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
					// Only counted taps update lastClickTime, so ignored taps do not extend the
					// wait.
					lastClickTime = currentClickTime;

					String mUserId = CommonMethod.getUserId(getActivity());
					String url = (Constants.ControlDeviceGetList) + "?UserID="
							+ mUserId;
					OkHttpUtils.requestGet(getActivity(), url,
							new OkHttpUtils.ICallback() {

								@Override
								public void onSuccess(String resultJson) {
									List<ControlGroupBean> tempList = GsonUtils.getListFromJSON(
											resultJson,
											new TypeToken<ArrayList<ControlGroupBean>>() {
											}.getType());
									// Stays an empty string when no group ID equals the device's
									// ControlDeviceID, and is passed on that way.
									String mCoor_code = "";
									for (ControlGroupBean mbean : tempList) {
										if (cbean != null
												&& cbean.getControlDeviceID()
														.equals(mbean.getID())) {
											mCoor_code = mbean.getCoorNumber();
											break;
										}
									}
									FamenControlFragment fragment = new FamenControlFragment();
									Bundle b = new Bundle();
									b.putString("groupId", groupId);
									b.putString("LandID", LandID);
									b.putString("LandName", LandName);
									b.putString("mCoor_code", mCoor_code);
									// The control screen gets the land, the group, the coordinator
									// code and the tapped device.
									b.putSerializable("bean", cbean);
									fragment.setArguments(b);
									addFragment(fragment);
								}

								@Override
								public void onError() {

								}
							});
				}
			}
		});
		
		listView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// The option order sets the index: 0 is edit, and any other index deletes.
						ListRow row1 = new ListRow();
						row1.setTitle("修改");
						ListRow row2 = new ListRow();
						row2.setTitle("删除");
						List<ListRow> datas = new ArrayList<ListRow>();
						datas.add(row1);
						datas.add(row2);
						CommonMethod.showOptionDialog(
								GuanGaiDeviceFragment.this.getContext(), datas,
								new CommonSingleDialogListRow.OnSelectedSingleListener() {

									@Override
									public void onSelectedSingle(int index) {
										if (index == 0) {
											GuanGaiDeviceAddFragment fragment = new GuanGaiDeviceAddFragment();
											Bundle b = new Bundle();
											b.putString("groupId", groupId);
											b.putString("LandID", LandID);
											// Passing the bean puts the add form into edit mode.
											b.putSerializable("bean", adapter
													.getItem(position));
											fragment.setArguments(b);
											addFragment(fragment);
										} else {
											ControlDeviceBean bean = adapter
													.getItem(position);
											delete(bean.getID());
										}
									}
								});
						// Returning true consumes the long press so that the tap handler does not
						// also fire.
						return true;
					}
				});
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		Bundle b = this.getArguments();
		// The arguments must be present, since b is used without a null check.
		LandID = b.getString("LandID");
		groupId = b.getString("groupId");
		LandName = b.getString("LandName");
		// groupName is final for use in the callback, where each kept bean gets it as its display
		// group name.
		final String groupName = b.getString("groupName");
		
		String url = Constants.ControlTypeGetList + "?ControlDeviceID="
				+ groupId + "&LandID=" + LandID;
		OkHttpUtils.requestGet(getActivity(), url, new OkHttpUtils.ICallback() {

			@Override
			public void onSuccess(String resultJson) {
				datas.clear();
				List<ControlDeviceBean> tempList = GsonUtils.getListFromJSON(
						resultJson,
						new TypeToken<ArrayList<ControlDeviceBean>>() {
						}.getType());
				for(int i=0;i<tempList.size();i++){
					ControlDeviceBean bean=tempList.get(i);
					// Only DeviceType "1" entries are kept, the type the add form sends.
					if(bean.getDeviceType().equals("1")){
						bean.setControlGroupName(groupName);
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
		CommonActionBar actionBar = this.getCommonActionBar();
		actionBar.setBgColor(this.getResources().getColor(R.color.blue_item_bg));
		actionBar.setTitle("控制器列表");
		// The add button opens the form with no bean, so it starts in add mode.
		actionBar.setSettingTxt("添加");
		actionBar.setOnSettingListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GuanGaiDeviceAddFragment fragment = new GuanGaiDeviceAddFragment();
				Bundle b = new Bundle();
				b.putString("groupId", groupId);
				b.putString("LandID", LandID);
				fragment.setArguments(b);
				addFragment(fragment);
			}
		});
		
	}
	
	/**
	 * Deletes by ID with a GET; any successful response reloads the list, whatever the body.
	 */
	public void delete(String id) {
		String url = Constants.ControlTypeDelete + "?ID=" + id;
		OkHttpUtils.requestGet(getActivity(), url, new OkHttpUtils.ICallback() {

			@Override
			public void onSuccess(String resultJson) {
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
		// Reloads so that changes saved in the add or edit form show on return.
		initData(null);
	}
}
