// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (not served here):
// start() takes the platform's last known location and, if the option asks for it, the platform
// Geocoder's address, and hands that fix to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private Context context;
    private LocationClientOption option = new LocationClientOption();
    private List<BDLocationListener> listeners = new ArrayList<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * The Baidu SDK locates through its own service, but this stub hands on one fix per start,
     * built from the platform's last known location (GPS tried before network), and its Geocoder
     * lookup blocks the calling thread.
     */
    public void start() {
        final BDLocation fix = new BDLocation();
        Location last = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (last == null && lm.getAllProviders().contains(provider)) {
                last = lm.getLastKnownLocation(provider);
            }
        }
        if (last != null) {
            fix.setLocType(BDLocation.TypeNetWorkLocation);
            if (option.isNeedAddress()) {
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        fix.setCity(addresses.get(0).getLocality());
                        fix.setProvince(addresses.get(0).getAdminArea());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 复制一份: 监听者可能在回调里注销自己
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
