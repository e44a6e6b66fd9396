package com.lf.modal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One VPN server of the list. Speed is a whole number of bit/s and ping is in ms; the quality (1 to
 * 3) follows from both. Two servers are equal when they have the same IP.
 */
public class YIL_Pojo_Servers implements Parcelable {

    private String hostName, ip, ping, speed, countryLong, countryShort, numVpnSessions, configData, city;
    private int quality;

    /**
     * Throws NumberFormatException when ping or speed is not a whole number.
     */
    public YIL_Pojo_Servers(String hostName, String ip, String ping, String speed, String countryLong,
                            String countryShort, String numVpnSessions, String configData, String city) {
        this.hostName = hostName;
        this.ip = ip;
        this.ping = ping;
        this.speed = speed;
        this.countryLong = countryLong;
        this.countryShort = countryShort;
        this.numVpnSessions = numVpnSessions;
        this.configData = configData;
        this.city = city;
        long ms = Long.parseLong(ping), bps = Long.parseLong(speed);
        // 3 is fast and close, 2 is usable; only those two count as good servers.
        if (ms <= 100 && bps >= 10000000) {
            quality = 3;
        } else if (ms <= 300 && bps >= 1000000) {
            quality = 2;
        } else {
            quality = 1;
        }
    }

    public String getHostName() {
        return hostName;
    }

    public String getIp() {
        return ip;
    }

    public String getPing() {
        return ping;
    }

    public String getSpeed() {
        return speed;
    }

    public String getCountryLong() {
        return countryLong;
    }

    public String getCountryShort() {
        return countryShort;
    }

    public String getNumVpnSessions() {
        return numVpnSessions;
    }

    public String getConfigData() {
        return configData;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getQuality() {
        return quality;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YIL_Pojo_Servers && ip.equals(((YIL_Pojo_Servers) o).ip);
    }

    @Override
    public int hashCode() {
        return ip.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{hostName, ip, ping, speed, countryLong, countryShort, numVpnSessions, configData, city});
    }

    public static final Creator<YIL_Pojo_Servers> CREATOR = new Creator<YIL_Pojo_Servers>() {
        @Override
        public YIL_Pojo_Servers createFromParcel(Parcel in) {
            String[] s = in.createStringArray();
            return new YIL_Pojo_Servers(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8]);
        }

        @Override
        public YIL_Pojo_Servers[] newArray(int size) {
            return new YIL_Pojo_Servers[size];
        }
    };
}
