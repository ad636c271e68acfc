/*
 * Registers a new account from five fields, each of which must be non-empty; the first empty one
 * shows a centered toast. The fields are posted to Constants.Register. A reply whose Code reads
 * 200 shows the server Message or a default text, then stores ResultObject and the typed password
 * in the "Login" preferences under User and Password. It then opens MainActivity and finishes this
 * activity. Any other code, or a JSON parse error, shows 注册失败.
 */
package com.mivozo.zhny.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.utils.CommonToastUtils;
import com.mivozo.common.utils.SharedPrefUtils;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.activity.MainActivity;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description:注册
 */
public class RegisterFragment extends BaseFragment {
	
	private EditText phone, userName, passWord, region, email;
	private Button register;
	
	@Override
	public int getLayoutResId() {
		return R.layout.fragment_register;
	}

	@Override
	public void initView() {
		super.initView();
		// 设置背景图
		getBaseActivity().setBackgroundResource(R.drawable.login_bg);
		// 验证输入框
		phone = (EditText) findViewById(R.id.phone);
		userName = (EditText) findViewById(R.id.userName);
		passWord = (EditText) findViewById(R.id.passWord);
		region = (EditText) findViewById(R.id.region);
		email = (EditText) findViewById(R.id.email);

		// 首页
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in screen order: phone, user name, password, region, then email.
				final String phoneStr = phone.getText().toString();
				if (TextUtils.isEmpty(phoneStr)) {
					CommonToastUtils.showInCenterToast(getActivity(), "手机号不能为空");
					return;
				}
				final String userNameStr = userName.getText().toString();
				if(TextUtils.isEmpty(userNameStr)){
					CommonToastUtils.showInCenterToast(getActivity(), "用户名不能为空");
					return ;
				}
				final String passWordStr = passWord.getText().toString();
				if(TextUtils.isEmpty(passWordStr)){
					CommonToastUtils.showInCenterToast(getActivity(), "密码不能为空");
					return ;
				}
				final String regionStr = region.getText().toString();
				if(TextUtils.isEmpty(regionStr)){
					CommonToastUtils.showInCenterToast(getActivity(), "地区不能为空");
					return ;
				}
				final String emailStr = email.getText().toString();
				if(TextUtils.isEmpty(emailStr)){
					CommonToastUtils.showInCenterToast(getActivity(), "邮箱不能为空");
					return ;
				}
				// The form keys phone, userName, password, region and email are the parameter
				// names sent to Constants.Register.
				Map<String, String> params = new HashMap<String,String>();
				params.put("phone", phoneStr);
				params.put("userName", userNameStr);
				params.put("password", passWordStr);
				params.put("region", regionStr);
				params.put("email", emailStr);
				OkHttpUtils.requestPost(getActivity(), Constants.Register, params , new OkHttpUtils.ICallback() {
					@Override
					public void onSuccess(String response) {
						try{
							JSONObject obj = new JSONObject(response);
							// optString gives the text of a number and "" for a missing key, so
							// both 200 and "200" match, and an absent Code counts as failure.
							if("200".equals(obj.optString("Code"))){
								String msg = obj.optString("Message");
								// A missing or empty Message falls back to the default success
								// text.
								if(TextUtils.isEmpty(msg)){
									msg = "注册成功";
								}
								CommonToastUtils.showInCenterToast(getActivity(), msg);
								//存储用户信息
								String user = obj.getJSONObject("ResultObject").toString();
								SharedPrefUtils spUtils = new SharedPrefUtils(getActivity(), "Login");
								// These are the same preference file and keys that LoginFragment
								// writes after a login.
								spUtils.put("User", user);
								spUtils.put("Password", passWord.getText().toString());
								//跳转至主界面
								Intent intent = new Intent(getActivity(), MainActivity.class);
								RegisterFragment.this.startActivity(intent);
								// Finishing the activity keeps back from returning to the
								// registration form.
								RegisterFragment.this.getActivity().finish();
							}else{
								CommonToastUtils.showInCenterToast(getActivity(), "注册失败");
							}
						}catch(JSONException ex){
							CommonToastUtils.showInCenterToast(getActivity(), "注册失败");
						}
					}
					@Override
					public void onError() {
					}
				});
			}
		});
	}
	
	@Override
	public void setActionBar() {
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBgColor(getResources().getColor(R.color.transparent));
		// Unlike the login screen, this screen leaves the back button's visibility as the action
		// bar sets it.
		actionBar.setTitleColor(getResources().getColor(R.color.white));
		actionBar.setTitle("用户注册");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}
}
