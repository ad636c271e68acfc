/*
 * Shows one controller's detail screen and controls its devices over a raw TCP connection, which
 * starts only when the arguments carry a controller whose GPRS number is longer than six
 * characters. initData builds a registration code and a map from device names to state images,
 * then initHandlerThread starts two threads. The receive thread connects, registers, asks for
 * status and then blocks reading back-to-back JSON replies. The send thread writes the command
 * JSON that button clicks queue. Both threads share the socket, its GBK writer and the progress
 * dialog, which is closed by a parsed reply or by a delayed 400 message. Leaving the screen must
 * call closeMessageAndSocket so the blocked reader ends.
 */
package com.mivozo.zhny.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonStreamParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.activity.ZFrameActivity;
import com.mivozo.common.fragment.BaseFragment;
import com.mivozo.common.progressbar.CommonProgressDialog;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.AlarmRecord;
import com.mivozo.zhny.bean.ControlCommand;
import com.mivozo.zhny.bean.ControlDeviceBean;
import com.mivozo.zhny.bean.MostBean;
import com.mivozo.zhny.bean.PumpItemBean;
import com.mivozo.zhny.utils.DBHelper;
import com.mivozo.zhny.utils.GsonUtils;
import com.mivozo.zhny.widget.LineTextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

@SuppressLint("CutPasteId")
public class PumpMngFragment extends BaseFragment implements View.OnClickListener {
    public static String TAG = "PumpMngFragment";

    /**
     * Current progress dialog, or null; the UI thread, the send thread and the receive thread all
     * read and clear it.
     */
    CommonProgressDialog _dialog;
    /**
     * sendHandler runs ChildCallback on the send thread, where message 400 closes the dialog and
     * any other message writes its obj string; receiveHandler only ever runs mBackgroundRunnable.
     */
    public Handler receiveHandler, sendHandler;
    public HandlerThread receiveHandleThread, sendHandleThread;
    public Button btn_allwraper, btn_expianer, btn_zhafa_open, btn_zhafa_close, btn_yjb_open, btn_yjb_close, btn_cyb_open, btn_cyb_close, btn_zhadao_open, btn_zhadao_close;
    public LineTextView dfmc, dfbh, ssll, dfdy, dfdl;
    /**
     * checkBox1 to checkBox3 choose which of the three devices batOpenJson and batCloseJson put
     * into one command list.
     */
    public CheckBox checkBox1, checkBox2, checkBox3;

    Activity mContext = null;
    /**
     * Coordinator code read from the arguments; GenerateJson, batOpenJson and batCloseJson write
     * it as coord_code.
     */
    public String mCoor_code = "0";
    /**
     * Keyed by the device name that replies carry; each bean's position is the stateImgs index
     * that the reply recolors.
     */
    HashMap<String, PumpItemBean> mDeviceList;
    /**
     * Four indicator images; index 0 to 3 is what both bean positions and the four status flags of
     * a z_device11 reply point at.
     */
    ImageView[] stateImgs;
    /**
     * Controller passed in the arguments; its number is used as the wireless code and its GPRS
     * number as gprs_code.
     */
    private ControlDeviceBean cbean;

