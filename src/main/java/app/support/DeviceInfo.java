/*
 * Gathers device identity and hardware facts. It keeps a random persistent device ID in PrefsStore
 * and reads the Android ID, IMEI, Wi-Fi MAC address and Build fields, plus case-insensitive brand
 * checks. The MAC lookup picks one of three strategies by API level, and most lookups return an
 * empty string instead of throwing when the platform refuses. getOrCreateDeviceId generates and
 * persists an ID on first use, so later calls return that same value until resetDeviceId replaces
 * it.
 */
package app.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class DeviceInfo {

    /**
     * Overwrites the persisted ID with a freshly generated one, so getOrCreateDeviceId returns the
     * new value afterwards.
     */
    public static void resetDeviceId() {
        PrefsStore.setDeviceId(generateDeviceId());
    }

    /**
     * Hashes a random UUID joined to a random long with MD5 and lowercases the hex. The result is
     * a 32-character ID that is not derived from any hardware value.
     */
    public static String generateDeviceId() {
        UUID uuid = UUID.randomUUID();
        long randomValue = new Random().nextLong();
        String seed = uuid + "|" + randomValue;
        return EncryptUtils.encryptMD5ToString(seed).toLowerCase();
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * A null or empty stored ID triggers generation and storage. Otherwise the stored value is
     * returned unchanged.
     */
    public static String getOrCreateDeviceId() {
        String deviceId = PrefsStore.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId();
            PrefsStore.setDeviceId(deviceId);
        }
        return deviceId;
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        // From Android 10 (API 29, Q) onward this returns an empty string without touching
        // TelephonyManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }

        // Any exception, such as one thrown when the phone-state permission is missing, becomes an
        // empty string.
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);//服务
            if (manager == null) return "";
            return manager.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Below M the address comes from WifiManager. From M up to but not including N it comes from
     * the sysfs file, and on N or later from the network interface list.
     */
    public static String getMacAddress(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getWifiMac(context);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return getMacFromSysFile();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getMacFromInterfaces();
        }
        return "";
    }

    /**
     * Runs cat on the wlan0 sysfs address file and returns the first output line, trimmed. Returns
     * null when there is no output or an IOException occurs.
     */
    public static String getMacFromSysFile() {
        String macSerial = null;
        String str = "";
        try {
            Process pp = Runtime.getRuntime().exec(new String[]{"cat", "/sys/class/net/wlan0/address"});
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // str starts as an empty string so the loop body runs at least once. A null from
            // readLine ends the loop.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    @SuppressLint("WifiManagerPotentialLeak")
    public static String getWifiMac(Context context) {
        if (context == null) {
            return "";
        }
        // The service lookup goes through the application context rather than the context passed
        // in.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        try {
            info = wm.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return "";
        }

        String mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            // Locale.ENGLISH keeps the uppercasing independent of the device's locale.
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * Scans the interfaces for one named wlan0, ignoring case. Returns an empty string when none
     * is found, when it has no hardware address, or on any exception.
     */
    public static String getMacFromInterfaces() {
        String macAddress = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface netWork = interfaces.nextElement();
                // 如果存在硬件地址并可以使用给定的当前权限访问，则返回该硬件地址（通常是MAC
                if (!netWork.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                } else {
                    byte[] by = netWork.getHardwareAddress();
                    if (by == null) {
                        return "";
                    } else {
                        StringBuilder builder = new StringBuilder();
                        for (byte b : by) {
                            // Each byte becomes two uppercase hex digits and a colon, with
                            // negative bytes printed as unsigned. For example, bytes 0x02 and 0xA4
                            // give "02:A4:" before the trailing colon is removed.
                            builder.append(String.format("%02X:", b));
                        }
                        if (!TextUtils.isEmpty(builder)) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        macAddress = builder.toString();
                        return macAddress;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * The brand is lowercased before comparison, so "HUAWEI" and "Honor" both match.
     */
    public static boolean isHuaweiOrHonor() {
        String brand = getBrand();

        if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) {
            return true;
        }
        return false;
    }

    /**
     * Performs the same brand test as isHuaweiOrHonor.
     */
    public static boolean isHuaweiFamily() {
        String brand = getBrand();

        if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) {
            return true;
        }
        return false;
    }

    public static boolean isOppo() {
        String brand = getBrand();
        if (TextUtils.equals(brand.toLowerCase(), "oppo")) {
            return true;
        }
        return false;
    }

    public static boolean isRealme() {
        String brand = getBrand();
        if (TextUtils.equals(brand.toLowerCase(), "realme")) {
            return true;
        }
        return false;
    }

    public static boolean isVivo() {
        String brand = getBrand();
        if (TextUtils.equals(brand.toLowerCase(), "vivo")) {
            return true;
        }
        return false;
    }

    public static boolean isXiaomiFamily() {
        String brand = getBrand();

        // Both the Redmi and Xiaomi brands count as a match.
        if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {
            return true;
        }
        return false;
    }

    public static String getBlank() {
        return "";
    }
}
