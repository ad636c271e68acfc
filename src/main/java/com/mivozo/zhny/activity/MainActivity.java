/*
 * Runs the app's home screen: a circular menu of seven modules, a side drawer with five entries,
 * cached weather, recent alarm text and a round avatar. onCreate finds the views, wires the drawer
 * and menu, loads the avatar from a per-user crop file, then starts location. The location
 * listener waits for the first fix that names a city, stops itself, fetches weather for that city,
 * stores it under "weather_file" and shows it; initData reads the same preferences so the last
 * stored weather appears before any new fix. onResume rebuilds the alarm line from the database
 * each time the screen returns. The avatar flow is takeCamera, then onActivityResult with code
 * 100, then cropImg, then onActivityResult with code 301, which displays and uploads the cropped
 * file.
 */
package com.mivozo.zhny.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dh.demo.TestDpsdkCoreActivity;
import com.mivozo.common.actionbar.CommonActionBar;
import com.mivozo.common.activity.ZFrameActivity;
import com.mivozo.common.listrow.CommonListRow;
import com.mivozo.common.utils.CommonToastUtils;
import com.mivozo.common.utils.SdCardUtils;
import com.mivozo.common.utils.SharedPrefUtils;
import com.mivozo.zhny.BaseApp;
import com.mivozo.zhny.CommonMethod;
import com.mivozo.zhny.Constants;
import com.mivozo.zhny.R;
import com.mivozo.zhny.bean.AlarmRecord;
import com.mivozo.zhny.fragment.AlarmRecordFragment;
import com.mivozo.zhny.fragment.BengFang.BengFangDeviceFragment;
import com.mivozo.zhny.fragment.GuanGai.GuanGaiManageFragment;
import com.mivozo.zhny.fragment.ParamSet.ParamSetFragment;
import com.mivozo.zhny.fragment.QiXiang.QiXiangManageFragment;
import com.mivozo.zhny.fragment.Setting.AboutFragment;
import com.mivozo.zhny.fragment.Setting.UserInfoFragment;
import com.mivozo.zhny.fragment.ShiFei.FertilizeFragment;
import com.mivozo.zhny.fragment.TuRang.TuRangManageFragment;
import com.mivozo.zhny.location.LocationService;
import com.mivozo.zhny.utils.DBHelper;
import com.mivozo.zhny.utils.OkHttpUtils;
import com.mivozo.zhny.utils.ParseXml;
import com.mivozo.zhny.widget.CircleImageView;
import com.mivozo.zhny.widget.CircleMenuLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class MainActivity extends Activity {

    /**
     * Request code for the camera; onActivityResult matches it to move on to cropping.
     */
    private static final int RESULT_CAMERA_ONLY = 100; //拍照
    /**
     * Request code for the crop screen; onActivityResult matches it to show and upload the result.
     */
    private static final int RESULT_CAMERA_CROP_PATH_RESULT = 301; //裁剪照片
    /**
     * Shared temp.jpg on the SD card: the camera writes the full photo here and cropImg reads it
     * back.
     */
    private Uri imageUri;
    /**
     * Per-user crop file (the user id is part of its name), so users of the same device keep
     * separate avatars; it is read at startup, rewritten by the crop screen and uploaded.
     */
    private Uri imageCropUri;
    private CircleImageView mImage;

    private DrawerLayout mDrawerLayout;
    private View left_pane;
    private CommonListRow widget1;
    private CommonListRow widget2;
    private CommonListRow widget3;
    private CommonListRow widget4;
    private CommonListRow widget5;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView cityView;
    private TextView text_province;
    private TextView alarmText;

    private CircleMenuLayout mCircleMenuLayout;
    /**
     * Parallel to mItemImgs: index i in both arrays is the pos that itemClick receives, so
     * reordering one array means reordering the other and the switch cases too.
     */
    private String[] mItemTexts = new String[]{"视频监控", "能效管理", "气象监测",
            "土壤墒情", "泵房管理",
            "施肥管理", "灌溉管理"};
    private int[] mItemImgs = new int[]{R.drawable.pasp, R.drawable.pbb, R.drawable.pqx,
            R.drawable.main_sqbb, R.drawable.pbf,
            R.drawable.psf, R.drawable.main_gggl};

    /**
     * Assigned in startLocation, which onCreate calls last; onDestroy relies on it being set.
     */
    private LocationService locationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // initView must run first, because initData and setActionBar use the views it finds (the
        // drawer rows, the weather labels and the drawer itself).
        initView();
        initData(savedInstanceState);
        setActionBar();
        // Both URIs must be set before the avatar can be tapped, since takeCamera and cropImg
        // write to them.
        File file = new File(SdCardUtils.getSDCardPath() + "/temp.jpg");
        imageUri = Uri.fromFile(file);
        File file_crop = new File(SdCardUtils.getSDCardPath() + "/temp_crop" + CommonMethod.getUserId(this) + ".jpg");
        imageCropUri = Uri.fromFile(file_crop);
        // On a first run the crop file does not exist, so opening it throws and the default image
        // is shown; a file that is not a readable image makes decodeStream return null, which
        // falls back the same way.
        try (InputStream in = getContentResolver().openInputStream(imageCropUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                mImage.setImageBitmap(bitmap);
            } else {
                mImage.setImageResource(R.drawable.pmyh);
            }
        } catch (IOException e) {
            mImage.setImageResource(R.drawable.pmyh);
        }
        startLocation();
    }

    public void setActionBar() {
        // Turns the action bar's back image into a menu button that toggles the drawer; with the
        // drawer locked closed, this button is how the user opens it.
        CommonActionBar toolbar = findViewById(R.id.action_bar);
        //代码设置标题
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setBackImage(R.drawable.plsz);
        ImageView ivew = toolbar.getBackImageView();
        ViewGroup.LayoutParams params = ivew.getLayoutParams();
        // These sizes are raw pixels, not dp, so the icon looks smaller on denser screens.
        params.height = 96;
        params.width = 96;
        ivew.setLayoutParams(params);

        toolbar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(left_pane)) {
                    mDrawerLayout.closeDrawer(left_pane);
                } else {
                    mDrawerLayout.openDrawer(left_pane);
                }
            }
        });
    }

    public void initView() {
        cityView = findViewById(R.id.city);
        text_province = findViewById(R.id.text_province);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        text3 = findViewById(R.id.text3);
        text4 = findViewById(R.id.text4);
        alarmText = findViewById(R.id.alarmText);
        mDrawerLayout = findViewById(R.id.slidingPaneLayout);
        // Locked closed means swipe gestures cannot open the drawer, while the openDrawer and
        // closeDrawer calls in this class still work.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        left_pane = findViewById(R.id.left_pane);
        mImage = findViewById(R.id.image1);
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeCamera();
            }
        });

        widget1 = findViewById(R.id.widget1);
        widget2 = findViewById(R.id.widget2);
        widget3 = findViewById(R.id.widget3);
        widget4 = findViewById(R.id.widget4);
        widget5 = findViewById(R.id.widget5);

        mCircleMenuLayout = findViewById(R.id.id_menulayout);
        mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);

        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
            @Override
            public void itemClick(View view, int pos) {
                // pos follows the array order, so tapping "泵房管理" gives pos 4 and calls
                // openBengFangDevice. Entries 2, 3, 5 and 6 open ZFrameActivity with the fragment
                // class name under CLASS_NAME, which selects the screen it hosts; 0 and 1 open
                // their own activities, and ChartActivity gets ftype 1.
                switch (pos) {
                    case 0:
                        Intent intent0 = new Intent(MainActivity.this.getActivity(), TestDpsdkCoreActivity.class);
                        startActivity(intent0);
                        break;
                    case 1:
                        Intent intent = new Intent(MainActivity.this.getActivity(), ChartActivity.class);
                        intent.putExtra("ftype", 1);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent2 = new Intent(MainActivity.this.getActivity(), ZFrameActivity.class);
                        intent2.putExtra(ZFrameActivity.CLASS_NAME, QiXiangManageFragment.class.getName());
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(MainActivity.this.getActivity(), ZFrameActivity.class);
                        intent3.putExtra(ZFrameActivity.CLASS_NAME, TuRangManageFragment.class.getName());
                        startActivity(intent3);
                        break;
                    case 4:
                        openBengFangDevice();
                        break;
                    case 5:
                        Intent intent5 = new Intent(MainActivity.this.getActivity(), ZFrameActivity.class);
                        intent5.putExtra(ZFrameActivity.CLASS_NAME, FertilizeFragment.class.getName());
                        startActivity(intent5);
                        break;
                    case 6:
                        Intent intent6 = new Intent(MainActivity.this.getActivity(), ZFrameActivity.class);
                        // The irrigation screen also receives a "type" extra of "1" alongside its
                        // fragment name.
                        intent6.putExtra("type", "1");
                        intent6.putExtra(ZFrameActivity.CLASS_NAME, GuanGaiManageFragment.class.getName());
                        startActivity(intent6);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void itemCenterClick(View view) {
            }
        });

    }

    /**
     * Opens the pump-room device fragment in ZFrameActivity, passing empty strings for groupId and
     * LandID.
     */
    public void openBengFangDevice() {
        CommonMethod.getUserId(this.getActivity());
        Intent intent = new Intent(this.getActivity(), ZFrameActivity.class);
        intent.putExtra("groupId", "");
        intent.putExtra("LandID", "");
        intent.putExtra(ZFrameActivity.CLASS_NAME, BengFangDeviceFragment.class.getName());
        startActivity(intent);
    }

    /**
     * Sets up the five drawer rows and the cached weather labels. Each row closes the drawer
     * before starting its screen, so the drawer is already shut when the user comes back.
     */
    public void initData(Bundle savedInstanceState) {
        widget1.setTitleText("用户信息");
        widget1.setTitleTextColor(getResources().getColor(R.color.white));
        widget1.setImageIcon(R.drawable.menu_yhsz);
        widget1.setBackgroundColor(getResources().getColor(R.color.transparent));
        widget1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(left_pane);
                Intent intent = new Intent(MainActivity.this.getActivity(), ZFrameActivity.class);
                intent.putExtra(ZFrameActivity.CLASS_NAME, UserInfoFragment.class.getName());
                startActivity(intent);
            }
        });

        widget2.setTitleText("参数设置");
        widget2.setTitleTextColor(getResources().getColor(R.color.white));
        widget2.setImageIcon(R.drawable.menu_shezhi);
        widget2.setBackgroundColor(getResources().getColor(R.color.transparent));
        widget2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(left_pane);
                Intent intent = new Intent(MainActivity.this.getActivity(), ZFrameActivity.class);
                intent.putExtra(ZFrameActivity.CLASS_NAME, ParamSetFragment.class.getName());
                startActivity(intent);
            }
        });

        widget3.setTitleText("联系我们");
        widget3.setTitleTextColor(getResources().getColor(R.color.white));
        widget3.setImageIcon(R.drawable.menu_lxwm);
        widget3.setBackgroundColor(getResources().getColor(R.color.transparent));
        widget3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(left_pane);
                Intent intent = new Intent(MainActivity.this.getActivity(), ZFrameActivity.class);
                intent.putExtra(ZFrameActivity.CLASS_NAME, AboutFragment.class.getName());
                startActivity(intent);
            }
        });

        widget4.setTitleText("报警记录");
        widget4.setTitleTextColor(getResources().getColor(R.color.white));
        widget4.setImageIcon(R.drawable.menu_bjjl);
        widget4.setBackgroundColor(getResources().getColor(R.color.transparent));
        widget4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(left_pane);
                Intent intent = new Intent(MainActivity.this.getActivity(), ZFrameActivity.class);
                intent.putExtra(ZFrameActivity.CLASS_NAME, AlarmRecordFragment.class.getName());
                startActivity(intent);
            }
        });

        widget5.setTitleText("退出系统");
        widget5.setImageIcon(R.drawable.menu_exit);
        widget5.setTitleTextColor(getResources().getColor(R.color.white));
        widget5.setBackgroundColor(getResources().getColor(R.color.transparent));
        widget5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process instead of finishing the activity, so lifecycle callbacks
                // such as onDestroy do not run on this path.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                Runtime.getRuntime().exit(0);// 正常退出
            }
        });

        // Reads the weather that mListener stored on an earlier fix; on a first run every value is
        // empty and the labels show only their prefixes.
        SharedPrefUtils sptool = new SharedPrefUtils(this.getActivity(), "weather_file");
        String status = sptool.get("status", "");
        String temperature = sptool.get("temperature", "");
        String direction = sptool.get("direction", "");
        String zwx_s = sptool.get("zwx_s", "");
        text1.setText("天气: " + status);
        text3.setText("温度: " + temperature);
        text2.setText("风向: " + direction);
        text4.setText("紫外线: " + zwx_s);

    }

    //拦截返回键弹框
    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when it is closed does the call go to the exit
        // helper.
        if (mDrawerLayout.isDrawerOpen(left_pane)) {
            mDrawerLayout.closeDrawer(left_pane);
        } else {
            CommonToastUtils.exitClient(getActivity(), true);
        }
    }

    /**
     * Returns this activity, so anonymous listeners can pass it as a Context without writing
     * MainActivity.this.
     */
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The listener also unregisters itself once a city arrives, so by now this call may be its
        // second.
        super.onDestroy();
        // a screen closed before a fix with a city came stops listening
        locationService.unregisterListener(mListener);
        locationService.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so alarms recorded while another screen was open show up on
        // return. Messages are joined with a space after each, so two records "A" and "B" give "A
        // B "; a null or empty list gives an empty string and the placeholder text.
        DBHelper dbhelper = DBHelper.getInstance(this.getActivity());
        ArrayList<AlarmRecord> list = dbhelper.getHalfHourAllRecord(CommonMethod.getUserId(this));
        StringBuffer sb = new StringBuffer();
        if (list != null && list.size() > 0) {
            for (AlarmRecord item : list) {
                sb.append(item.getText_message() + " ");
            }
        }
        String alarmStr = sb.toString();
        if (!TextUtils.isEmpty(alarmStr)) {
            alarmText.setText(alarmStr);
        } else {
            alarmText.setText("暂无报警信息");
        }
        // The same click target is set again on each resume; every time it opens the alarm record
        // list.
        alarmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this.getActivity(), ZFrameActivity.class);
                intent.putExtra(ZFrameActivity.CLASS_NAME, AlarmRecordFragment.class.getName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs both codes for each returning result.
        Log.i("test", "------requestCode = " + requestCode + "-----resultCode = " + resultCode);
        switch (requestCode) {
            // Only a taken photo goes on to cropping; a cancelled capture does nothing.
            case RESULT_CAMERA_ONLY:
                if (resultCode == RESULT_OK) {
                    cropImg(imageUri);
                }
                break;
            // Because cropImg asks for no returned bitmap, the image is read from imageCropUri,
            // the file the crop screen wrote, and not from the extras.
            case RESULT_CAMERA_CROP_PATH_RESULT:
                // a cancelled crop may deliver no intent
                Bundle extras = data != null ? data.getExtras() : null;
                Log.i("test", "------extras = " + extras);
                if (extras != null) {
                    try (InputStream in = getContentResolver().openInputStream(imageCropUri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        mImage.setImageBitmap(bitmap);
                        // Same path that onCreate built for imageCropUri, passed as a File for the
                        // upload.
                        File cropFile = new File(SdCardUtils.getSDCardPath() + "/temp_crop" + CommonMethod.getUserId(this) + ".jpg");
                        //上传到服务器
                        OkHttpUtils.Param param = new OkHttpUtils.Param("ID", CommonMethod.getUserId(this));
                        OkHttpUtils.uploadImage(this.getActivity(), Constants.UploadPhoto, "ImagePath", cropFile, param, new OkHttpUtils.ICallback() {
                            @Override
                            public void onSuccess(String response) {

                            }

                            @Override
                            public void onError() {

                            }
                        });
                    } catch (IOException e) {
                        // A read failure is only logged, and the avatar keeps its previous image.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 拍照
     */
    private void takeCamera() {
        // The camera writes the full image to imageUri, so the returned intent carries no bitmap;
        // onActivityResult then crops from that file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESULT_CAMERA_ONLY);
    }

    public void cropImg(Uri uri) {
        // Asks the system crop action for a square (1:1) selection scaled to 200 by 200 and
        // written as JPEG to imageCropUri; the result comes back with
        // RESULT_CAMERA_CROP_PATH_RESULT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);

        intent.putExtra("return-data", false); // 是否返回裁剪后的Bitmap
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESULT_CAMERA_CROP_PATH_RESULT);
    }

    //获取位置信息和地图相关信息
    protected void startLocation() {
        // Uses the LocationService held by BaseApp, so one instance serves the whole app and this
        // screen only adds its own listener to it.
        locationService = ((BaseApp) getApplication()).locationService;
        //注册监听
        locationService.registerListener(mListener);
        //设置参数
        locationService.setLocationOption(locationService.getOption());
        //开启
        locationService.start();
    }

    /**
     * Ignores null fixes and server errors and keeps listening until a fix carries a non-empty
     * city; it then unregisters and stops, so weather is fetched once for each start.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                String city = location.getCity();
                if (!TextUtils.isEmpty(city)) {
                    locationService.unregisterListener(mListener);
                    locationService.stop();
                    // Removes a trailing "市", so "北京市" becomes "北京" for both the label and the
                    // weather query.
                    if (city.endsWith("市")) {
                        city = city.substring(0, city.length() - 1);
                    }
                    cityView.setText(city);
                    String province = location.getProvince();
                    text_province.setText(province);
                    // The city is GBK URL-encoded by encode and placed in WEATHER_URL with 0 as
                    // the second format argument.
                    String weatherUrl = String.format(Constants.WEATHER_URL, encode(city), 0);
                    OkHttpUtils.requestGet(MainActivity.this.getActivity(), weatherUrl, new OkHttpUtils.ICallback() {
                        @Override
                        public void onSuccess(String response) {
                            // Builds the display values from the parsed fields; for example
                            // temperature2 "18" and temperature1 "25" give "18-25", and a missing
                            // key turns into the text "null".
                            Map<String, String> map = ParseXml.parseWeatherResponse(response);
                            SharedPrefUtils sptool = new SharedPrefUtils(MainActivity.this.getActivity(), "weather_file");
                            String status = map.get("status1");
                            String temperature = map.get("temperature2") + "-" + map.get("temperature1");
                            String direction = map.get("direction1");
                            String zwx_s = map.get("zwx_s");
                            // Stored under the same keys that initData reads, so the next launch
                            // shows these values right away.
                            sptool.put("status", status);
                            sptool.put("temperature", temperature);
                            sptool.put("direction", direction);
                            sptool.put("zwx_s", zwx_s);
                            text1.setText("天气: " + status);
                            text3.setText("温度: " + temperature);
                            text2.setText("风向: " + direction);
                            text4.setText("紫外线: " + zwx_s);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }
        }
    };

    //GBK字符集处理
    public static String encode(String str) {
        // Returns "" for null or empty input; otherwise each character is URL-encoded using its
        // GBK bytes, so a Chinese character, two bytes in GBK, becomes two %XX escapes. If GBK
        // were not supported, the input would be returned unchanged.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String retStr = str;
        try {
            retStr = URLEncoder.encode(str, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return retStr;
    }

}
