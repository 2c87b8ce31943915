/*
 * Persists app settings and user data in two multi-process MMKV stores. Every key except
 * VAPP_AD_LOCK_JSON lives in the default store, while that one value lives in a separate store.
 * Each accessor reopens its store by ID and reads or writes one key from Keys, supplying a default
 * on read when the key is absent. Lists, version info and user info are stored as Gson JSON
 * strings. saveUserInfo writes the user JSON and then posts a UserInfoChangedEvent on the default
 * EventBus, and getUserInfo parses that JSON back for AppState's VIP checks.
 */
package app.support;

import android.text.TextUtils;

import app.support.event.UserInfoChangedEvent;

import com.valsato.privatespace.api.bean.UserInfo;
import com.valsato.privatespace.api.bean.VersionInfo;
import com.tencent.mmkv.MMKV;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rxhttp.wrapper.utils.GsonUtil;

public class PrefsStore {

    /**
     * MULTI_PROCESS_MODE lets the app's other processes read and write the same data. Changing the
     * ID would open an empty store and leave existing data unreachable.
     */
    public static MMKV getDefaultStore() {
        return MMKV.mmkvWithID("WJXMM_DEFAULT", MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Separate from the default store, so clearing one leaves the other intact.
     */
    public static MMKV getVappAdLockStore() {
        return MMKV.mmkvWithID("VAPP_AD_LOCK", MMKV.MULTI_PROCESS_MODE);
    }

    public static void putStringValue(String name, String value) {
        getDefaultStore().encode(name, value);
    }

    /**
     * Returns null for a key that was never written, because no default is supplied.
     */
    public static String getString(String name) {
        return getDefaultStore().decodeString(name);
    }

    /**
     * isPasswordVerified reads false until this is called with true.
     */
    public static void setPswVerified(boolean v) {
        getDefaultStore().encode(Keys.IS_VERIFIED_PSW, v);
    }

    public static boolean isPasswordVerified() {
        return getDefaultStore().decodeBool(Keys.IS_VERIFIED_PSW, false);
    }

    public static void setUserLoginPattern(int userLoginPattern) {
        getDefaultStore().encode(Keys.USER_LOGIN_PATTERN, userLoginPattern);
    }

    /**
     * Reads 0 when never set.
     */
    public static int getUserLoginPattern() {
        return getDefaultStore().decodeInt(Keys.USER_LOGIN_PATTERN, 0);
    }

    public static boolean isStoragePermRequested() {
        return getDefaultStore().decodeBool(Keys.INTERNAL_HAS_BEEN_REQUEST_STORAGE_PERM, false);
    }

    public static boolean isPrivacyAgreed() {
        return getDefaultStore().decodeBool(Keys.INTERNAL_IS_AGREE_PRIVACY, false);
    }

    /**
     * Reads the current count and writes it back plus one. For example, a never-set key reads 0
     * and is stored as 1.
     */
    public static void incrementLaunchCount() {
        int count = PrefsStore.getLaunchCount() + 1;
        getDefaultStore().encode(Keys.MAIN_ACTIVITY_LAUNCH_COUNT, count);
    }

    public static int getLaunchCount() {
        return getDefaultStore().decodeInt(Keys.MAIN_ACTIVITY_LAUNCH_COUNT, 0);
    }


    public static boolean isShowPswTips() {
        return getDefaultStore().decodeBool(Keys.SHOW_PSW_TIPS, false);
    }

    public static void setShowPswTips(boolean showPswTips) {
        getDefaultStore().encode(Keys.SHOW_PSW_TIPS, showPswTips);
    }

    public static boolean isExtInstalled() {
        return getDefaultStore().decodeBool(Keys.IS_EXT_INSTALLED, false);
    }

    /**
     * Returns MMKV's success flag for the write.
     */
    public static boolean setExtInstalled(boolean extInstalled) {
        return getDefaultStore().encode(Keys.IS_EXT_INSTALLED, extInstalled);
    }

    /**
     * Defaults to true, so it reads true until false is stored through setFirstSetHidePwd.
     */
    public static boolean isFirstSetHidePwd() {
        return getDefaultStore().decodeBool(Keys.IS_FIRST_SET_HIDE_MODE_PWD, true);
    }

    /**
     * Empty covers both a password that was never set (default empty string) and an explicitly
     * stored empty string.
     */
    public static boolean isPasswordEmpty() {
        return TextUtils.isEmpty(getSecurityPassword());
    }

    public static void setFirstSetHidePwd(boolean firstSetHidePwd) {
        getDefaultStore().encode(Keys.IS_FIRST_SET_HIDE_MODE_PWD, firstSetHidePwd);
    }

    public static boolean isHandlePermissionOnLaunch() {
        return getDefaultStore().decodeBool(Keys.IS_HANDLE_PERMISSION_WHEN_LAUNCH, false);
    }

    public static void setHandlePermissionOnLaunch(boolean handledHandlePermissionOnLaunch) {
        getDefaultStore().encode(Keys.IS_HANDLE_PERMISSION_WHEN_LAUNCH, handledHandlePermissionOnLaunch);
    }

    /**
     * Returns MMKV's success flag for the write, like the other boolean-returning setters here.
     */
    public static boolean setStoragePermRequested(boolean storagePermRequested) {
        return getDefaultStore().encode(Keys.INTERNAL_HAS_BEEN_REQUEST_STORAGE_PERM, storagePermRequested);
    }

    public static void setPrivacyAgreed(boolean privacyAgreed) {
        getDefaultStore().encode(Keys.INTERNAL_IS_AGREE_PRIVACY, privacyAgreed);
    }

    /**
     * The password is stored exactly as given, and MMKV's success flag is returned.
     */
    public static boolean setSecurityPassword(String password) {
        return getDefaultStore().encode(Keys.SECURITY_PASSWORD, password);
    }

    public static String getSecurityPassword() {
        return getDefaultStore().decodeString(Keys.SECURITY_PASSWORD, "");
    }

    public static boolean isShakeEnabled() {
        return getDefaultStore().decodeBool(Keys.IS_ENABLE_SHAKE, false);
    }

    public static boolean setExcludeFromRecent(boolean excludeFromRecent) {
        return getDefaultStore().encode(Keys.EXCLUDE_FROM_RECENT, excludeFromRecent);
    }

    /**
     * Reads false until setHideMode stores true.
     */
    public static boolean isHideMode() {
        return getDefaultStore().decodeBool(Keys.INTERNAL_HIDE_MODE, false);
    }

    public static void setHideMode(boolean hideMode) {
        getDefaultStore().encode(Keys.INTERNAL_HIDE_MODE, hideMode);
    }

    /**
     * Defaults to 900000 ms, which is 15 minutes, when never set.
     */
    public static long getAutoLockTime() {
        return getDefaultStore().decodeLong(Keys.AUTO_LOCK_TIME, 900000L);
    }

    public static void setAutoLockTime(long autoLockTime) {
        getDefaultStore().encode(Keys.AUTO_LOCK_TIME, autoLockTime);
    }

    public static void setShowSwitchIconIntroduction(boolean showSwitchIconIntroduction) {
        getDefaultStore().encode(Keys.SHOW_SWITCH_ICON_INTRODUCTION, showSwitchIconIntroduction);
    }

    /**
     * Defaults to true until false is stored.
     */
    public static boolean isShowSwitchIconIntroduction() {
        return getDefaultStore().decodeBool(Keys.SHOW_SWITCH_ICON_INTRODUCTION, true);
    }

    public static boolean isMultiStateChangeNeeded() {
        return getDefaultStore().decodeBool(Keys.NEED_CHANGE_MULTI_STATE, false);
    }

    public static boolean setMultiStateChangeNeeded(boolean multiStateChangeNeeded) {
        return getDefaultStore().encode(Keys.NEED_CHANGE_MULTI_STATE, multiStateChangeNeeded);
    }

    /**
     * Null when nothing is stored or the stored string is empty. Otherwise the JSON written by
     * setVersionInfo is parsed back into a VersionInfo.
     */
    public static VersionInfo getVersionInfo() {
        String json = getString(Keys.INTERNAL_CHECK_VERSION_INFO);
        return !TextUtils.isEmpty(json) ? GsonUtil.getObject(json, VersionInfo.class) : null;
    }

    public static void setVersionInfo(VersionInfo versionInfo) {
        PrefsStore.putStringValue(Keys.INTERNAL_CHECK_VERSION_INFO, GsonUtil.toJson(versionInfo));
    }

    /**
     * Returns an empty string when never set.
     */
    public static String getCloudCryptString() {
        return getDefaultStore().decodeString(Keys.CLOUD_CFG_CRYPT_STRING, "");
    }

    public static void setCloudCryptString(String cloudCryptString) {
        getDefaultStore().encode(Keys.CLOUD_CFG_CRYPT_STRING, cloudCryptString);
    }

    /**
     * Reads 0 when never set.
     */
    public static long getToBackgroundTime() {
        return getDefaultStore().decodeLong(Keys.TO_BACKGROUND_TIME, 0);
    }

    public static void setToBackgroundTime(long toBackgroundTime) {
        getDefaultStore().encode(Keys.TO_BACKGROUND_TIME, toBackgroundTime);
    }

    /**
     * Reads from the separate ad-lock store, not the default one, and returns an empty string when
     * unset.
     */
    public static String getVappAdLockJson() {
        return getVappAdLockStore().decodeString(Keys.VAPP_AD_LOCK_JSON, "");
    }

    public static void setVappAdLockJson(String vappAdLockJson) {
        getVappAdLockStore().encode(Keys.VAPP_AD_LOCK_JSON, vappAdLockJson);
    }

    /**
     * The list is serialized to a JSON array string, which getPackageDeleteStatus parses back.
     */
    public static void setPackageDeleteStatus(List<String> packageNameList) {
        String json = GsonUtil.toJson(packageNameList);
        getDefaultStore().encode(Keys.PACKAGE_DELETE_STATUS, json);
    }

    /**
     * Defaults to "[]", so an unset key parses to an empty list instead of null.
     */
    public static List<String> getPackageDeleteStatus() {
        String json = getDefaultStore().decodeString(Keys.PACKAGE_DELETE_STATUS, "[]");
        return GsonUtil.getObject(json, new TypeToken<List<String>>() {}.getType());
    }

    public static void setNeedReQueryOrderList(List<String> needReQueryOrderList) {
        String json = GsonUtil.toJson(needReQueryOrderList);
        getDefaultStore().encode(Keys.NEED_RE_QUERY_ORDER_LIST, json);
    }

    /**
     * Uses the same "[]" default as getPackageDeleteStatus, so an unset key gives an empty list.
     */
    public static List<String> getNeedReQueryOrderList() {
        String json = getDefaultStore().decodeString(Keys.NEED_RE_QUERY_ORDER_LIST, "[]");
        return GsonUtil.getObject(json, new TypeToken<List<String>>() {}.getType());
    }

    /**
     * The device ID type and ID for event logs and for user login are stored as plain strings, and
     * their getters return null when unset.
     */
    public static String getEventLogDeviceIdType() {
        return getString(Keys.EVENT_LOG_DEVICE_ID_TYPE);
    }

    public static void setEventLogDeviceIdType(String eventLogDeviceIdType) {
        putStringValue(Keys.EVENT_LOG_DEVICE_ID_TYPE, eventLogDeviceIdType);
    }

    public static String getEventLogDeviceId() {
        return getString(Keys.EVENT_LOG_DEVICE_ID);
    }

    public static void setEventLogDeviceId(String eventLogDeviceId) {
        putStringValue(Keys.EVENT_LOG_DEVICE_ID, eventLogDeviceId);
    }

    public static String getUserLoginDeviceIdType() {
        return getString(Keys.USER_LOGIN_DEVICE_ID_TYPE);
    }

    public static void setUserLoginDeviceIdType(String userLoginDeviceIdType) {
        putStringValue(Keys.USER_LOGIN_DEVICE_ID_TYPE, userLoginDeviceIdType);
    }

    public static String getUserLoginDeviceId() {
        return getString(Keys.USER_LOGIN_DEVICE_ID);
    }

    public static void setUserLoginDeviceId(String userLoginDeviceId) {
        putStringValue(Keys.USER_LOGIN_DEVICE_ID, userLoginDeviceId);
    }

    public static void setImportantFuncRead(boolean v) {
        getDefaultStore().encode(Keys.IS_READ_IMPORTANT_FUNC_USAGE, v);
    }

    public static boolean isImportantFuncRead() {
        return getDefaultStore().decodeBool(Keys.IS_READ_IMPORTANT_FUNC_USAGE, false);
    }

    public static void setIntroductionRead(boolean v) {
        getDefaultStore().encode(Keys.INTERNAL_IS_READ_INTRODUCTION, v);
    }

    public static boolean isIntroductionRead() {
        return getDefaultStore().decodeBool(Keys.INTERNAL_IS_READ_INTRODUCTION, false);
    }

    public static void setRewardFreeTime(boolean v) {
        getDefaultStore().encode(Keys.IS_REWARD_FREE_TIME, v);
    }

    public static boolean isRewardFreeTime() {
        return getDefaultStore().decodeBool(Keys.IS_REWARD_FREE_TIME, false);
    }

    public static void setDiscountExpirationTime(long v) {
        getDefaultStore().encode(Keys.MAIN_DISCOUNT_EXPIRATION_TIME, v);
    }

    /**
     * Reads 0 when never set.
     */
    public static long getDiscountExpirationTime() {
        return getDefaultStore().decodeLong(Keys.MAIN_DISCOUNT_EXPIRATION_TIME, 0);
    }

    /**
     * The event is posted only after the JSON is written, so a subscriber that calls getUserInfo
     * sees the new user.
     */
    public static void saveUserInfo(UserInfo pUserInfo) {
        putStringValue(Keys.INTERNAL_KEY_USER_INFO_JSON, GsonUtil.toJson(pUserInfo));
        EventBus.getDefault().post(new UserInfoChangedEvent());
    }

    /**
     * Null when no user JSON is stored. AppState handles that null as its no-user case, for
     * example by calling onNoUser.
     */
    public static UserInfo getUserInfo() {
        String json = getDefaultStore().decodeString(Keys.INTERNAL_KEY_USER_INFO_JSON, "");

        if(!TextUtils.isEmpty(json)){
            return GsonUtil.getObject(json, UserInfo.class);
        }else{
            return null;
        }
    }

    public static void setDeviceId(String deviceId) {
        PrefsStore.putStringValue(Keys.INTERNAL_KEY_DEVICE_ID, deviceId);
    }

    /**
     * Null when unset. DeviceInfo.getOrCreateDeviceId generates and stores an ID in that case.
     */
    public static String getDeviceId() {
        return getDefaultStore().decodeString(Keys.INTERNAL_KEY_DEVICE_ID);
    }

    public static void setVipExpireFreeTime(long v) {
        getDefaultStore().encode(Keys.VIP_EXPIRE_FREE_TIME, v);
    }

    /**
     * The default of 0 keeps AppState.isVipActive false until a deadline is stored.
     */
    public static long getVipExpireFreeTime() {
        return getDefaultStore().decodeLong(Keys.VIP_EXPIRE_FREE_TIME, 0L);
    }

    public static void setSourceChannel(String sourceChannel) {
        putStringValue(Keys.SOURCE_CHANNEL, sourceChannel);
    }

    public static String getSourceChannel() {
        return getString(Keys.SOURCE_CHANNEL);
    }

    /**
     * Raw-key access with a default of 0. These keys share the default store with the Keys values,
     * so a caller's key must not collide with them.
     */
    public static long getLongValue(String key) {
        return getDefaultStore().decodeLong(key, 0L);
    }

    public static void putLongValue(String key, long v) {
        getDefaultStore().encode(key, v);
    }

    /**
     * MMKV stores data under each constant's value, not its name. Changing a value, for example
     * PACKAGE_DELETE_STATUS, which is "PackageDeleteStatus", leaves data saved under the old
     * string unreachable.
     */
    public static class Keys {
        public static final String INTERNAL_API_BASE_URL = "INTERNAL_ApiBaseUrl";
        public static final String INTERNAL_IS_AGREE_PRIVACY = "INTERNAL_IsAgreePrivacy";
        public static final String INTERNAL_IS_READ_INTRODUCTION = "INTERNAL_IsReadIntroduction";
        public static final String INTERNAL_KEY_USER_INFO_JSON = "INTERNAL_KEY_USER_INFO_JSON";
        public static final String INTERNAL_KEY_DEVICE_ID = "INTERNAL_KEY_DEVICE_ID";
        public static final String SECURITY_PASSWORD = "SECURITY_PASSWORD";
        public static final String INTERNAL_HIDE_MODE = "INTERNAL_HIDE_MODE";
        public static final String EXCLUDE_FROM_RECENT = "EXCLUDE_FROM_RECENT";
        public static final String INTERNAL_CHECK_VERSION_INFO = "INTERNAL_CHECK_VERSION_INFO";
        public static final String INTERNAL_HAS_BEEN_REQUEST_STORAGE_PERM = "INTERNAL_HAS_BEEN_REQUEST_STORAGE_PERM";
        public static final String NEED_CHANGE_MULTI_STATE = "NEED_CHANGE_MULTI_STATE";
        public static final String CLOUD_CFG_CRYPT_STRING = "CLOUD_CFG_CRYPT_STRING";
        public static final String TO_BACKGROUND_TIME = "TO_BACKGROUND_TIME";
        public static final String VAPP_AD_LOCK_JSON = "VAPP_AD_LOCK_JSON";
        public static final String IS_EXT_INSTALLED = "IS_EXT_INSTALLED";
        public static final String USER_LOGIN_PATTERN = "USER_LOGIN_PATTERN";
        public static final String IS_READ_IMPORTANT_FUNC_USAGE = "IS_READ_IMPORTANT_FUNC_USAGE";
        public static final String IS_ENABLE_SHAKE = "IS_ENABLE_SHAKE";
        public static final String MAIN_DISCOUNT_EXPIRATION_TIME = "MAIN_DISCOUNT_EXPIRATION_TIME";
        public static final String MAIN_ACTIVITY_LAUNCH_COUNT = "MAIN_ACTIVITY_LAUNCH_COUNT";
        public static final String SHOW_PSW_TIPS = "SHOW_PSW_TIPS";
        public static final String IS_VERIFIED_PSW = "IS_VERIFIED_PSW";
        public static final String AUTO_LOCK_TIME = "AUTO_LOCK_TIME";
        public static final String SHOW_SWITCH_ICON_INTRODUCTION = "SHOW_SWITCH_ICON_INTRODUCTION";
        public static final String IS_REWARD_FREE_TIME = "IS_REWARD_FREE_TIME";
        public static final String VIP_EXPIRE_FREE_TIME = "VIP_EXPIRE_FREE_TIME";
        public static final String NEED_RE_QUERY_ORDER_LIST = "NEED_RE_QUERY_ORDER_LIST";
        public static final String EVENT_LOG_DEVICE_ID_TYPE = "EVENT_LOG_DEVICE_ID_TYPE";
        public static final String EVENT_LOG_DEVICE_ID = "EVENT_LOG_DEVICE_ID";
        public static final String USER_LOGIN_DEVICE_ID_TYPE = "USER_LOGIN_DEVICE_ID_TYPE";
        public static final String USER_LOGIN_DEVICE_ID = "USER_LOGIN_DEVICE_ID";
        public static final String IS_FIRST_SET_HIDE_MODE_PWD = "IS_FIRST_SET_HIDE_MODE_PWD";
        public static final String AD_CFG_STORAGE = "AD_CFG_STORAGE";
        public static final String PACKAGE_DELETE_STATUS = "PackageDeleteStatus";
        public static final String BAIDU_CONTENT_OUTER_ID = "BAIDU_CONTENT_OUTER_ID";
        public static final String IS_HANDLE_PERMISSION_WHEN_LAUNCH = "IS_HANDLE_PERMISSION_WHEN_LAUNCH";
        public static final String SOURCE_CHANNEL = "SOURCE_CHANNEL";
        public static final String SHORT_CUT_LAUNCH_PARAM = "SHORT_CUT_LAUNCH_PARAM";
    }
}
