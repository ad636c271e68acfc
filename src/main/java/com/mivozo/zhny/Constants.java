/*
 * Holds the server endpoint URLs, the local database name, a socket timeout and fixed device label
 * strings used across the app. The weather URL and the base URL can be overridden by JVM system
 * properties, which are read once when the class loads. Each endpoint is BASE_URL plus a
 * controller/action path, joined during static initialization.
 */
package com.mivozo.zhny;

public class Constants {
    /**
     * The template carries %s and %d placeholders for String.format, filled with a city and a day
     * number.
     */
    public static final String WEATHER_URL = System.getProperty("zhny.weather_url", "http://php.weather.sina.com.cn/xml.php?city=%s&password=YOUR_WEATHER_PASSWORD&day=%d");

    /**
     * BASE_URL is a mutable static, but the endpoint fields below are built from it once during
     * class initialization, so reassigning it later leaves them pointing at the old base; set the
     * system property before first use instead.
     */
    public static String BASE_URL = System.getProperty("zhny.base_url", "http://203.0.113.10/selfhost/api/");
    public static String Login = BASE_URL + "user/Login";
    public static String Register = BASE_URL + "user/Register";

    public static String ControlDeviceGetList = BASE_URL + "ControlDevice/GetList";
    public static String ControlDeviceAdd = BASE_URL + "ControlDevice/Add";
    public static String ControlDeviceUpdate = BASE_URL + "ControlDevice/Update";
    public static String ControlDeviceDelete = BASE_URL + "ControlDevice/Delete";
    public static String ControlGetPumpDevice = BASE_URL + "ControlType/GetPumpDevice";

    public static String ControlTypeGetList = BASE_URL + "ControlType/GetList";
    public static String ControlTypeAdd = BASE_URL + "ControlType/Add";
    public static String ControlTypeUpdate = BASE_URL + "ControlType/Update";
    public static String ControlTypeDelete = BASE_URL + "ControlType/Delete";

    public static String CollectDeviceGetList = BASE_URL + "CollectDevice/GetList";
    public static String CollectDeviceAdd = BASE_URL + "CollectDevice/Add";
    public static String CollectDeviceUpdate = BASE_URL + "CollectDevice/Update";
    public static String CollectDeviceDelete = BASE_URL + "CollectDevice/Delete";

    public static String DeviceTableGetAll = BASE_URL + "DeviceTable/GetAll";
    public static String DeviceTableAdd = BASE_URL + "DeviceTable/Add";
    public static String DeviceTableUpdate = BASE_URL + "DeviceTable/Update";
    public static String DeviceTableDelete = BASE_URL + "DeviceTable/Delete";
    public static String DeviceTableGetEfficiency = BASE_URL +
            "DeviceTable/GetEfficiency";
    public static String DeviceTableWeatherStation = BASE_URL +
            "DeviceTable/GetWeatherStation";
    public static String DeviceTableSoilMoisture = BASE_URL +
            "DeviceTable/GetSoilMoisture";

    public static String LandGetAllByUserID = BASE_URL + "Land/GetAllByUserID";
    public static String LandAdd = BASE_URL + "Land/Add";
    public static String LandUpdate = BASE_URL + "Land/Update";
    public static String LandDelete = BASE_URL + "Land/Delete";

    public static String UploadPhoto = BASE_URL + "user/UploadHead";
    public static String FertilizeAdd = BASE_URL + "Fertilize/Add";
    public static String FertilizeGetFertilize = BASE_URL +
            "Fertilize/GetFertilize";
    public static String database = "zhihui.db";
    /**
     * 10 * 70000 evaluates to 700,000.
     */
    public static int socketConnTimeout = 10 * 70000;


    public static String z_device1 = "原井泵";
    public static String z_device2 = "增压泵";
    public static String z_device3 = "闸门";
    public static String z_device4 = "闸阀";
    /**
     * Unlike its neighbours, check_command holds a code string rather than a label.
     */
    public static String check_command = "13";
    public static String z_device5 = "阀门一";
    public static String z_device6 = "阀门二";
    public static String z_device7 = "阀门三";
    public static String z_device8 = "阀门四";
    /**
     * The numbering skips from z_device9 to z_device11; there is no z_device10.
     */
    public static String z_device9 = "检测阀门状态";
    public static String z_device11 = "检测泵房状态";


}
