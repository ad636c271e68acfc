/*
 * Holds one weather-station history record as strings: the time, a device table ID, and readings
 * of air temperature and humidity, wind speed and direction, carbon, rainfall and evaporation.
 * With no setters or constructor arguments, a reflective JSON binder fills the fields, and a key
 * absent from the JSON leaves its getter returning null.
 */
package com.mivozo.zhny.bean;

/**
 * 气象站历史记录 (报表 Type 5); 字段名即服务器的 JSON 键
 */
public class WeatherStation {

    private String Time;
    private String DeviceTableID;
    private String AtmosphericTemperature;
    private String AtmosphericHumidity;
    private String WindSpeed;
    private String WindDirection;
    private String Carbon;
    private String Rainfall;
    private String Evaporation;

    public String getTime() {
        return Time;
    }

    public String getDeviceTableID() {
        return DeviceTableID;
    }

    public String getAtmosphericTemperature() {
        return AtmosphericTemperature;
    }

    public String getAtmosphericHumidity() {
        return AtmosphericHumidity;
    }

    public String getWindSpeed() {
        return WindSpeed;
    }

    public String getWindDirection() {
        return WindDirection;
    }

    public String getCarbon() {
        return Carbon;
    }

    public String getRainfall() {
        return Rainfall;
    }

    public String getEvaporation() {
        return Evaporation;
    }
}
