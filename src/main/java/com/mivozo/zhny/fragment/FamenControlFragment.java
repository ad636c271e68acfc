/*
 * Drives a control screen for one controller: it shows four status lamps, sends numbered commands
 * over a TCP socket and turns the server's JSON replies back into lamp colours and stored alarm
 * records. initData reads the controller bean from the arguments, derives a registration code and
 * starts two HandlerThreads. The receive thread connects, registers, queues command 57 and then
 * blocks reading replies until the stream ends or fails. Button clicks build JSON through
 * GenerateJson or the two batch builders and pass it to sendCommand, which queues it on the send
 * thread, where ChildCallback writes it to the shared socket stream. A parsed reply or the
 * 7-second timeout closes the progress dialog; leaving the screen quits both threads first and
 * closes the socket after.
 */
package com.mivozo.zhny.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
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
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * initData writes into the tv_code views and the batch builders read the check boxes, so initView
 * must have run before initData and before any click. The socket, streams, handlers and cbean
 * belong to one screen instance, are shared by the UI, receive and send threads, and are released
 * by closeMessageAndSocket.
 */
public class FamenControlFragment extends BaseFragment implements
        View.OnClickListener {

      public static String TAG = "FamenControlFragment";
      /**
       * Runs mBackgroundRunnable, which keeps this thread busy inside startSocket's read loop.
       * closeMessageAndSocket sets it back to null, and startSocket reads that null as "the screen
       * is being left".
       */
      public HandlerThread receiveHandleThread;
      /**
       * Serialises all outgoing writes: every command reaches the socket through this thread's
       * queue, never from the UI thread.
       */
      public HandlerThread sendHandleThread;

      public Handler receiveHandler;
      /**
       * Bound to the send thread with ChildCallback: a message with what == 400 closes the
       * progress dialog, and any other message carries a JSON string in obj to write.
       */
      public Handler sendHandler;

      
      
      @Override
      public int getLayoutResId() {
            return R.layout.fragment_valve_control;
      }

      /**
       * Maps a reply's device_name to the bean whose position picks the lamp. The z_device5 to
       * z_device8 entries hold positions 0 to 3. The z_device9 entry only marks that name as
       * known, because its replies carry all four states at once.
       */
      HashMap<String, PumpItemBean> mDeviceList;
      /**
       * Indexed by PumpItemBean position: a reply for the entry with position 2 recolours
       * stateImgs[2].
       */
      ImageView[]      stateImgs;
      TextView         tv_code0, tv_code1, tv_code2;
      public Button    btn_expianer, btn_allwraper;
      public Button    btn_fa1, btn_fa2, btn_fa3, btn_fa4, btn_fa5, btn_fa6,
                              btn_fa7, btn_fa8, btn_fa9, btn_fa10, btn_fa20, btn_fa21, btn_fa22;
      /**
       * checkBox1 to checkBox4 pick the first to fourth command in batOpenJson and batCloseJson.
       */
      public CheckBox  checkBox1, checkBox2, checkBox3, checkBox4;
      public LineTextView dfbh, dfdl, dfdy, dfmc, ssll;

      @Override
      public void initView() {
            super.initView();
            // Four lamps, one per position 0 to 3; setOpenState relies on pos staying in that
            // range.
            stateImgs = new ImageView[4];
            stateImgs[0] = (ImageView) findViewById(R.id.pum_state_img1);
            stateImgs[1] = (ImageView) findViewById(R.id.pum_state_img2);
            stateImgs[2] = (ImageView) findViewById(R.id.pum_state_img3);
            stateImgs[3] = (ImageView) findViewById(R.id.pum_state_img4);

            btn_fa1 = (Button) findViewById(R.id.btn_fa1);
            btn_fa2 = (Button) findViewById(R.id.btn_fa2);
            btn_fa3 = (Button) findViewById(R.id.btn_fa3);
            btn_fa4 = (Button) findViewById(R.id.btn_fa4);
            btn_fa5 = (Button) findViewById(R.id.btn_fa5);
            btn_fa6 = (Button) findViewById(R.id.btn_fa6);
            btn_fa7 = (Button) findViewById(R.id.btn_fa7);
            btn_fa8 = (Button) findViewById(R.id.btn_fa8);
            btn_fa20 = (Button) findViewById(R.id.btn_fa20);
            btn_fa21 = (Button) findViewById(R.id.btn_fa21);
            btn_fa22 = (Button) findViewById(R.id.btn_fa22);

            btn_allwraper = (Button) findViewById(R.id.btn_allwraper);
            btn_expianer = (Button) findViewById(R.id.btn_expianer);

            tv_code2 = (TextView) findViewById(R.id.tv_code2);
            tv_code1 = (TextView) findViewById(R.id.tv_code1);
            tv_code0 = (TextView) findViewById(R.id.tv_code0);

            checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
            checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
            checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
            checkBox4 = (CheckBox) findViewById(R.id.checkBox4);

            // Every button wired here lands in onClick, which first refuses to act while no
            // registration code exists.
            btn_fa1.setOnClickListener(this);
            btn_fa2.setOnClickListener(this);
            btn_fa3.setOnClickListener(this);
            btn_fa4.setOnClickListener(this);
            btn_fa5.setOnClickListener(this);
            btn_fa6.setOnClickListener(this);
            btn_fa7.setOnClickListener(this);
            btn_fa8.setOnClickListener(this);
            btn_fa20.setOnClickListener(this);
            btn_allwraper.setOnClickListener(this);
            btn_expianer.setOnClickListener(this);
      }

      /** 服务器通过Socket的传输时 的字符编码  */
      private String text_encoding      = "GBK";
      /**
       * Opened on the receive thread, written on the send thread and closed from the UI thread; it
       * stays null until the connect succeeds.
       */
      private Socket socket;

      /** 用户ID的验证字符串，用于校验是否是此ID   */
      private String zhuce            = "";
      /** 注册转输的 打开 关闭 命令的ID号    */
      private String regest_gprs      = "";
      /**
       * Decodes the socket bytes as GBK, the same encoding doSendMessage writes with.
       */
      private BufferedReader in             = null;
      /** 接收到的消息的内容   */
      private String content = "";

      /** 在接收线程中建立连接并循环读取服务器消息 */
      Runnable mBackgroundRunnable = new Runnable() {
            @Override
            public void run() {
                  Log.e(TAG, "进入mBackgroundRunnable====");
                  // Passes the phone code as a fixed value. The other two arguments are the fields
                  // that initData filled before this thread started.
                  startSocket(regest_gprs, zhuce, "13000000000");
            }
      };

      /**
       * Safe to call from any thread: the toast is posted to the UI thread. If mContext is null,
       * the resulting exception is caught and only logged.
       */
      public void showError(final String text) {
            try {
                  mContext.runOnUiThread(new Runnable() {					
						@Override
						public void run() {													
							Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
						}
				});                  
            }
            catch (Exception e) {
                  e.printStackTrace();
            }
      }

      /**
       * Runs on the receive thread and does not return until the reply stream ends or fails. The
       * steps run in this order: connect, open streams, send the registration map, queue command
       * 57, then read. A connect failure shows a toast and returns before any stream is opened.
       */
      public void startSocket(String gprs_code, String user_key,String phone_code) {

            try {
                  // Host and port come from CommonMethod settings for the current activity.
                  String ip = CommonMethod.getIp(getActivity());
                  int port = CommonMethod.getPort(getActivity());
                  // the timeout bounds the connecting; reading waits as long as the screen is open
                  socket = new Socket();
                  socket.connect(new InetSocketAddress(ip, port), Constants.socketConnTimeout);
                  socket.setKeepAlive(true);
                  Log.e(TAG, "连接成功：" + socket);
                  // the screen was left while connecting: closeMessageAndSocket found no socket yet
                  if (receiveHandleThread == null) socket.close();
            }
            catch (Exception e) {
                  e.printStackTrace();

                  // Nothing is retried: the receive thread stays idle, and later sends fail in
                  // doSendMessage because socket is null or closed.
                  showError("无法连接到服务器");
                  return;
            }

            try {
                  in = new BufferedReader(new InputStreamReader(socket
                              .getInputStream(), text_encoding));
                  out = new DataOutputStream(socket.getOutputStream());
                  
                  
                  // Registration is written directly rather than through sendCommand, so it goes
                  // out on this thread before anything the send thread writes. It is not followed
                  // by the 7-second dismiss.
                  HashMap<String, Object> sendata = new HashMap<String, Object>();
                  sendata.put("gprs_code", regest_gprs);
                  sendata.put("user_key", zhuce);		
                  sendata.put("phone_code", phone_code);		
                  
                  // Key order in the JSON follows HashMap iteration, not the order of the put
                  // calls.
                  String json = buildDataFromMap(sendata);
                  doSendMessage(json);
                  
                  // device_code new int[1] serialises as [0]. Going through sendCommand, this also
                  // arms the 400 message, which fires 7 seconds later.
                  sendCommand(GenerateJson(
					"57", new int[1], 1,
					null, cbean.getNumber(), cbean.getGPRSNumber(), "0"));
            }
            catch (Exception e) {
                  e.printStackTrace();
            }

            

            try {
                  // Guards against reading from a socket that closeMessageAndSocket has already
                  // shut or closed.
                  if (socket == null || socket.isClosed() || !socket.isConnected()
                              || socket.isInputShutdown()) {
                        return;
                  }

                  // replies follow one another with no delimiter: take them one JSON object at a time
                  JsonStreamParser parser = new JsonStreamParser(in);
                  while (parser.hasNext()) {
                        content = parser.next().toString();
                        Log.e(TAG, "0000--响应" + content);
                        
                        
                        // A reply that GsonUtils cannot map gives null and is ignored without
                        // closing the dialog.
                        MostBean mostBean = GsonUtils.getStateParam(content);
                        if(mostBean != null){
                        	// Any recognised reply counts as the answer to the pending command,
                        	// whichever device it names.
                        	dismissProgress();
                        	if(mDeviceList.get(mostBean.getDevice_name()) != null) {
	                        	// The z_device9 reply carries an array of up to four states. Index
	                        	// i sets lamp i green only for the exact string "1". A missing
	                        	// array, a short array, null or any other value sets that lamp
	                        	// red: for stats ["1","0"], lamp 0 goes green and lamps 1 to 3 go
	                        	// red.
	                        	if(Constants.z_device9.equals(mostBean.getDevice_name())) {
	                        		String[]  zt= mostBean.getStats();
	                        		    if(zt!=null&&zt.length>0&&zt[0]!= null&&"1".equals(zt[0])) {
	                        		    	setOpenState(true,0);
	                        		    } else {
	                        		    	setOpenState(false,0);
	                        		    }	                        		    	                        		    
	                        		if(zt!=null&&zt.length>1&&zt[1]!= null&&"1".equals(zt[1])) {
	                        		    	setOpenState(true,1);
	                        		    } else {
	                        		    	setOpenState(false,1);
	                        		    }
	                        		    	                        		    
	                        		    if(zt!=null&&zt.length>2&&zt[2]!= null&&"1".equals(zt[2])) {
                        		    	setOpenState(true,2);
	                        		    } else {
	                        		    	setOpenState(false,2);
	                        		    }
	                        		    	                        		    
	                        		    if(zt!=null&&zt.length>3&&zt[3]!= null&&"1".equals(zt[3])) {
	                        		    	setOpenState(true,3);
	                        		    } else {
	                        		    	setOpenState(false,3);
	                        		    }

	                        	}
	                        	else if("1".equals(mostBean.getSuccess())) {
	                        		setOpenState(true,mDeviceList.get(mostBean.getDevice_name()).getPosition());                               		   
	                        	}
	                        	else if("0".equals(mostBean.getSuccess())) {
	                        		setOpenState(false,mDeviceList.get(mostBean.getDevice_name()).getPosition());
	                        	}			                                     	
	                        	}
	                        	else {
	                        		
	                        		// Reached for a name not in mDeviceList, including a null
	                        		// name.
	                        		String[] devices = null;
	                        		if(mostBean.getError() == null) {	                        			
	                        			devices = GsonUtils.getOnlineDevice(content);
	                        		}
	                        		if(devices != null) {
	                        			for(int x=0;x<devices.length;x++) {
			                        		if(cbean.getGPRSNumber().equals(devices[x])) {
			                        			break;
			                        		}
		                        		}
	                        		}		                                                                              
	                        	}
	                        	                        	         
	                         // Checked for every reply, known device or not. The error text is
	                         // stored as an alarm record under the current user, where the
	                         // alarm-record screen can list it.
	                         if(mostBean.getError() != null) {
                        		DBHelper  dbhelper = DBHelper.getInstance(getActivity());
                    			AlarmRecord ar = new AlarmRecord();
                    			ar.setText_message(mostBean.getError());
                    			ar.setUserId(user_id);                       			
                    			dbhelper.addSqlData(ar);
    	                }                     
                         }
                        }
                       
            }
            catch (Exception e) {
                  e.printStackTrace();
                  // closeMessageAndSocket ends the threads before the socket: leaving is no network fault
                  if (receiveHandleThread == null) return;
                  // Closes any open progress dialog at once instead of waiting for the 7-second
                  // message.
                  sendHandler.sendEmptyMessageDelayed(400, 1);
                  showError("网络异常");

                  // Records the lost connection as an alarm. Its own failure is only logged, so
                  // the receive thread still ends normally.
                  try {
                  	DBHelper  dbhelper = DBHelper.getInstance(getActivity());
                  	AlarmRecord ar = new AlarmRecord();
                  	ar.setText_message("阀门操作网络异常,无法获取到服务器那边的数据");
                  	ar.setUserId(user_id);
                  	dbhelper.addSqlData(ar);
                  }catch (Exception e1) {
					e1.printStackTrace();
				}
            }
      }

      @Override
      public void setActionBar() {
            super.setActionBar();
            CommonActionBar actionBar = getCommonActionBar();
            actionBar.setBgColor(getResources().getColor(R.color.blue_item_bg));
            actionBar.setTitle("阀门控制中心");


            actionBar.setSettingTxt("报警记录");
            actionBar.setOnSettingListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                    ZFrameActivity.class);
                        intent.putExtra(ZFrameActivity.CLASS_NAME,
                                    AlarmRecordFragment.class.getName());
                        startActivity(intent);
                  }
            });
      }

      /**
       * Set in initData from getBaseActivity. Used by showError and setOpenState to reach the UI
       * thread from the worker threads.
       */
      Activity mContext = null;
      /** 控制器编号	*/
      public String    mCoor_code = "0";
      /**
       * Attached to every alarm record stored by startSocket.
       */
      private String user_id = "";
      /**
       * Set only when the arguments contain "bean". Every command builder and the reader
       * dereference it, so this screen needs that argument.
       */
      private ControlDeviceBean cbean;
      /**
       * Created in startSocket after the input stream. doSendMessage writes through it from the
       * send thread.
       */
      private DataOutputStream out;
      
      /**
       * Serialises with the raw HashMap adapter, so nested values such as the ControlCommand list
       * are written by their runtime type. For example, a map {gprs_code: "x"} gives
       * {"gprs_code":"x"}.
       */
      public String buildDataFromMap(HashMap sendata) {

    	  java.io.StringWriter stringWriter;
    	  try {
    		    Gson gson = new Gson();    		    
    		    stringWriter = new StringWriter();    		            
    		    JsonWriter out = new JsonWriter(stringWriter);    		   
    		    // With serializeNulls on the writer, null values such as device_data are written
    		    // as JSON null instead of being dropped.
    		    out.setSerializeNulls(true);	    		     		    
    		    TypeAdapter adapter = gson.getAdapter(TypeToken.get(HashMap.class));
    		    try{
    		    	adapter.write(out, sendata);	    		       		    		    
    		    }catch(java.lang.Exception e) {
    		    	e.printStackTrace();
    		    }
    	        // If adapter.write failed, the inner catch has already logged it and whatever text
    	        // was written so far is returned.
    	        return stringWriter.toString();
    		    
		   } catch (java.lang.Exception e) {
		        e.printStackTrace();
		        try {
		       		 return "";
		   		} catch (java.lang.Exception e1) {
		   		            e1.printStackTrace();
		   		            return "";
		   		}
		   } 
      }
      
      /**
       * Returns true only after the bytes were written and flushed. Any other outcome returns
       * false, which ChildCallback turns into a connection toast.
       */
      public boolean doSendMessage(String json) {
    	  
    	  Log.e(TAG,"-------------->>"+json);
    	  
          try {          		  
          		  // Before startSocket's connect succeeds, socket is null, so early sends are
          		  // refused here rather than failing on the stream.
          		  if (socket==null||!socket.isConnected()||socket.isOutputShutdown()) {
                      return false;
                    }
                    // Each message is written as raw GBK bytes with no length prefix or
                    // terminator, so nothing on the wire separates one JSON object from the next.
                    out.write(json.getBytes(text_encoding));
                    out.flush();         
              return true;
          }
          catch (Exception e1) {
                e1.printStackTrace();                
          }
          return false;
      }  

      /**
       * Builds a request that carries exactly one command. The controller-level keys come from
       * fixed strings and mCoor_code, and the command fields come from the arguments.
       */
      public String GenerateJson(String cmdstr, int[] device_code,
                  int device_type, Object data, String wirless_code, String gprs_code,
                  String coord_code) {
        	
    	  	HashMap<String, Object> sendata = new HashMap<String, Object>();
            sendata.put("gprs_code", gprs_code);
            sendata.put("coord_cmd", "1");
            sendata.put("coor_type", "10");
            sendata.put("coord_code", mCoor_code);
            sendata.put("network_way", "0");
            
            ControlCommand cmd = new ControlCommand();
            // cmdstr and wirless_code must be decimal integers: a non-numeric controller number
            // makes Integer.valueOf throw NumberFormatException out of this method.
            cmd.setDevice_cmd(Integer.valueOf(cmdstr));
            cmd.setDevice_code(device_code);
            cmd.setDevice_data(data);
            cmd.setDevice_type(device_type);
            cmd.setWirless_code(Integer.valueOf(wirless_code));
             
            ArrayList<ControlCommand> commandlist=new ArrayList<ControlCommand>();
            commandlist.add(cmd);          
           
            // The server-side list key is "_list". The batch builders use the same envelope with
            // up to four commands.
            sendata.put("_list", commandlist);
            
            String json = buildDataFromMap(sendata);
            return json;
            
      }

      /**
       * Queues the JSON for the send thread, then a 400 message 7 seconds later. The progress
       * dialog therefore closes on the first reply or after 7 s at the latest. A null command only
       * closes the dialog (after 1 ms) and shows a toast.
       */
      public void sendCommand(String comjson) {
    	 									
    	  		if(comjson == null) {
    	  			sendHandler.sendEmptyMessageDelayed(400, 1);
    	  			showError("指令为空");
    	  		}else {
    	  					
    	  			// A plain Message has what == 0, so ChildCallback treats it as data rather
    	  			// than the 400 close signal.
    	  			Message msg1 = new Message();
    	  			msg1.obj = comjson;
    	  			sendHandler.sendMessage(msg1); 
    	  			sendHandler.sendEmptyMessageDelayed(400, 7000);
    	  		}
      }

      @Override
      public void initData(Bundle savedInstanceState) {
            super.initData(savedInstanceState);                        

            Bundle args = getArguments();
            String _gprs_jiedian_no = "";
            // mCoor_code is read only inside this check, so without "bean" it keeps its default
            // "0" and cbean stays null.
            if (args != null && args.containsKey("bean")) {
                  mCoor_code = args.getString("mCoor_code");
                  cbean = (ControlDeviceBean) args.getSerializable("bean");
                  tv_code2.setText("所属片区:" +args.getString("LandName"));
                  tv_code1.setText("控制器编号:" + cbean.getNumber());
                  tv_code0.setText("描述信息:" + cbean.getName());         
                  
                  _gprs_jiedian_no = cbean.getGPRSNumber();
            }

            // The length test uses the trimmed number, but substring works on the untrimmed one.
            // Shorter or missing numbers leave regest_gprs empty, and onClick then refuses every
            // command.
            if (_gprs_jiedian_no != null
                        && _gprs_jiedian_no.trim().length() > 6) {
                  Random ran = new Random();
                  int num = ran.nextInt(8999) + 1000;
                  // Builds "1", then characters 1 to 4 of the GPRS number, then a random number
                  // from 1000 to 9998 (nextInt(8999) gives 0 to 8998). For example, "A123456789"
                  // with a draw of 4021 gives "1" + "1234" + "5021" = "112345021", always nine
                  // characters.
                  regest_gprs = "1" + _gprs_jiedian_no.substring(1, 5)
                              + String.valueOf(num);
                  Log.e(TAG, "注册的号" + regest_gprs);
            }

            
            mDeviceList = new HashMap<String, PumpItemBean>(4);

            PumpItemBean bean = new PumpItemBean();
            bean.setPumpName(Constants.z_device5);
            bean.setDevice_code("");
            bean.setGPRS_code("");
            bean.setDevice_state(0);
            bean.setPosition(0);

            PumpItemBean bean1 = new PumpItemBean();
            bean1.setPumpName(Constants.z_device6);
            bean1.setDevice_code("");
            bean1.setGPRS_code("");
            bean1.setDevice_state(0);
            bean1.setPosition(1);

            PumpItemBean bean2 = new PumpItemBean();
            bean2.setPumpName(Constants.z_device7);
            bean2.setDevice_code("");
            bean2.setGPRS_code("");
            bean2.setDevice_state(0);
            bean2.setPosition(2);

            PumpItemBean bean3 = new PumpItemBean();
            bean3.setPumpName(Constants.z_device8);
            bean3.setDevice_code("");
            bean3.setGPRS_code("");
            bean3.setDevice_state(0);
            bean3.setPosition(3);
                                
            mDeviceList.put(Constants.z_device5, bean);
            mDeviceList.put(Constants.z_device6, bean1);
            mDeviceList.put(Constants.z_device7, bean2);
            mDeviceList.put(Constants.z_device8, bean3);
            // The z_device9 key only needs to exist so that its replies pass the containsKey-style
            // lookup in startSocket. Its default bean is never used for a position.
            mDeviceList.put(Constants.z_device9, new PumpItemBean());

            try {
                  // If this fails, mContext stays null, and later UI posts from showError and
                  // setOpenState throw and are caught.
                  mContext = getBaseActivity();
            }
            catch (Exception e1) {
                  e1.printStackTrace();
            }

           

            try {
                  // Both values must be set before initHandlerThread, because the reader thread
                  // reads zhuce for registration and user_id for alarm records.
                  zhuce = CommonMethod.getUserVerifString(getActivity());
                  user_id = CommonMethod.getUserId(getActivity());              
      			initHandlerThread();
            }
            catch (Exception e) {
                  e.printStackTrace();
            }

      }
            
      /**
       * Runs on the send thread. The 400 message closes the progress dialog, and any other message
       * writes its obj string to the socket.
       */
      class ChildCallback implements Handler.Callback{

  		@Override
  		public boolean handleMessage(Message msg) {					
  			
  			// Sent with a delay by sendCommand and at once by the reader's error path. Whichever
  			// 400 message arrives first closes the dialog, and later ones find _dialog null.
  			if(msg.what == 400) {
  				dismissProgress();
  			}
  			else {
  				Log.e(TAG, "进入发送消息 handle====");
          try{
          		  String json = (String)msg.obj;                  
                    // A failed write shows a toast but does not close the dialog, which still
                    // waits for the pending 400 message.
                    if (!doSendMessage(json)) showError("无法连接到服务器");
          }catch(Exception e) {
        	 
        		  
          }
  			}
  			// Returning false also lets the Handler's own handleMessage run after this callback.
  			return false;
  		}    	
      }
      
      
      class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper looper) {
          super(looper);
        }

        public MyHandler(Looper looper, Handler.Callback c) {
        	super(looper, c);          
        }

        @Override
        public void dispatchMessage(Message msg) {
          super.dispatchMessage(msg); 
          Log.e(TAG, "dispatchMessage handle====");
        }
        
        
      }


      /**
       * Starts two HandlerThreads and binds a handler to each. getLooper waits until each thread
       * has its looper, so both handlers can be created right after start.
       */
      public void initHandlerThread() {
    	  	      	  	 
    	  receiveHandleThread = new HandlerThread("receiMessage");        
    	  sendHandleThread = new HandlerThread("sendMessage");
    	  receiveHandleThread.start();
    	  sendHandleThread.start();    	
    	  
    	  // A plain handler with no callback: its only job is to run mBackgroundRunnable on the
    	  // receive thread.
    	  receiveHandler = new Handler(receiveHandleThread.getLooper());

    	  sendHandler = new Handler(sendHandleThread.getLooper(),new ChildCallback());
    	  // the reader sends through sendHandler, so it starts only once sendHandler is set
    	  receiveHandler.post(mBackgroundRunnable);
      }
            
      /**
       * Picks green for open and red for closed, then posts the change to the UI thread, because
       * callers run on the receive thread.
       */
      public void setOpenState(boolean isOpen,final int pos) {
            int resid;
            if (isOpen) {
                  resid = R.drawable.green;
            }
            else {
                  resid = R.drawable.red;
            }
            
            try {
              		mContext.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// pos must be 0 to 3; the null checks only cover a view that was not
							// found or an array that was never built.
							if(stateImgs != null && stateImgs[pos] != null) {
					             stateImgs[pos].setImageResource(resid);
			                  }						
						}
					});              		
            }
            catch (Exception e) {
            	 e.printStackTrace();          
            }
      }

      CommonProgressDialog _dialog;
      /**
       * Creates a new non-cancelable dialog for each command and keeps only the latest in _dialog,
       * which dismissProgress closes.
       */
      public void showProgress() {
            try {
                  _dialog = new CommonProgressDialog(getActivity());
                  _dialog.setTitle("处理中...");
                  _dialog.setCancelable(false);
                  // Back still closes the dialog even though it is not cancelable, and clears
                  // _dialog so that a later 400 message does nothing.
                  _dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface d, int keyCode,
                                    KeyEvent event) {
                              if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                    _dialog.dismiss();
                                    _dialog = null;
                              }
                              return false;
                        }
                  });
                  _dialog.show();
            }
            catch (Exception e) {

            }
      }
      
      /**
       * Called from the receive and send threads as well as the UI thread. Clearing _dialog makes
       * repeated calls harmless.
       */
      public void dismissProgress() {
            try {
                  if (_dialog != null) {
                        _dialog.dismiss();
                        _dialog = null;
                  }
            }
            catch (Exception e) {

            }
      }
      

      /**
       * Ends the threads first, because startSocket checks receiveHandleThread for null to tell a
       * deliberate close from a network fault. Closing the socket then ends the blocked read.
       * Called from both onBackPressed and onDestroy; on the second call the nulled fields leave
       * little to do.
       */
      public void closeMessageAndSocket() {
    	  
    	  Log.e(TAG, " closeMessageAndSocket");
    	  
    	  try {		
			// quit drops pending messages, so a command or 400 message still queued at this point
			// is never handled.
			if(receiveHandleThread != null) {
				if(!receiveHandleThread.isInterrupted()) {
					Log.e(TAG, "关闭线程");					
					receiveHandleThread.quit();
					receiveHandleThread = null;
				}
			}			
			
			if(sendHandleThread != null) {
				if(!sendHandleThread.isInterrupted()) {
					Log.e(TAG, "关闭线程2");
					sendHandleThread.quit();	
					sendHandleThread = null;
				}
			}
		} catch (Exception e1) {			
			e1.printStackTrace();
		}
	 
    	  try {
    		  
    	  
      	// If the socket never connected, it is left as it is and the field is not cleared.
      	if(socket != null) {
      		if(socket.isConnected()) {
      			if(!socket.isClosed()) {  
    	  			try {						
    	  				// Shutting down input first makes the reader's blocked read end, so the
    	  				// receive thread leaves its loop.
    	  				socket.shutdownInput();								
    	  				socket.shutdownOutput();
					} catch (Exception e1) {						
						e1.printStackTrace();
					}
      				socket.close();
      			}
      			socket = null;
      		}      		
            }
    	  }catch (Exception e1) {			
				e1.printStackTrace();
		}
      }

      @Override
      public void onDestroy() {
            super.onDestroy();
            closeMessageAndSocket();
            
      }

      @Override
      public boolean onBackPressed() {
            boolean handled = super.onBackPressed();
            closeMessageAndSocket();
            return handled;
      }


      @Override
      public void onClick(View v) {
         			
    	  	String json_command;
    	  	
            // A code built by initData is always nine characters, so this catches only the case
            // where none was built.
            if (regest_gprs == null||regest_gprs.length() < 6) {
            showError("此控制器的GPRS编号不对,不能控制设备,请退出重新进");
            return;
            }
            switch (v.getId()) {
            
                  // btn_fa1 to btn_fa8 send command codes 49 to 56 in order (code = 48 + N for
                  // btn_faN), each with device code [0] and device type 1.
                  case R.id.btn_fa1:{

                	  showProgress();
                	  sendCommand(GenerateJson("49",
                    new int[1], 1, null, cbean.getNumber(), cbean.getGPRSNumber(), "0"));
                  break;
                  }
                  case R.id.btn_fa2:{

                      showProgress();
                      sendCommand(GenerateJson("50",
                    		  	new int[1], 1, null, cbean.getNumber(), cbean.getGPRSNumber(), "0"));
                      break;
                  }
                  case R.id.btn_fa3:{
                       
                      showProgress();
                      sendCommand(GenerateJson("51",
                            new int[1], 1, null, cbean.getNumber(), cbean.getGPRSNumber(), "0"));
                      break;
                  }
                  case R.id.btn_fa4:{
                      
                      showProgress();
                      sendCommand(GenerateJson("52",
                            new int[1], 1, null, cbean.getNumber(), cbean.getGPRSNumber(), "0"));
                      break;
                  }
                  case R.id.btn_fa5:{
                      
                      showProgress();
                      sendCommand(GenerateJson("53",
                            new int[1], 1, null, cbean.getNumber(), cbean.getGPRSNumber(), "0"));
                      break;
                  }
                  case R.id.btn_fa6:{
                                            
                      showProgress();
                      sendCommand(GenerateJson("54",
                            new int[1], 1, null, cbean.getNumber(), cbean.getGPRSNumber(), "0"));
                      break;
                  }
                  case R.id.btn_fa7:{
                                            
                      showProgress();
                      sendCommand(GenerateJson("55",
                            new int[1], 1, null, cbean.getNumber(), cbean.getGPRSNumber(), "0"));
                      break;
                  }
                  case R.id.btn_fa8:{
                                            
                      showProgress();
                      sendCommand(GenerateJson("56",
                            new int[1], 1, null, cbean.getNumber(), cbean.getGPRSNumber(), "0"));
                      break;
                  }
                  // Sends the same command 57 that startSocket queues after registration.
                  case R.id.btn_fa20:{
                                              
                      showProgress();
                      sendCommand(GenerateJson("57",
                            new int[1], 1, null, cbean.getNumber(), cbean.getGPRSNumber(), "0"));
                      break;
                  }  
                  // A null result means no box is checked: only a toast is shown, with no dialog
                  // and no send.
                  case R.id.btn_expianer: {                   
    
                    json_command = batCloseJson(new int[1], 1, null, cbean.getNumber(), cbean.getGPRSNumber(), "0");
                    if(json_command == null) {
                  	  showError("没有选择");
                    }else {
                      showProgress(); 
                      sendCommand(json_command);
                    }
                  	
                  	break;	  
                  }
                  case R.id.btn_allwraper:{ // 开阀
                	  
                    json_command =batOpenJson(new int[1], 1, null, cbean.getNumber(), cbean.getGPRSNumber(), "0");                   
                    if(json_command == null) {
                  	  showError("没有选择");
                    }else {
                      showProgress(); 
                      sendCommand(json_command);
                    }
                    break;
                  }
            }
      }
            
      /**
       * Collects the even command codes 50, 52, 54 and 56, one for each checked box from checkBox1
       * to checkBox4, in box order. With boxes 2 and 4 checked, the list is [52, 56]. coord_code
       * is taken from mCoor_code, as in GenerateJson. All four commands share the same device_code
       * array and data object.
       */
      public String batCloseJson(int[] device_code,
              int device_type, Object data, String wirless_code, String gprs_code,
              String coord_code) {
    	  
    	    HashMap<String, Object> sendata = new HashMap<String, Object>();
            sendata.put("gprs_code", gprs_code);
            sendata.put("coord_cmd","1");
            sendata.put("coor_type", "10");
            sendata.put("coord_code", mCoor_code);
            sendata.put("network_way", "0");
            
           ControlCommand cmd1 = new ControlCommand();
            cmd1.setDevice_cmd(50);
            cmd1.setDevice_code(device_code);
            cmd1.setDevice_data(data);
            cmd1.setDevice_type(device_type);
            cmd1.setWirless_code(Integer.valueOf(wirless_code));
                        
            ControlCommand cmd2 = new ControlCommand();
            cmd2.setDevice_cmd(52);
            cmd2.setDevice_code(device_code);
            cmd2.setDevice_data(data);
            cmd2.setDevice_type(device_type);
            cmd2.setWirless_code(Integer.valueOf(wirless_code));
            
            ControlCommand cmd3 = new ControlCommand();
            cmd3.setDevice_cmd(54);
            cmd3.setDevice_code(device_code);
            cmd3.setDevice_data(data);
            cmd3.setDevice_type(device_type);
            cmd3.setWirless_code(Integer.valueOf(wirless_code));
            
            ControlCommand cmd4 = new ControlCommand();
            cmd4.setDevice_cmd(56);
            cmd4.setDevice_code(device_code);
            cmd4.setDevice_data(data);
            cmd4.setDevice_type(device_type);
            cmd4.setWirless_code(Integer.valueOf(wirless_code));
                        
            ArrayList<ControlCommand> commandlist=new ArrayList<ControlCommand>();
            
            // The check boxes are read on the calling thread, which must be the UI thread; onClick
            // is.
            if(checkBox1.isChecked()) {
            	commandlist.add(cmd1);
            } 
            
            if(checkBox2.isChecked()) {
            	commandlist.add(cmd2);
            }
            
            if(checkBox3.isChecked()) {
            	commandlist.add(cmd3);
            }
            	
            if(checkBox4.isChecked()) {
            	commandlist.add(cmd4);
            } 
            
            sendata.put("_list", commandlist);                      
            
            // Returns null rather than an empty list, so the caller can tell that nothing was
            // chosen.
            if(commandlist.size() < 1) {
            	return null;            	
            }
            
            String json = buildDataFromMap(sendata);
            return json;
            
      }
      
      
      /**
       * Same envelope as batCloseJson, but with the odd codes 49, 51, 53 and 55 for checkBox1 to
       * checkBox4. With only checkBox3 checked, the list is [53].
       */
      public String batOpenJson(int[] device_code,
              int device_type, Object data, String wirless_code, String gprs_code,
              String coord_code) {
    	  
    	    HashMap<String, Object> sendata = new HashMap<String, Object>();
            sendata.put("gprs_code", gprs_code);
            sendata.put("coord_cmd", "1");
            sendata.put("coor_type", "10");
            sendata.put("coord_code", mCoor_code);
            sendata.put("network_way", "0");
                        
            ControlCommand cmd1 = new ControlCommand();
            cmd1.setDevice_cmd(49);
            cmd1.setDevice_code(device_code);
            cmd1.setDevice_data(data);
            cmd1.setDevice_type(device_type);
            cmd1.setWirless_code(Integer.valueOf(wirless_code));
                        
            ControlCommand cmd2 = new ControlCommand();
            cmd2.setDevice_cmd(51);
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
            cmd4.setDevice_cmd(55);
            cmd4.setDevice_code(device_code);
            cmd4.setDevice_data(data);
            cmd4.setDevice_type(device_type);
            cmd4.setWirless_code(Integer.valueOf(wirless_code));
                        
            ArrayList<ControlCommand> commandlist=new ArrayList<ControlCommand>();
            
            if(checkBox1.isChecked()) {
            	commandlist.add(cmd1);
            } 
            
            if(checkBox2.isChecked()) {
            	commandlist.add(cmd2);
            }
            
            if(checkBox3.isChecked()) {
            	commandlist.add(cmd3);
            }
            	
            if(checkBox4.isChecked()) {
            	commandlist.add(cmd4);
            } 
            
            String json;
            
            // The list is attached and serialised only when it is not empty; otherwise null is
            // returned and onClick shows a toast.
            if(commandlist.size() < 1) {
            	json = null;            	
            }else {
            	sendata.put("_list", commandlist);            
            	json = buildDataFromMap(sendata);
            }
            
      return json;            
      }

}
