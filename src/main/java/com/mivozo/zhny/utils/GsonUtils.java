/*
 * Turns JSON replies into app data. It covers a list of device ids, a device command reply mapped
 * into a MostBean, and general Gson-based conversion to objects and lists. getStateParam picks a
 * device name by pairing device_type with device_cmd, copies explain into the error on failure,
 * and normalises success for some commands. The org.json methods swallow errors and return null,
 * while the Gson methods share the single static gson instance.
 */
package com.mivozo.zhny.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.bean.MostBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GSON工具类
 * 
 */
public class GsonUtils {
	/**
	 * Created once in the static block and read by getListFromJSON and getObjFromJSON.
	 */
	public static Gson gson;
	static {
		gson = new Gson();
	}

	
	/**
	 * Converts each element of the "uid" array with String.valueOf, so {"uid":[12,"a"]} gives
	 * ["12","a"]. Unparsable JSON or a missing or non-array "uid" makes this return null.
	 */
	public static String[] getOnlineDevice(String json) {
		try {
			JSONObject job = new JSONObject(json);
			JSONArray _list = job.getJSONArray("uid");
			String[] ss = new String[_list.length()];
			for (int j = 0; _list != null && j < _list.length(); j++) {
				ss[j] = String.valueOf(_list.get(j));
			}
			return ss;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 请求获取指令的方法 和 设置指令的状态的方法返回的值是统一的
	 * 返回格式均为  {"device_type":15,"device_code":"001-1","device_cmd":1,"success":0,"explain":"设备指令不存在"}
	 * 它们返回值统一了   都是状态码   不再是它们自己的属性值      于是乎  他们的属性值我们设值好 
	 */
	public static MostBean getStateParam(String json) {
		try {
			MostBean mbean = new MostBean();
			// getString converts numbers to text, so "device_type":15 is stored as "15". If any of
			// these four keys is missing, an exception is thrown and the method returns null.
			JSONObject job = new JSONObject(json);
			mbean.setDevice_type(job.getString("device_type"));
			mbean.setDevice_cmd(job.getString("device_cmd"));			
			mbean.setDevice_code(job.getString("device_code"));
			mbean.setSuccess(job.getString("success"));
			String explan = null;
			try {
				//explain 字段可能不存在
				explan = job.getString("explain");
			} catch (Exception e) {
			}
			
			// For type "4", commands 7 and 8 map to z_device4, 9 and 10 to z_device1, and 11 and
			// 12 to z_device2. Each branch sets the error from explain only when success is "0".
			if ("7".equals(mbean.getDevice_cmd())
					&& "4".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device4);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				return mbean;
				
			} else if("8".equals(mbean.getDevice_cmd())
					&& "4".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device4);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				// The even command of each pair also rewrites success "1" to "0". Because the
				// error check runs first, {"device_type":4,"device_cmd":8,"success":1} ends with
				// success "0" and no error.
				if("1".equals(mbean.getSuccess())){
					mbean.setSuccess("0");
				}
				return mbean;
				
			}else if("9".equals(mbean.getDevice_cmd())
					&& "4".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device1);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				return mbean;
				
			}else if("10".equals(mbean.getDevice_cmd())
					&& "4".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device1);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				if("1".equals(mbean.getSuccess())){
					mbean.setSuccess("0");
				}
				return mbean;
				
			}else if("11".equals(mbean.getDevice_cmd())
					&& "4".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device2);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				return mbean;
				
			}else if("12".equals(mbean.getDevice_cmd())
					&& "4".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device2);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				if("1".equals(mbean.getSuccess())){
					mbean.setSuccess("0");
				}
				return mbean;
			}
			
			////////////////zhny/////////////////////
			
			else if ("49".equals(mbean.getDevice_cmd())
					&& "1".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device5);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				return mbean;
				
			} else if("50".equals(mbean.getDevice_cmd())
					&& "1".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device5);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				if("1".equals(mbean.getSuccess())){
					mbean.setSuccess("0");
				}
				return mbean;
				
			}else if("51".equals(mbean.getDevice_cmd())
					&& "1".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device6);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				return mbean;
				
			}else if("52".equals(mbean.getDevice_cmd())
					&& "1".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device6);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				if("1".equals(mbean.getSuccess())){
					mbean.setSuccess("0");
				}
				return mbean;
				
			}else if("53".equals(mbean.getDevice_cmd())
					&& "1".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device7);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				return mbean;
				
			}else if("54".equals(mbean.getDevice_cmd())
					&& "1".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device7);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				if("1".equals(mbean.getSuccess())){
					mbean.setSuccess("0");
				}
				return mbean;
				
			}else if("55".equals(mbean.getDevice_cmd())
					&& "1".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device8);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				return mbean;
				
			}else if("56".equals(mbean.getDevice_cmd())
					&& "1".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device8);
				if ("0".equals(mbean.getSuccess())) {
					mbean.setError(explan);
				}
				if("1".equals(mbean.getSuccess())){
					mbean.setSuccess("0");
				}
				return mbean;
				
			}else if("57".equals(mbean.getDevice_cmd())
					&& "1".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device9);
				//读取状态列表
				JSONArray _list = job.getJSONArray("list");
				// A missing "list" key throws from getJSONArray above, outside this try, so the
				// outer catch makes the method return null.
				try {
					String[] staus = new String[_list.length()];
					for (int j = 0; _list != null && j < _list.length(); j++) {
						staus[j] = String.valueOf(_list.get(j));
					}
					mbean.setStats(staus);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mbean;
				
			}
			else if(Constants.check_command.equals(mbean.getDevice_cmd())
					&& "4".equals(mbean.getDevice_type())) {
				mbean.setDevice_name(Constants.z_device11);
				
				JSONArray _list = job.getJSONArray("list");
				try {
					String[] staus = new String[_list.length()];
					for (int j = 0; _list != null && j < _list.length(); j++) {
						staus[j] = String.valueOf(_list.get(j));
					}
					mbean.setStats(staus);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mbean;
				
			}
			
			else if("10".equals(mbean.getDevice_type())) {
				if("0".equals(mbean.getSuccess())){
					// For example, a failed type "10", command "3" reply with explain "timeout"
					// gets the error "[device_type:10 device_cmd:3]timeout".
					explan="[device_type:"+mbean.getDevice_type()+" device_cmd:"+mbean.getDevice_cmd()+"]"+explan;
					mbean.setError(explan);
				}
				return mbean;
			}
		} catch (Exception e) {
			//出错了肯定返回空
		}
		// Unmatched type and command pairs also arrive here, so null does not tell a parse error
		// from an unknown reply.
		return null;
	}
	
	/**
	 * 将json字符串转化成对象
	 */
	public static <T> List<T> getListFromJSON(String str, Class<T> type) {
		List<T> list = null;
		// A null or empty string returns null, not an empty list.
		if (!TextUtils.isEmpty(str)) {
			// T is erased at runtime, so the list type is built from the class given.
			list = gson.fromJson(str, TypeToken.getParameterized(ArrayList.class, type).getType());
		}
		return list;
	}
	
	/**
	 * The caller supplies the complete list type, such as a TypeToken<List<Foo>> type. The result
	 * is cast without checking.
	 */
	public static <T> List<T> getListFromJSON (String str,Type t){
		List<T> obj=null;
		if(!TextUtils.isEmpty(str)){
			obj = gson.fromJson(str, t);
		}
		return obj;
	}

	/**
	 * 将json字符串转化成对象
	 */
	public static <T> T getObjFromJSON(String str, Class<T> type) {
		T obj = null;
		// A null or empty string returns null. Gson's exceptions on malformed JSON are not caught
		// here.
		if (!TextUtils.isEmpty(str)) {
			obj = gson.fromJson(str, type);
		}
		return obj;
	}
	
	
	

}
