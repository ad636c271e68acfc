/*
 * Shows short toasts at the default or center position, and an exit dialog that finishes the given
 * activity and can also end the process.
 */
package com.mivozo.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示工具: Toast和退出确认框
 */
public class CommonToastUtils {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showInCenterToast(Context context, String msg) {
		// Uses the short duration by default.
		showInCenterToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showInCenterToast(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 弹框确认退出: 确定后关闭activity, killProcess为true时结束进程
	 */
	public static void exitClient(final Activity activity, final boolean killProcess) {
		new AlertDialog.Builder(activity)
				.setMessage("确定要退出吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The activity is finished before the process is killed; with killProcess
						// false, only this activity closes and the process keeps running.
						activity.finish();
						if (killProcess) {
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
