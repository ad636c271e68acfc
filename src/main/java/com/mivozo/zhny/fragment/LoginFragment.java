/*
 * Logs a user in. The name and password fields come prefilled and must be non-empty; they are
 * posted as userName and password to Constants.Login through OkHttpUtils. On a usable reply, the
 * ResultObject text and the typed password are stored in the "Login" shared preferences under User
 * and Password. MainActivity then starts and this activity finishes. The register link opens
 * RegisterFragment inside ZFrameActivity by class name, and login failures show long toasts.
 */
package com.mivozo.zhny.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.activity.ZFrameActivity;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.utils.CommonToastUtils;
import com.mivozo.common.utils.SharedPrefUtils;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.activity.MainActivity;
import com.mivozo.zhny.utils.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *	
 *	Description:登录
 */
@SuppressLint("ShowToast")
public class LoginFragment extends BaseFragment {
	
	private Button login ;
	private EditText passWord;
	private EditText userName;
	
	@Override
	public int getLayoutResId() {
		return R.layout.fragment_login;
	}


	@Override
	public void initView() {
		super.initView();
		
		//设置背景图
		getBaseActivity().setBackgroundResource(R.drawable.login_bg);
		//验证输入框
		userName = (EditText) findViewById(R.id.userName);
		passWord = (EditText) findViewById(R.id.passWord);
		// The fields are filled from CommonMethod, so the name and password saved by an earlier
		// login or registration appear again.
		userName.setText(CommonMethod.getUserName(getContext()));
		passWord.setText(CommonMethod.getPassword(getContext()));
		
		//首页
		login = (Button) findViewById(R.id.login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String userNameStr = userName.getText().toString();
				// Validation stops at the first empty field with a centered toast, and no request
				// is sent.
				if(TextUtils.isEmpty(userNameStr)){
					CommonToastUtils.showInCenterToast(getActivity(), "用户名不能为空");
					return ;
				}
				final String passWordStr = passWord.getText().toString();
				if(TextUtils.isEmpty(passWordStr)){
					CommonToastUtils.showInCenterToast(getActivity(), "密码不能为空");
					return ;
				}
				Map<String, String> params = new HashMap<String,String>();
				params.put("userName", userNameStr);
				params.put("password", passWordStr);
				OkHttpUtils.requestPost(getActivity(), Constants.Login, params , new OkHttpUtils.ICallback() {
					@Override
					public void onSuccess(String response) {
						// A missing body, or the literal text "null", is treated as a wrong user
						// name or password.
						if(response==null||"null".equals(response)){
							Toast.makeText(getActivity(), "登录失败,服务器返回null,帐号密码错误", Toast.LENGTH_LONG).show();
							return ;
						}
						// stays null when the body is no JSON or has no ResultObject: no login
						String jsonstr = null;
						String tips = "";
						try{
							JSONObject job = new JSONObject(response);
							// getString throws when a key is absent, and the catch uses the
							// exception message as toast text. For example, {"ResultObject":{...}}
							// without Message sets jsonstr and then throws on Message; jsonstr is
							// non-null, so the login still goes ahead.
							jsonstr = job.getString("ResultObject");
							tips = job.getString("Message");
						}catch(Exception ex){
							tips = ex.getMessage();
						}
						// A ResultObject holding JSON null reads back as the text "null", so the
						// server's Message is shown instead of logging in.
						if(jsonstr==null||"null".equals(jsonstr)){
							Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG).show();
							return ;
						}
						SharedPrefUtils spUtils = new SharedPrefUtils(getActivity(), "Login");
						spUtils.put("User", jsonstr);
						// The password is read from the field again rather than from passWordStr.
						spUtils.put("Password", passWord.getText().toString());
						
						Intent intent = new Intent(getActivity(), MainActivity.class);
						LoginFragment.this.startActivity(intent);
						// Finishing the host activity keeps the back button from returning to the
						// login screen.
						LoginFragment.this.getActivity().finish();
					}
					@Override
					public void onError() {
						Toast.makeText(getActivity(), "登录失败,网络异常", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		
		//注册
		View register = findViewById(R.id.register);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ZFrameActivity.class);
				// ZFrameActivity receives the fragment's class name as an extra and shows that
				// fragment.
				intent.putExtra(ZFrameActivity.CLASS_NAME, RegisterFragment.class.getName());
				LoginFragment.this.startActivity(intent);
			}
		});
	}

	@Override
	public void setActionBar() {
		CommonActionBar actionBar = getCommonActionBar();
		actionBar.setBgColor(getResources().getColor(R.color.transparent));
		// The login screen has no back button, and this override does not call super.
		actionBar.setBackShow(false);
		actionBar.setTitleColor(getResources().getColor(R.color.white));
		actionBar.setTitle("用户登录");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		
	}

}
