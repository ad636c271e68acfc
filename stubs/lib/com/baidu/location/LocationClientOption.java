// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (not served here):
// only whether the fix should carry an address.
package com.baidu.location;

public class LocationClientOption {

    private boolean needAddress;

    public void setIsNeedAddress(boolean isNeed) {
        needAddress = isNeed;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }
}
