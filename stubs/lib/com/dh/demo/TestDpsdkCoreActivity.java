// Stand-in for the video SDK's screen com.dh.demo.TestDpsdkCoreActivity: the farm's cameras are
// not rebuilt here, so it only shows the title and that no camera is connected.
package com.dh.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class TestDpsdkCoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("视频监控\n未连接摄像头");
        setContentView(text);
    }
}
