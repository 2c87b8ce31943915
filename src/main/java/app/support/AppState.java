/*
 * Holds process-wide static state and helpers: two configurable URLs with a fixed fallback, an
 * in-memory cache whose entries expire, a per-tag throttle, a free-form extras map, and VIP-status
 * checks. The VIP checks read the stored user from PrefsStore and compare its expiry text against
 * LibNetwork's server clock. Device identifiers come from DeviceInfo or DeviceIds, using the
 * context stored by setAppContext, so that setter must run before any getter that needs a context.
 * Nothing here is synchronized, and every map is a plain HashMap.
 */
package app.support;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valsato.privatespace.api.bean.UserInfo;
import com.hy.multiapp.libnetwork.LibNetwork;

import com.blankj.utilcode.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class AppState {
    public static String apiBaseUrl = "";
    public static String openPageUrl = "";
    /**
     * Set by setAppContext. Until then getAndroidIdFromApp, getImeiFromApp, getMacFromApp and the
     * DeviceIds getters receive null.
     */
    public static Context appContext;
    public static int pendingCount = 0;
    /**
     * Created lazily by putTimedCache or getTimedCache. Its keys stay in step with
     * timedCacheExpiry, which holds each entry's deadline on the elapsedRealtime clock.
     */
    public static Map<String, Object> timedCache;
    public static Map<String, Long> timedCacheExpiry;
    public static long lastRefreshTime;
    public static boolean featureEnabled;
    public static long startTime=0L;
    public static final long throttleIntervalMs = 1000L;
    public static Map<String, Long> throttleMap;
    public static Map<String, Object> extraValues;
    public static boolean flag;

    static {
        // Created eagerly here, so putExtra and getExtra never meet a null map.
        extraValues = new HashMap<>();
        flag = false;
    }

    /**
     * Returns the value stored by setApiBaseUrl, or a fixed default when that value is null or
     * empty.
     */
    public static String getApiBaseUrl() {
        if (!TextUtils.isEmpty(apiBaseUrl)) {
            return apiBaseUrl;
        }
        return "https://dev-api.example/open.html";
    }

    public static void setApiBaseUrl(String apiBaseUrl) {
        AppState.apiBaseUrl = apiBaseUrl;
    }

    /**
     * The deadline is elapsedRealtime plus the duration, so wall-clock changes neither shorten nor
     * extend a lifetime. For example, a 5000 ms entry stored at elapsed 10000 is served until just
     * before 15000. Putting the same key again replaces both the value and the deadline.
     */
    public static void putTimedCache(String key, Object obj, long liveDurationMillis) {
        if (timedCache == null) {
            timedCache = new HashMap<>();
        }
        if (timedCacheExpiry == null) {
            timedCacheExpiry = new HashMap<>();
        }
        timedCache.put(key, obj);
        timedCacheExpiry.put(key, SystemClock.elapsedRealtime() + liveDurationMillis);
    }

    /**
     * An entry is returned only while its deadline is strictly later than now. A missing or
     * expired entry is removed from both maps and yields null. The result is an unchecked cast to
     * the caller's type, so a mismatch shows up as a ClassCastException at the call site.
     */
    public static <T> T getTimedCache(String key) {
        if (timedCache == null) {
            timedCache = new HashMap<>();
        }
        if (timedCacheExpiry == null) {
            timedCacheExpiry = new HashMap<>();
        }

        if (timedCache.containsKey(key) && timedCacheExpiry.containsKey(key)
                && timedCacheExpiry.get(key) > SystemClock.elapsedRealtime()) {
            return timedCache.get(key) != null ? (T) timedCache.get(key) : null;
        } else {
            timedCache.remove(key);
            timedCacheExpiry.remove(key);
            return null;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static int getPendingCount() {
        return pendingCount;
    }

    public static void setFeatureEnabled(boolean enabled) {
        featureEnabled = enabled;
    }

    public static boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Returns true when the tag last passed no more than throttleIntervalMs ago. Only a passing
     * call records its time, so throttled calls do not extend the window. Example: a pass at 5000
     * means a call at 5800 is throttled (800 ≤ 1000), while a call at 6001 passes and records
     * 6001. An unknown tag starts from 0, so its first call passes. This uses the wall clock, so a
     * clock change can shift results.
     */
    public static boolean isThrottled(String tag) {
        if (throttleMap == null) {
            throttleMap = new HashMap<>();
        }
        long lastTime = 0;
        if (throttleMap.containsKey(tag)) {
            lastTime = throttleMap.get(tag);
        }

        long currTime = System.currentTimeMillis();
        if (currTime - lastTime <= throttleIntervalMs) {
            return true;
        } else {
            throttleMap.put(tag, currTime);
            return false;
        }
    }

    /**
     * dispatchVipStatus invokes exactly one of these three methods per call.
     */
    public interface VipCallback {
        void onNoUser();

        void onVip(UserInfo userInfo, boolean isNearExp, long vipExpReaminTime, boolean isVipFree);

        void onNotVip(UserInfo userInfo, boolean hasVipChanged);
    }

    /**
     * Reads the stored user once and picks a branch: no user, VIP according to UserInfo.isVipUser,
     * or not VIP.
     */
    public static void dispatchVipStatus(@NonNull VipCallback callback) {
        UserInfo userInfo = PrefsStore.getUserInfo();
        if (userInfo == null) {
            callback.onNoUser();
        } else if (userInfo.isVipUser()) {
            long vipExpTimestamp = TimeUtils.string2Millis(userInfo.getVip_expire_time());
            // The remaining time is the expiry minus server time in milliseconds. It turns
            // negative once the expiry has passed.
            vipExpTimestamp -= LibNetwork.getServerTimeMillis();
            callback.onVip(userInfo, isVipNearExpiry(userInfo), vipExpTimestamp, isVipActive(userInfo));
        } else {
            callback.onNotVip(userInfo, hasVipChanged());
        }
    }

    /**
     * True when no user is stored. Otherwise it is true only when hasVipChanged reports differing
     * register and expiry times and the user is not currently VIP.
     */
    public static boolean isExpiredNonVip() {
        UserInfo userInfo = PrefsStore.getUserInfo();
        if (userInfo == null) {
            return true;
        } else {
            return hasVipChanged() && !isVipUser();
        }
    }

    public static boolean isVipUser() {
        UserInfo userInfo = PrefsStore.getUserInfo();
        return userInfo != null && userInfo.isVipUser();
    }

    /**
     * A missing user counts as near expiry, in the same way that isVipNearExpiry treats non-VIP
     * users.
     */
    public static boolean isVipNearExpiryOrNone() {
        UserInfo userInfo = PrefsStore.getUserInfo();
        if (userInfo == null) {
            return true;
        } else {
            return isVipNearExpiry(userInfo);
        }
    }

    /**
     * Non-VIP users count as near expiry by default. For VIP users the result is true when less
     * than three days (259,200,000 ms) remain by server time, which includes an expiry that has
     * already passed.
     */
    public static boolean isVipNearExpiry(@NonNull UserInfo userInfo) {
        boolean nearExp = true;
        if (userInfo.isVipUser()) {
            long vipTimestamp = TimeUtils.string2Millis(userInfo.getVip_expire_time());
            long timeDiff = vipTimestamp - LibNetwork.getServerTimeMillis();
            nearExp = timeDiff < 3 * 24 * 60 * 60 * 1000;
        }
        return nearExp;
    }


    public static void markElapsedTime() {
        lastRefreshTime = SystemClock.elapsedRealtime();
    }

    public static boolean isCurrentUserVipActive() {
        UserInfo userInfo = PrefsStore.getUserInfo();

        return isVipActive(userInfo);
    }

    /**
     * The result depends only on the server clock and the stored free-time deadline. With the
     * default deadline of 0 it is false.
     */
    public static boolean isVipActive(@NonNull UserInfo userInfo) {
        long serverTime = LibNetwork.getServerTimeMillis();
        long vipTimestamp = TimeUtils.string2Millis(userInfo.getVip_expire_time());
        long vipExpireFreeTime = PrefsStore.getVipExpireFreeTime();
        PrefsStore.isRewardFreeTime();
        return serverTime < vipExpireFreeTime;
    }

    /**
     * True when the stored user's register time and VIP expiry time parse to different millisecond
     * values. False when no user is stored or when parsing throws.
     */
    public static boolean hasVipChanged() {
        UserInfo userInfo = PrefsStore.getUserInfo();
        if (userInfo == null) {
            return false;
        }

        try {
            if (TimeUtils.string2Millis(userInfo.getRegister_time()) != TimeUtils.string2Millis(userInfo.getVip_expire_time())) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    public static void setOpenPageUrl(String url) {
        openPageUrl = url;
    }

    /**
     * Same fallback rule as getApiBaseUrl, applied to the value stored by setOpenPageUrl.
     */
    public static String getOpenPageUrl() {
        if (!TextUtils.isEmpty(openPageUrl)) {
            return openPageUrl;
        }
        return "https://dev-api.example/open.html";
    }

    public static long getLastRefreshTime() {
        return lastRefreshTime;
    }


    public static void putExtra(String key, Object obj) {
        extraValues.put(key, obj);
    }

    /**
     * A missing key and a key stored with null both yield defVal.
     */
    public static <T> T getExtra(String key, T defVal) {
        Object obj = extraValues.get(key);
        return obj == null ? defVal : (T) obj;
    }

    public static void setFlag(boolean flag) {
        AppState.flag = flag;
    }

    public static boolean isFlag() {
        return flag;
    }


    public static String getDeviceIdFromApp() {
        return DeviceInfo.getOrCreateDeviceId();
    }

    public static String getAndroidIdFromApp() {
        return DeviceInfo.getAndroidId(getAppContext());
    }

    public static String getImeiFromApp() {
        return DeviceInfo.getImei(getAppContext());
    }

    /**
     * Persists the login device identifier and its type to PrefsStore, writing the type first.
     */
    public static void saveLoginInfo(String loginDeviceId, String deviceIdType) {
        PrefsStore.setUserLoginDeviceIdType(deviceIdType);
        PrefsStore.setUserLoginDeviceId(loginDeviceId);
    }

    public static boolean neverAllowed() {
        return false;
    }

    public static boolean alwaysAllowed() {
        return true;
    }


    public static String getMacFromApp() {
        return DeviceInfo.getMacAddress(getAppContext());
    }

    public static String getOaidFromApp() {
        return DeviceIds.getOaid(getAppContext());
    }

    public static String getVaidFromApp() {
        return DeviceIds.getVaid(getAppContext());
    }

    public static String getAaidFromApp() {
        return DeviceIds.getAaid(getAppContext());
    }

}
