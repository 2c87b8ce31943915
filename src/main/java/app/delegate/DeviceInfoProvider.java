/*
 * Answers the network library's device questions through DeviceInfoDelegate, using Build
 * constants, system settings and the telephony service. The device id is the only value with
 * state: it is read from PrefsStore and, when empty, generated and stored, so later calls return
 * the same string. The IMEI becomes an empty string on Android 10 and later, when the telephony
 * service is absent, or when the lookup throws. IDFA and OAID are always empty strings.
 */
package app.delegate;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hy.multiapp.libnetwork.delegate.DeviceInfoDelegate;

import app.support.PrefsStore;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.Random;
import java.util.UUID;

public class DeviceInfoProvider extends DeviceInfoDelegate {

    public DeviceInfoProvider(Context context) {
        super(context);
    }

    @Override
    public String getAndroidId() {
        return Settings.System.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getDeviceId() {
        String deviceId = PrefsStore.getDeviceId();
        // isEmpty counts both null and "" as missing, so a first run or a cleared store leads to a
        // new id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId();
            // Saving the id before returning it keeps it stable across calls and restarts for as
            // long as the store keeps it.
            PrefsStore.setDeviceId(deviceId);
        }
        return deviceId;
    }

    /**
     * The result is random on every call, from a UUID plus a random long passed through EncryptUtils.encryptMD5ToString. Only
     * getDeviceId should call it when the id must stay stable.
     */
    public static String generateDeviceId() {
        String uuid = UUID.randomUUID().toString();
        long value = new Random().nextLong();
        return EncryptUtils.encryptMD5ToString(uuid + "|" + value).toLowerCase();
    }

    @Override
    public String getImei() {
        // From API 29 (Q) on, the method returns "" without touching TelephonyManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }
            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getManufacture() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getIdfa() {
        return "";
    }

    @Override
    public String getOaid() {
        return "";
    }
}
