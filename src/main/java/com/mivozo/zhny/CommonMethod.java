/*
 * Static helpers shared across the app: they read the logged-in user, saved password and server
 * address from SharedPreferences, build fixed code-and-label lists for device and interval
 * pickers, look entries up in those lists, format dates, and show a single-choice list dialog. The
 * user is stored as a JSON object under "User" in the "Login" preferences and is parsed again on
 * every call, so nothing is cached here. The two lookup helpers take the lists built by the
 * get...List methods and match on their codes.
 */
package com.mivozo.zhny;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivozo.common.ListRow;
import com.mivozo.common.Type;
import com.mivozo.common.adapter.CommonListRowAdapter;
import com.mivozo.common.dialog.CommonDialog;
import com.mivozo.common.listrow.CommonSingleDialogListRow;
import com.mivozo.common.utils.SharedPrefUtils;
import com.mivozo.zhny.bean.UserBean;
import com.mivozo.zhny.utils.GsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommonMethod {


    /**
     * Parses the stored user JSON, using "{}" when nothing is saved, and returns its ID, or an
     * empty string when parsing gives null.
     */
    public static String getUserId(Context context) {
        SharedPrefUtils u = new SharedPrefUtils(context, "Login");
        String user = u.get("User", "{}");
        UserBean bean = GsonUtils.getObjFromJSON(user, UserBean.class);
        if (bean != null)
            return bean.getID();
        return "";
    }


    public static String getUserName(Context context) {
        SharedPrefUtils u = new SharedPrefUtils(context, "Login");
        String user = u.get("User", "{}");
        UserBean bean = GsonUtils.getObjFromJSON(user, UserBean.class);
        if (bean != null)
            return bean.getUserName();
        return "";
    }


    /**
     * The password sits under its own key in the same "Login" preferences instead of inside the
     * user JSON; when it is missing the result is "".
     */
    public static String getPassword(Context context) {
        SharedPrefUtils u = new SharedPrefUtils(context, "Login");
        String pwd = u.get("Password", "");
        return pwd;
    }


    public static String getUserVerifString(Context context) {
        SharedPrefUtils u = new SharedPrefUtils(context, "Login");
        String user = u.get("User", "{}");
        UserBean bean = GsonUtils.getObjFromJSON(user, UserBean.class);
        return bean.getVerifString();
    }


    /**
     * A fresh formatter is built on each call, so no formatter is shared between threads; the time
     * is in the device's default time zone.
     */
    public static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }


    /**
     * Shows datas as a single-choice list in a dialog with its title and bottom bar hidden;
     * tapping row n passes n to listener, which may be null, and then dismisses the dialog.
     */
    public static void showOptionDialog(Context context, List<ListRow> datas,
                                        final CommonSingleDialogListRow.OnSelectedSingleListener listener) {
        ListView listview = new ListView(context);
        final CommonDialog dialog = new CommonDialog(context);
        final CommonListRowAdapter adapter = new CommonListRowAdapter(context,
                CommonListRowAdapter.RowType.TYPE_NONE);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (listener != null)
                    listener.onSelectedSingle(position);
                dialog.dismiss();
            }
        });
        // The rows reach the adapter after it is attached to the list, through the adapter's
        // notifyDataSetChanged overload that takes the list.
        adapter.notifyDataSetChanged(datas);
        dialog.setCenterView(listview);
        // On every dismissal, whether from a row tap or otherwise, the list view is taken out of
        // the dialog's center area.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dismissed) {
                dialog.removeCenterView();
            }
        });
        dialog.hideTitle();
        dialog.hideBottom();
        dialog.show();
    }


    /**
     * Each entry pairs a label with a code; the codes here are 1 to 4 and 6, and these codes are
     * what the lookup helpers below compare against.
     */
    public static List<Type> getCollectTypeList() {
        List<Type> result = new ArrayList<Type>();
        result.add(new Type("电表设备", "1"));
        result.add(new Type("流量计设备", "2"));
        result.add(new Type("压力变送器设备", "3"));
        result.add(new Type("土壤墒情仪设备", "4"));
        result.add(new Type("气象站设备", "6"));
        return result;
    }


    public static List<Type> getControlTypeList() {
        List<Type> result = new ArrayList<Type>();
        result.add(new Type("中心", "1"));
        result.add(new Type("节点", "2"));
        return result;
    }


    public static List<Type> getDeviceTypeList() {
        List<Type> result = new ArrayList<Type>();
        result.add(new Type("田间控制器", "1"));
        result.add(new Type("泵房控制器", "4"));
        return result;
    }

    public static List<Type> getTimespan() {
        List<Type> result = new ArrayList<Type>();
        result.add(new Type("10", "10"));
        result.add(new Type("20", "20"));
        result.add(new Type("30", "30"));
        result.add(new Type("60", "60"));
        return result;
    }

    /**
     * Returns the index of the first entry whose code equals value, or 0 when none matches, so a
     * miss looks the same as a hit on the first entry; with getCollectTypeList, value "6" gives 4
     * and value "5" gives 0.
     */
    public static int getItemPositionForValue(List<Type> datas, String value) {
        for (int i = 0; i < datas.size(); i++) {
            Type type = datas.get(i);
            if (type.getType_code().equals(value)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Same search, but returns the matching entry's label, or "" when nothing matches.
     */
    public static String getNameForValue(List<Type> datas, String value) {
        for (int i = 0; i < datas.size(); i++) {
            Type type = datas.get(i);
            if (type.getType_code().equals(value)) {
                return type.getType_name();
            }
        }
        return "";
    }


    /**
     * Every "T" becomes a space and everything from the last "." onward is cut off, so "aTb.c"
     * becomes "a b"; time must not be null.
     */
    public static String getFormatDate(String time) {
        time = time.replace("T", " ");
        if (time.lastIndexOf(".") != -1) {
            time = time.substring(0, time.lastIndexOf("."));
        }
        return time;
    }

    /**
     * The server address and port come from the "service_set" preferences and fall back to
     * built-in defaults when nothing is stored.
     */
    public static String getIp(Context context) {
        SharedPrefUtils u = new SharedPrefUtils(context, "service_set");
        String ip = u.get("ip", "203.0.113.10");
        return ip;
    }

    public static int getPort(Context context) {
        SharedPrefUtils u = new SharedPrefUtils(context, "service_set");
        int port = u.getInt("port", 5006);
        return port;
    }

    /**
     * One day in milliseconds, 86,400,000, which still fits in an int before it is widened to
     * long.
     */
    public static final long TIMESPACE = 24 * 60 * 60 * 1000;

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(int days) {
        Date date = new Date(System.currentTimeMillis() + TIMESPACE * days);
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Current local hour and minute in 24-hour form, so a quarter past two in the afternoon
     * becomes 14:15.
     */
    public static String formatTime() {
        Date date = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("HH:mm").format(date);
    }

}