    @Override
    public void initView() {
        // Looks up views only; listeners are set here, but data and the connection come later in
        // initData.
        super.initView();
        stateImgs = new ImageView[4];
        stateImgs[0] = (ImageView) findViewById(R.id.pum_state_img1);
        stateImgs[1] = (ImageView) findViewById(R.id.pum_state_img2);
        stateImgs[2] = (ImageView) findViewById(R.id.pum_state_img3);
        stateImgs[3] = (ImageView) findViewById(R.id.pum_state_img4);
        btn_zhafa_open = (Button) findViewById(R.id.btn_zhafa_open);
        btn_zhafa_close = (Button) findViewById(R.id.btn_zhafa_close);
        btn_yjb_open = (Button) findViewById(R.id.btn_yjb_open);
        btn_yjb_close = (Button) findViewById(R.id.btn_yjb_close);
        btn_cyb_open = (Button) findViewById(R.id.btn_cyb_open);
        btn_cyb_close = (Button) findViewById(R.id.btn_cyb_close);
        btn_zhadao_open = (Button) findViewById(R.id.btn_zhadao_open);
        btn_zhadao_close = (Button) findViewById(R.id.btn_zhadao_close);
        // Each button given this fragment as listener is dispatched by view id in onClick.
        btn_yjb_open.setOnClickListener(this);
        btn_yjb_close.setOnClickListener(this);
        btn_cyb_open.setOnClickListener(this);
        btn_cyb_close.setOnClickListener(this);
        btn_zhadao_open.setOnClickListener(this);
        btn_zhadao_close.setOnClickListener(this);
        dfmc = (LineTextView) findViewById(R.id.dfmc);
        dfbh = (LineTextView) findViewById(R.id.dfbh);
        ssll = (LineTextView) findViewById(R.id.ssll);
        dfdy = (LineTextView) findViewById(R.id.dfdy);
        dfdl = (LineTextView) findViewById(R.id.dfdl);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
        btn_allwraper = (Button) findViewById(R.id.btn_allwraper);
        btn_expianer = (Button) findViewById(R.id.btn_expianer);
        btn_allwraper.setOnClickListener(this);
        btn_expianer.setOnClickListener(this);


    }


