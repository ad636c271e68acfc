/*
 * Shows the current user's lands in a three-column grid and sends taps to other screens. initData
 * requests the land list and refills the shared datas list and adapter. It runs again on every
 * back-stack change and after each successful delete, so the grid keeps up with changes made on
 * the server. A tap fetches the user's control groups, finds the one linked to the tapped land and
 * opens GuanGaiDeviceFragment with the land and group details. A long press offers edit or delete,
 * and the add panel opens GuanGaiManageAddFragment with no land.
 */
package com.mivozo.zhny.fragment.GuanGai;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.mivozo.common.ListRow;
import com.mivozo.common.adapter.CommonAdapter;
import com.mivozo.common.adapter.ViewHolder;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.listrow.CommonSingleDialogListRow;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.ControlGroupBean;
import com.mivozo.zhny.bean.GuanGaiBean;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 灌溉管理主界面
 */
public class GuanGaiManageFragment extends BaseFragment{

	// 定义变量
	private GridView gridView;

	/**
	 * Backing list for the grid. initData clears it and refills it before passing it to the
	 * adapter, so it holds only the latest response.
	 */
	private List<GuanGaiBean> datas = new ArrayList<>();
	private CommonAdapter<GuanGaiBean> adapter;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_guangai_manage;
	}

	@Override
	public void initView() {
		super.initView();
		
		getBaseActivity().setBackgroundResource(R.drawable.other_bg);
		
		// 初始化view
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setNumColumns(3);

		// Each cell shows only the land's name. The tap and long-press handlers read the full bean
		// back through adapter.getItem.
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
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The tapped land is taken now: the list may be reloaded before the reply comes.
				final GuanGaiBean bean = adapter.getItem(position);
				// Each tap requests the user's whole control-group list, and the matching against
				// the land is done here on the client.
				OkHttpUtils.requestGet(getActivity(), Constants.ControlDeviceGetList + "?UserID=" + CommonMethod.getUserId(getContext()), new OkHttpUtils.ICallback() {

					@Override
					public void onSuccess(String response) {
						
						Bundle args = new Bundle();
						
						
						List<ControlGroupBean> tempList = GsonUtils.getListFromJSON(response, new TypeToken<ArrayList<ControlGroupBean>>() {}.getType());
						if(tempList != null){
							for(int i=0;tempList!=null && i < tempList.size();i++){
								ControlGroupBean item = tempList.get(i);
								// If no group matches the land's control device ID, or the reply
								// does not parse to a list, groupName is left out of the bundle.
								// If several groups share the ID, the last one wins, because
								// putString overwrites.
								if(bean.getControlDeviceID().equals(item.getID())){
									args.putString("groupName", item.getGroupName());
								}
							}
						}
						
						
						GuanGaiDeviceFragment fragment = new GuanGaiDeviceFragment();
						args.putString("groupId", bean.getControlDeviceID());
						args.putString("LandID", bean.getID());
						args.putString("LandName", bean.getName());	
						fragment .setArguments(args);
						addFragment(fragment);
					}

					// When the request fails, nothing opens and the tap has no visible effect.
					@Override
					public void onError() {
					}
				});
			}
		});

		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				ListRow row1 = new ListRow();
				row1.setTitle("修改");
				ListRow row2 = new ListRow();
				row2.setTitle("删除");
				List<ListRow> datas = new ArrayList<ListRow>();
				datas.add(row1);
				datas.add(row2);
				CommonMethod.showOptionDialog(getContext(), datas, new CommonSingleDialogListRow.OnSelectedSingleListener() {

					@Override
					public void onSelectedSingle(int pos) {

						// Option 0 is the first row added above, 修改. Any other choice, which here
						// can only be 删除, deletes the land.
						if (pos == 0) {
							Bundle args = new Bundle();
							// The edit screen receives the whole land bean under "bean". The add
							// panel below passes a bundle with no such entry.
							args.putSerializable("bean", adapter.getItem(position));
							GuanGaiManageAddFragment fragment = new GuanGaiManageAddFragment();
							fragment.setArguments(args);
							addFragment(fragment);
						} else {
							delete(adapter.getItem(position).getID());
						}
					}
				});

				// Returning true marks the long press as handled, so the tap handler does not also
				// open the device screen.
				return true;
			}
		});
		
		View add_layout = findViewById(R.id.add_layout);
		add_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GuanGaiManageAddFragment fragment = new GuanGaiManageAddFragment();
				Bundle args = new Bundle();
				fragment.setArguments(args);
				addFragment(fragment);
			}
		});
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
		OkHttpUtils.requestGet(getActivity(), Constants.LandGetAllByUserID + "?UserId=" + CommonMethod.getUserId(getContext()), new OkHttpUtils.ICallback() {

			@Override
			public void onSuccess(String response) {
				// datas is emptied before the null check. A reply that parses to null therefore
				// clears the grid, while a failed request leaves it as it was.
				datas.clear();
				
				List<GuanGaiBean> list = GsonUtils.getListFromJSON(response, new TypeToken<ArrayList<GuanGaiBean>>() {}.getType());
				if (list != null) {
					datas.addAll(list);
				}
				adapter.replaceAll(datas);
			}

			@Override
			public void onError() {

			}
		});
		
	}
	
	@Override
	public void onBackStackChanged(String fromTagBack) {
		super.onBackStackChanged(fromTagBack);
		
		// Reloads on every back-stack change, so lands added, edited or deleted in pushed screens
		// show up here.
		initData(null);
		
	}
	
	@Override
	public void setActionBar() {
		super.setActionBar();
		getCommonActionBar().setTitle("智能灌溉系统");
	}
	

	public void delete(String id){
		// The grid is reloaded only after the delete succeeds. If it fails, the land stays listed.
		OkHttpUtils.requestGet(getActivity(), Constants.LandDelete + "?ID=" + id, new OkHttpUtils.ICallback() {
			
			@Override
			public void onSuccess(String response) {
				initData(null);
			}
			
			@Override
			public void onError() {
				
			}
		});
		
	}

}
