/*
 * Wraps one Baidu LocationClient per instance, forwarding listener registration, options, start
 * and stop to it. It also builds a default option lazily. getOption only creates that option; the
 * option reaches the client only when a caller passes it to setLocationOption.
 */
package com.mivozo.zhny.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位 LocationClient 的封装
 */
public class LocationService {

    private LocationClient client;
    private LocationClientOption mOption;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    /**
     * 默认参数: 需要地址信息, 天气要用定位得到的城市
     */
    public LocationClientOption getOption() {
        // The option is cached, so every later call returns the same object, and changes a caller
        // makes to it persist into later calls.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setIsNeedAddress(true);
        }
        return mOption;
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