    /**
     * Runs on receiveHandleThread and keeps that thread busy for the whole connection, because
     * startSocket returns only when connecting fails, the reply stream ends or a read throws.
     */
    Runnable mBackgroundRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "进入mBackgroundRunnable====");
            startSocket(regest_gprs, zhuce,
                    "13000000000");

        }
    };


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle args = getArguments();
        // Without a bean argument, regest_gprs stays empty, so no threads start and onClick only
        // shows the GPRS error.
        if (args != null && args.containsKey("bean")) {
            cbean = (ControlDeviceBean) args.getSerializable("bean");
            mCoor_code = args.getString("mCoor_code");
            dfmc.setText(cbean.getName());
            dfbh.setText(cbean.getNumber());
            String _gprs_jiedian_no = cbean.getGPRSNumber();
            if (_gprs_jiedian_no != null && _gprs_jiedian_no.trim().length() > 6) {
                // nextInt(8999) gives 0 to 8998, so num is always four digits, 1000 to 9998.
                int num = new Random().nextInt(8999) + 1000;
                // Example: GPRS number 23456789 gives characters 1 to 4, "3456"; with num 4821 the
                // code is 134564821. That is nine characters, enough for the length check in
                // onClick.
                regest_gprs = ("1" + _gprs_jiedian_no.substring(1, 5)) + String.valueOf(num);
            }
        }
        mDeviceList = new HashMap<>(4);
        PumpItemBean bean = new PumpItemBean();
        bean.setPumpName(Constants.z_device1);
        bean.setDevice_code("");
        bean.setGPRS_code("");
        bean.setDevice_state(0);
        bean.setPosition(0);
        PumpItemBean bean1 = new PumpItemBean();
        bean1.setPumpName(Constants.z_device2);
        bean1.setDevice_code("");
        bean1.setGPRS_code("");
        bean1.setDevice_state(0);
        bean1.setPosition(1);
        PumpItemBean bean2 = new PumpItemBean();
        bean2.setPumpName(Constants.z_device3);
        bean2.setDevice_code("");
        bean2.setGPRS_code("");
        bean2.setDevice_state(0);
        // Positions are not in name order: z_device3 recolors the fourth image (index 3) and
        // z_device4 the third (index 2).
        bean2.setPosition(3);
        PumpItemBean bean3 = new PumpItemBean();
        bean3.setPumpName(Constants.z_device4);
        bean3.setDevice_code("");
        bean3.setGPRS_code("");
        bean3.setDevice_state(0);
        bean3.setPosition(2);
        mDeviceList.put(Constants.z_device1, bean);
        mDeviceList.put(Constants.z_device2, bean1);
        mDeviceList.put(Constants.z_device3, bean2);
        mDeviceList.put(Constants.z_device4, bean3);
        // The empty bean only registers the name whose replies carry the states of all four images
        // at once.
        mDeviceList.put(Constants.z_device11, new PumpItemBean());

        try {
            // mContext is what setOpenState and showError use to reach the UI thread from the
            // worker threads.
            mContext = getBaseActivity();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            zhuce = CommonMethod.getUserVerifString(getActivity());
            user_id = CommonMethod.getUserId(getActivity());
            // The threads and the socket start only when a registration code was built. The dialog
            // shown here stays until the first parsed reply arrives or the 400 timeout fires.
            if (regest_gprs.trim().length() > 0) {
                initHandlerThread();
                showProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 批量打开水泵
     *
     * @return 返回json字符串，没有选择时返回null
     */
    public String batOpenJson(int[] device_code, int device_type, Object data, String wirless_code, String gprs_code, String coord_code) {
        // Every builder writes the same five header keys; here coord_code takes mCoor_code.
        HashMap<String, Object> sendata = new HashMap<String, Object>();
        sendata.put("gprs_code", gprs_code);
        sendata.put("coord_cmd", "1");
        sendata.put("coor_type", "10");
        sendata.put("coord_code", mCoor_code);
        sendata.put("network_way", "0");
        ControlCommand cmd1 = new ControlCommand();
        cmd1.setDevice_cmd(9);
        cmd1.setDevice_code(device_code);
        cmd1.setDevice_data(data);
        cmd1.setDevice_type(device_type);
        // wirless_code must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException; onClick passes the controller number here.
        cmd1.setWirless_code(Integer.valueOf(wirless_code));
        ControlCommand cmd2 = new ControlCommand();
        cmd2.setDevice_cmd(11);
        cmd2.setDevice_code(device_code);
        cmd2.setDevice_data(data);
        cmd2.setDevice_type(device_type);
        cmd2.setWirless_code(Integer.valueOf(wirless_code));
        ControlCommand cmd3 = new ControlCommand();
        cmd3.setDevice_cmd(7);
        cmd3.setDevice_code(device_code);
        cmd3.setDevice_data(data);
        cmd3.setDevice_type(device_type);
        cmd3.setWirless_code(Integer.valueOf(wirless_code));
        ArrayList<ControlCommand> commandlist = new ArrayList<ControlCommand>();
        // The open codes 9, 11 and 7 match the single open buttons, so checkBox1 to 3 stand for
        // yjb, cyb and zhadao. Example: boxes 1 and 3 checked give _list with codes 9 then 7, and
        // both share one device_code array.
        if (checkBox1.isChecked()) {
            commandlist.add(cmd1);
        }
        if (checkBox2.isChecked()) {
            commandlist.add(cmd2);
        }
        if (checkBox3.isChecked()) {
            commandlist.add(cmd3);
        }
        sendata.put("_list", commandlist);
        // With nothing checked, null is returned so that onClick shows a toast instead of sending
        // anything.
        if (commandlist.size() < 1) {
            return null;
        }
        String json = buildDataFromMap(sendata);
        return json;
    }

    /**
     * 批量关闭水泵
     *
     * @return 返回json字符串，没有选择时返回null
     */
    public String batCloseJson(int[] device_code, int device_type, Object data, String wirless_code, String gprs_code, String coord_code) {
        HashMap<String, Object> sendata = new HashMap<String, Object>();
        sendata.put("gprs_code", gprs_code);
        sendata.put("coord_cmd", "1");
        sendata.put("coor_type", "10");
        sendata.put("coord_code", mCoor_code);
        sendata.put("network_way", "0");
        ControlCommand cmd1 = new ControlCommand();
        // The close codes 10, 12 and 8 pair with the open codes 9, 11 and 7, using the same
        // checkbox order.
        cmd1.setDevice_cmd(10);
        cmd1.setDevice_code(device_code);
        cmd1.setDevice_data(data);
        cmd1.setDevice_type(device_type);
        cmd1.setWirless_code(Integer.valueOf(wirless_code));
        ControlCommand cmd2 = new ControlCommand();
        cmd2.setDevice_cmd(12);
        cmd2.setDevice_code(device_code);
        cmd2.setDevice_data(data);
        cmd2.setDevice_type(device_type);
        cmd2.setWirless_code(Integer.valueOf(wirless_code));
        ControlCommand cmd3 = new ControlCommand();
        cmd3.setDevice_cmd(8);
        cmd3.setDevice_code(device_code);
        cmd3.setDevice_data(data);
        cmd3.setDevice_type(device_type);
        cmd3.setWirless_code(Integer.valueOf(wirless_code));
        ArrayList<ControlCommand> commandlist = new ArrayList<ControlCommand>();
        if (checkBox1.isChecked()) {
            commandlist.add(cmd1);
        }
        if (checkBox2.isChecked()) {
            commandlist.add(cmd2);
        }
        if (checkBox3.isChecked()) {
            commandlist.add(cmd3);
        }
        if (commandlist.size() < 1) {
            return null;
        }
        sendata.put("_list", commandlist);
        String json = buildDataFromMap(sendata);
        return json;
    }

    /**
     * 构造指令的json，列表中只放入cmd4
     *
     * @return 返回json字符串
     */
    public String GenerateAllJson(int[] device_code, int device_type, Object data, String wirless_code, String gprs_code, String coord_code) {
        HashMap<String, Object> sendata = new HashMap<String, Object>();
        sendata.put("gprs_code", gprs_code);
        sendata.put("coord_cmd", "1");
        sendata.put("coor_type", "10");
        // Here coord_code comes from the argument, not from mCoor_code as in the other builders.
        sendata.put("coord_code", coord_code);
        sendata.put("network_way", "0");
        ControlCommand cmd1 = new ControlCommand();
        cmd1.setDevice_cmd(9);
        cmd1.setDevice_code(device_code);
        cmd1.setDevice_data(data);
        cmd1.setDevice_type(device_type);
        cmd1.setWirless_code(Integer.valueOf(wirless_code));
        ControlCommand cmd2 = new ControlCommand();
        cmd2.setDevice_cmd(11);
        cmd2.setDevice_code(device_code);
        cmd2.setDevice_data(data);
        cmd2.setDevice_type(device_type);
        cmd2.setWirless_code(Integer.valueOf(wirless_code));
        ControlCommand cmd3 = new ControlCommand();
        cmd3.setDevice_cmd(53);
        cmd3.setDevice_code(device_code);
        cmd3.setDevice_data(data);
        cmd3.setDevice_type(device_type);
        cmd3.setWirless_code(Integer.valueOf(wirless_code));
        ControlCommand cmd4 = new ControlCommand();
        cmd4.setDevice_cmd(7);
        cmd4.setDevice_code(device_code);
        cmd4.setDevice_data(data);
        cmd4.setDevice_type(device_type);
        cmd4.setWirless_code(Integer.valueOf(wirless_code));
        ArrayList<ControlCommand> commandlist = new ArrayList<ControlCommand>();
        // _list holds one command, code 7, so the output is a single-command message.
        commandlist.add(cmd4);
        sendata.put("_list", commandlist);
        String json = buildDataFromMap(sendata);
        return json;
    }


    /**
     * 构造cmd命令的json
     *
     * @return 返回json字符串
     */
    public String GenerateJson(String cmdstr, int[] device_code, int device_type, Object data, String wirless_code, String gprs_code, String coord_code) {
        HashMap<String, Object> sendata = new HashMap<String, Object>();
        sendata.put("gprs_code", gprs_code);
        sendata.put("coord_cmd", "1");
        sendata.put("coor_type", "10");
        sendata.put("coord_code", mCoor_code);
        sendata.put("network_way", "0");
        ControlCommand cmd = new ControlCommand();
        // cmdstr must parse as an integer. For example, "9" from btn_yjb_open becomes device_cmd
        // 9.
        cmd.setDevice_cmd(Integer.valueOf(cmdstr));
        cmd.setDevice_code(device_code);
        cmd.setDevice_data(data);
        cmd.setDevice_type(device_type);
        cmd.setWirless_code(Integer.valueOf(wirless_code));
        ArrayList<ControlCommand> commandlist = new ArrayList<ControlCommand>();
        commandlist.add(cmd);
        sendata.put("_list", commandlist);
        String json = buildDataFromMap(sendata);
        return json;
    }

    /**
     * 构造固定参数的命令json
     *
     * @return 返回json字符串
     */
    public String GenerateJson() {
        HashMap<String, Object> sendata = new HashMap<String, Object>();
        sendata.put("gprs_code", "23333112");
        sendata.put("coord_cmd", "1");
        sendata.put("coor_type", "10");
        // coord_code is the number 0 here, so it serializes as 0 instead of the string form the
        // other builders write.
        sendata.put("coord_code", 0);
        sendata.put("network_way", "0");
        // A new one-element int array holds 0, so device_code serializes as [0], as it does for
        // every call made from onClick.
        int[] ls = new int[1];
        ControlCommand cmd = new ControlCommand();
        cmd.setDevice_cmd(49);
        cmd.setDevice_code(ls);
        cmd.setDevice_data(null);
        cmd.setDevice_type(1);
        cmd.setWirless_code(1);
        ArrayList<ControlCommand> commandlist = new ArrayList<ControlCommand>();
        commandlist.add(cmd);
        sendata.put("_list", commandlist);
        String json = buildDataFromMap(sendata);
        return json;
    }

    /**
     * Written by the receive thread and read by the send thread and by closeMessageAndSocket; null
     * before connecting and after closing.
     */
    private Socket socket;
    private DataOutputStream out;
    /**
     * User verification string sent as user_key in the registration message.
     */
    private String zhuce = "";
    private String user_id = "";
    /**
     * Registration code built in initData; it is either empty or nine characters, and its length
     * gates both startup and onClick.
     */
    private String regest_gprs = "";

    public void startSocket(String gprs_code, String user_key,
                            String phone_code) {
        try {
            String ip = CommonMethod.getIp(getActivity());
            int port = CommonMethod.getPort(getActivity());
            // the timeout bounds the connecting; reading waits as long as the screen is open
            socket = new Socket();
            socket.connect(new InetSocketAddress(ip, port), Constants.socketConnTimeout);// 建立连接
            socket.setKeepAlive(true);
            Log.e(TAG, "连接成功：" + socket);
            // the screen was left while connecting: closeMessageAndSocket found no socket yet
            if (receiveHandleThread == null) socket.close();
        } catch (Exception e) {
            e.printStackTrace();
            showError("无法连接到服务器");
            // Message 400 on the send thread closes the dialog that initData opened.
            sendHandler.sendEmptyMessageDelayed(400, 1);
            return;
        }

        // Both directions use GBK, so the server must encode and decode with the same charset.
        try {
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GBK"));
            out = new DataOutputStream(socket.getOutputStream());
            HashMap<String, Object> sendata = new HashMap<String, Object>();
            sendata.put("gprs_code", regest_gprs);
            sendata.put("user_key", zhuce);
            sendata.put("phone_code", phone_code);
            String json = buildDataFromMap(sendata);
            // The registration is written directly on this thread before the status request is
            // queued to the send thread, so the server receives it first.
            doSendMessage(json);
            // cbean is non-null here, because the threads start only after initData has read it
            // from the arguments.
            sendCommand(GenerateJson(Constants.check_command, new int[1], 4, null, cbean.getNumber(), cbean.getGPRSNumber(), "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (socket != null && !socket.isClosed()
                    && socket.isConnected() && !socket.isInputShutdown()) {
                // replies follow one another with no delimiter: take them one JSON object at a time
                JsonStreamParser parser = new JsonStreamParser(in);
                // hasNext blocks until a whole value arrives. It returns false when the server
                // ends the stream, and the method then returns quietly. Malformed input throws and
                // goes to the catch below.
                while (parser.hasNext()) {
                    content = parser.next().toString();
                    Log.e(TAG, "--响应" + content);
                    MostBean mostBean = GsonUtils.getStateParam(content);
                    // Replies that GsonUtils cannot turn into a MostBean are skipped, and they do
                    // not close the dialog.
                    if (mostBean != null) {
                        dismissProgress();
                        // A device name that is missing from the map, including null, gives null
                        // and falls to the else branch.
                        if (mDeviceList.get(mostBean.getDevice_name()) != null) {
                            if (Constants.z_device11.equals(mostBean.getDevice_name())) {
                                // Each stats entry i maps straight to stateImgs[i], not through
                                // the bean positions. stats needs at least four entries; a shorter
                                // array throws, ends the loop through the catch and is reported as
                                // a network error.
                                String[] zt = mostBean.getStats();
                                if (zt != null && zt[0] != null && "1".equals(zt[0])) {
                                    setOpenState(true, 0);
                                } else {
                                    setOpenState(false, 0);
                                }
                                if (zt != null && zt[1] != null && "1".equals(zt[1])) {
                                    setOpenState(true, 1);
                                } else {
                                    setOpenState(false, 1);
                                }
                                if (zt != null && zt[2] != null && "1".equals(zt[2])) {
                                    setOpenState(true, 2);
                                } else {
                                    setOpenState(false, 2);
                                }
                                if (zt != null && zt[3] != null && "1".equals(zt[3])) {
                                    setOpenState(true, 3);
                                } else {
                                    setOpenState(false, 3);
                                }
                            } else {
                                // Example: a z_device3 reply with success "1" turns stateImgs[3]
                                // green, since its position is 3. A success other than "1" or "0"
                                // leaves the image as it was.
                                if ("1".equals(mostBean.getSuccess())) {
                                    setOpenState(true, mDeviceList.get(mostBean.getDevice_name()).getPosition());
                                } else if ("0".equals(mostBean.getSuccess())) {
                                    setOpenState(false, mDeviceList.get(mostBean.getDevice_name()).getPosition());
                                }
                            }
                        } else {
                            String[] devices=null;
                            if(mostBean.getError() == null){
                                devices = GsonUtils.getOnlineDevice(content);
                            }
                            for(int x =0;devices != null && x < devices.length;x++){
                                if(cbean.getGPRSNumber().equals(devices[x])){
                                    break;
                                }
                            }
                        }
                        // Error text is stored with the user id, whichever branch above matched.
                        if (mostBean.getError() != null) {
                            DBHelper dbhelper = DBHelper.getInstance(getActivity());
                            AlarmRecord ar = new AlarmRecord();
                            ar.setText_message(mostBean.getError());
                            ar.setUserId(user_id);
                            dbhelper.addSqlData(ar);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // closeMessageAndSocket ends the threads before the socket: leaving is no network fault
            if (receiveHandleThread == null) return;
            // A real failure closes the dialog, shows a toast and stores an alarm. Only initData
            // starts the threads, so a new connection needs the fragment set up again.
            sendHandler.sendEmptyMessageDelayed(400, 1);
            showError("网络异常");
            DBHelper dbhelper = DBHelper.getInstance(getActivity());
            AlarmRecord ar = new AlarmRecord();
            ar.setText_message("网络异常,无法获取到服务器那边的数据");
            ar.setUserId(user_id);
            dbhelper.addSqlData(ar);
        }
    }


    /**
     * GBK reader over the socket input, created once the connection is up.
     */
    private BufferedReader in = null;
    /**
     * Raw text of the latest reply, kept so GsonUtils can parse it a second time for online
     * devices.
     */
    private String content = "";

    public void sendCommand(String comjson) {
        // Null means a builder found nothing to send; the dialog closes at once and an error toast
        // appears.
        if (comjson == null) {
            sendHandler.sendEmptyMessageDelayed(400, 1);
            showError("指令为空");
        } else {
            Message msg1 = new Message();
            // what stays 0, so ChildCallback treats the message as a send.
            msg1.obj = comjson;
            sendHandler.sendMessage(msg1);
            // Timeout that closes the dialog if no reply came within 8 seconds. It stays queued
            // even when a reply closes the dialog first.
            sendHandler.sendEmptyMessageDelayed(400, 8000);
        }
    }


    /**
     * Runs on the send thread, so socket writes for commands never happen on the UI thread.
     */
    class ChildCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 400) {
                dismissProgress();
            } else {
                try {
                    String json = (String) msg.obj;
                    // doSendMessage returns false when the socket is missing, not yet connected or
                    // shut for output, or when the write failed.
                    if (!doSendMessage(json)) showError("无法连接到服务器");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Returning false lets Handler.handleMessage run too, which does nothing for a plain
            // Handler.
            return false;
        }

    }


    public void initHandlerThread() {
        receiveHandleThread = new HandlerThread("receiMessage");
        sendHandleThread = new HandlerThread("sendMessage");
        receiveHandleThread.start();
        sendHandleThread.start();
        // getLooper waits until each thread has prepared its looper, so both handlers are bound
        // before anything is posted.
        receiveHandler = new Handler(receiveHandleThread.getLooper());
        sendHandler = new Handler(sendHandleThread.getLooper(), new ChildCallback());
        // the reader sends through sendHandler, so it starts only once sendHandler is set
        receiveHandler.post(mBackgroundRunnable);
    }


    /**
     * Called from the receive thread for the registration and from the send thread for commands.
     * Each writes to the same stream with no separator, so the server gets back-to-back JSON.
     */
    public boolean doSendMessage(String json) {
        // 只记录长度，注册报文里带有用户校验串
        Log.e(TAG, "-------------->>" + (json == null ? 0 : json.length()));
        try {
            // A click made before connect finishes finds a socket that is not connected and fails
            // here. isConnected stays true after close, so a closed socket reaches the write and
            // fails in the catch.
            if (socket == null || !socket.isConnected()) {
                Log.e(TAG, "--------------连接网络失败");
                return false;
            } else {
                if (!socket.isOutputShutdown()) {
                    out.write(json.getBytes("GBK"));
                    out.flush();
                    return true;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // A failed write also closes the dialog right away, rather than waiting for the 8
            // second timeout.
            sendHandler.sendEmptyMessageDelayed(400, 1);
        }
        return false;
    }


    public String buildDataFromMap(HashMap sendata) {
        String s = "";
        try {
            // Adapter for a raw HashMap: each value is written by its runtime type, so a list of
            // ControlCommand becomes an array of objects.
            Gson gson = new Gson();
            Writer stringWriter = new StringWriter();
            JsonWriter out = new JsonWriter(stringWriter);
            // With serializeNulls set, null values such as device_data are written as null fields
            // instead of being dropped.
            out.setSerializeNulls(true);
            // noinspection unchecked
            TypeAdapter<HashMap> adapter = gson
                    .getAdapter(TypeToken.get(HashMap.class));
            try {
                // Key order follows HashMap iteration, not insertion order.
                adapter.write(out, sendata);
            } catch (Exception e) {
            }
            // A failed write is ignored, and whatever text was produced before it is returned.
            s = stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;

    }


    /**
     * Callable from any thread, since the change is posted to the UI thread. pos must be 0 to 3,
     * and a true isOpen shows the green drawable.
     */
    public void setOpenState(boolean isOpen, final int pos) {
        int resid = isOpen ? R.drawable.green : R.drawable.red;
        try {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Guards against images that initView could not find.
                    if (stateImgs != null && stateImgs[pos] != null) {
                        stateImgs[pos].setImageResource(resid);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets all four images to one drawable on the UI thread.
     */
    public void setImageAllOpenState(boolean isOpen) {
        int resid = isOpen ? R.drawable.green : R.drawable.red;
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < stateImgs.length; i++) {
                        stateImgs[i].setImageResource(resid);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onBackPressed() {
        // Both exit paths close the connection; a second call finds the fields null and does
        // nothing.
        closeMessageAndSocket();
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        closeMessageAndSocket();
        super.onDestroy();
    }

    public void closeMessageAndSocket() {
        Log.e(TAG, " closeMessageAndSocket");
        try {
            // quit stops the send looper. The receive thread stays blocked inside startSocket,
            // which only the socket close below can end.
            if (receiveHandleThread != null && !receiveHandleThread.isInterrupted()) {
                Log.e(TAG, "关闭线程");
                receiveHandleThread.quit();
                receiveHandleThread = null;
            }
            if (sendHandleThread != null && !sendHandleThread.isInterrupted()) {
                Log.e(TAG, "关闭线程2");
                sendHandleThread.quit();
                sendHandleThread = null;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            if (socket != null) {
                // A socket that is still connecting is not touched here. startSocket closes it
                // after connect returns, because the thread field is already null by then.
                if (socket.isConnected()) {
                    if (!socket.isClosed()) {
                        try {
                            socket.shutdownInput();
                            socket.shutdownOutput();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        // Closing ends the reader's blocked read. The thread fields are already
                        // null, so startSocket's catch returns without reporting an error.
                        socket.close();
                    }
                    // Clearing the field makes later doSendMessage calls return false at once.
                    socket = null;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void setActionBar() {
        super.setActionBar();
        CommonActionBar actionBar = getCommonActionBar();
        actionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
        actionBar.setTitle("详情页面");
        actionBar.setSettingTxt("报警记录");


        // Opens AlarmRecordFragment inside ZFrameActivity, which is named by the CLASS_NAME extra.
        actionBar.setOnSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZFrameActivity.class);
                intent.putExtra(ZFrameActivity.CLASS_NAME,
                        AlarmRecordFragment.class.getName());
                startActivity(intent);
            }
        });
    }

    public void showError(final String text) {
        // Callable from the worker threads; it needs mContext, which initData sets.
        try {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProgress() {
        try {
            // Creates a new dialog on each call and keeps only the latest one in _dialog.
            _dialog = new CommonProgressDialog(getActivity());
            _dialog.setTitle("处理中...");
            _dialog.setCancelable(true);
            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface d, int keyCode,
                                     KeyEvent event) {
                    // The back key also clears _dialog, so a later dismissProgress or 400 message
                    // finds nothing to close.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        _dialog.dismiss();
                        _dialog = null;
                    }
                    // Returning false leaves the key unconsumed, so the dialog's normal cancel
                    // handling still runs.
                    return false;
                }
            };
            _dialog.setOnKeyListener(keyListener);
            _dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgress() {
        try {
            // Null-safe, so repeated calls from replies, timeouts and failures do nothing after
            // the first.
            if (_dialog != null) {
                _dialog.dismiss();
                _dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        // regest_gprs is either empty or nine characters. This test passes only when initData
        // started the connection, and so only when sendHandler exists.
        if (regest_gprs != null && regest_gprs.length() >= 6) {
            String json_command = "";
            switch (v.getId()) {
                // The single buttons send open and close code pairs: yjb 9/10, cyb 11/12, zhadao
                // 7/8. Each uses device type 4 and device_code [0].
                case R.id.btn_yjb_open:
                    showProgress();
                    json_command = GenerateJson("9", new int[1], 4, null, cbean.getNumber(), cbean.getGPRSNumber(), "0");
                    sendCommand(json_command);
                    break;
                case R.id.btn_yjb_close:
                    showProgress();
                    json_command = GenerateJson("10", new int[1], 4, null, cbean.getNumber(), cbean.getGPRSNumber(), "0");
                    sendCommand(json_command);
                    break;
                case R.id.btn_cyb_open:
                    showProgress();
                    json_command = GenerateJson("11", new int[1], 4, null, cbean.getNumber(), cbean.getGPRSNumber(), "0");
                    sendCommand(json_command);
                    break;

                case R.id.btn_cyb_close:
                    showProgress();
                    json_command = GenerateJson("12", new int[1], 4, null, cbean.getNumber(), cbean.getGPRSNumber(), "0");
                    sendCommand(json_command);
                    break;
                case R.id.btn_zhadao_open:
                    showProgress();
                    json_command = GenerateJson("7", new int[1], 4, null, cbean.getNumber(), cbean.getGPRSNumber(), "0");
                    sendCommand(json_command);
                    break;
                case R.id.btn_zhadao_close:
                    showProgress();
                    json_command = GenerateJson("8", new int[1], 4, null, cbean.getNumber(), cbean.getGPRSNumber(), "0");
                    sendCommand(json_command);
                    break;
                // The batch buttons open the dialog only when at least one checkbox is ticked.
                case R.id.btn_allwraper:
                    json_command = batOpenJson(new int[1], 4, null, cbean.getNumber(), cbean.getGPRSNumber(), "0");
                    if (json_command == null) {
                        showError("没有选择");
                    } else {
                        showProgress();
                        sendCommand(json_command);
                    }
                    break;
                case R.id.btn_expianer:
                    json_command = batCloseJson(new int[1], 4, null, cbean.getNumber(), cbean.getGPRSNumber(), "0");
                    if (json_command == null) {
                        showError("没有选择");
                    } else {
                        showProgress();
                        sendCommand(json_command);
                    }
                    break;
                default:
                    break;
            }
        } else {
            showError("此控制器的GPRS编号不对,不能控制设备,请退出重新进");
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pump_command;
    }


}
