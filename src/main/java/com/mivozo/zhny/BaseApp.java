/*
 * Creates the process-wide LocationService from the application context and initializes fonts when
 * the application starts.
 */
package com.mivozo.zhny;

import android.app.Application;

import com.mivozo.common.utils.FontUtils;
import com.mivozo.zhny.location.LocationService;

public class BaseApp extends Application {

    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        locationService = new LocationService(getApplicationContext());
        FontUtils.initFont(this);
    }
}
