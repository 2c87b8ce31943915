/*
 * Sends app API calls as signed, encrypted form posts and downloads files with resume support, all
 * through static state set by init. init stores the delegates and installs one OkHttpClient for
 * every RxHttp call. request merges common data into the caller's body and encrypts its JSON with
 * a timestamp. It then signs every form field, posts, parses the JSON reply into RespInfo and
 * routes it by code to the listener on the main thread, recording server time along the way. The
 * download methods resume from a file's current length and treat an HTTP 416 on a non-empty file
 * as success.
 */
package com.hy.multiapp.libnetwork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hy.multiapp.libnetwork.bean.ErrorInfo;
import com.hy.multiapp.libnetwork.bean.ReqInfo;
import com.hy.multiapp.libnetwork.bean.RespInfo;
import com.hy.multiapp.libnetwork.delegate.CommonDataDelegate;
import com.hy.multiapp.libnetwork.delegate.DeviceInfoDelegate;
import com.hy.multiapp.libnetwork.delegate.EncryptorDelegate;
import com.hy.multiapp.libnetwork.delegate.PackageInfoDelegate;
import com.hy.multiapp.libnetwork.delegate.UserInfoDelegate;
import com.hy.multiapp.libnetwork.exception.ConvertException;
import com.hy.multiapp.libnetwork.exception.DecryptException;
import com.hy.multiapp.libnetwork.exception.NoDataException;
import com.hy.multiapp.libnetwork.exception.ServerFailureException;
import com.hy.multiapp.libnetwork.exception.TokenInvalidatedException;
import com.hy.multiapp.libnetwork.exception.UserBannedException;
import com.hy.multiapp.libnetwork.bean.OnError;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallback;
import com.hy.multiapp.libnetwork.listener.OnNetworkCallbackWithTokenInvalidate;
import com.hy.multiapp.libnetwork.parser.ApkStreamParser;
import com.hy.multiapp.libnetwork.rxhttp.RxHttp;
import com.hy.multiapp.libnetwork.rxhttp.RxHttpFormParam;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.entity.KeyValuePair;
import rxhttp.wrapper.param.Param;
import rxhttp.wrapper.utils.GsonUtil;

/**
 * Holds no instance state: every field and method is static, so one configuration is shared by the
 * whole process.
 */
public class LibNetwork {

    /**
     * Indent placed before each token or body-parameter log line so those lines sit under the
     * "http.request.api=" line.
     */
    public static final String REQUEST_PARAM_LOG_EMPTY_SPACE = "                 ";
    public static final String TAG                           = "LibNetwork";

    /**
     * The delegate fields and mContext stay null until init runs; request, requestStatisticsLog
     * and downloadApk dereference them without checks, so init has to be called first.
     */
    public static CommonDataDelegate mCommonDataDelegate;
    public static Context mContext;
    public static DeviceInfoDelegate mDeviceInfoDelegate;
    public static EncryptorDelegate mEncryptorDelegate;
    /**
     * Local wall-clock time at which request last parsed a reply; paired with
     * mLastRespServerTimeMs to estimate server time.
     */
    public static long mLastRespLocalTimeMs;
    /**
     * Server time of that same reply in milliseconds, taken from RespInfo's seconds value
     * multiplied by 1000; requestStatisticsLog does not update it.
     */
    public static long mLastRespServerTimeMs;
    public static UserInfoDelegate mUserInfoDelegate;
    public static PackageInfoDelegate mVersionInfoDelegate;
    /**
     * Read only by traceRequestInfo; the other trace methods ignore it.
     */
    public static boolean mEnableLog;

    /**
     * 下载文件的监听器
     */
    public interface OnDownloadCallback {

        void onSuccess();

        /**
         * In downloadApk these values come from the parser; in downloadFile they come from
         * RxHttp's progress object; either way they arrive on the main thread.
         */
        void onProgress(int progress, long currentSize, long totalSize);

        void onError(ErrorInfo errorInfo);
    }

    // 通知 APK 下载错误
    public static void handleDownloadError(String path, OnDownloadCallback callback,
            ErrorInfo errorInfo) throws Exception {
        // Assumes errorInfo carries a throwable; a null one would throw here, before the callback
        // runs.
        errorInfo.getThrowable().printStackTrace();
        traceLogE("下载失败：" + errorInfo.getErrorCode());
        // 服务器告诉我们，下载的文件已经下载完了
        if (errorInfo.getErrorCode() == 416 && new File(path).length() > 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onError(errorInfo);
            }
        }
    }

    // 通知文件下载错误
    public static void handleAppendDownloadError(String path, OnDownloadCallback callback,
            ErrorInfo errorInfo) throws Exception {
        // Same decision as handleDownloadError; downloadFile uses this one for its failures.
        errorInfo.getThrowable().printStackTrace();
        traceLogE("下载失败：" + errorInfo.getErrorCode());
        // 服务器告诉我们，下载的文件已经下载完了
        if (errorInfo.getErrorCode() == 416 && new File(path).length() > 0) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onError(errorInfo);
            }
        }
    }

    // 下载APK
    public static void downloadApk(String url, String path, String signMd5,
            OnDownloadCallback callback) {
        // Used only to log how many seconds the download took.
        long startTs = System.currentTimeMillis();
        // Bytes already on disk become the resume offset; a missing file has length 0, so the
        // download starts from the beginning.
        long size = new File(path).length();
        // RxHttp hands progress only to its own stream parser, so this parser gets the callback
        // itself, posted to the main thread.
        ApkStreamParser<String> parser = new ApkStreamParser<>(path, signMd5, getEncryptorDelegate());
        // scheduleDirect posts each progress report separately to the main thread, because
        // observeOn below only moves the final result and errors.
        parser.setProgressCallback((progress, currentSize, totalSize) -> AndroidSchedulers.mainThread().scheduleDirect(() -> {
                            traceLogD("下载进度：" + progress + " - " + currentSize + "/" + totalSize);

                            if (callback != null) {
                                callback.onProgress(progress, currentSize, totalSize);
                            }
                        }));
        // The range starts at the existing size, and the -1 end leaves it open to the end of the
        // file. The subscription is not returned, so a caller cannot cancel this download the way
        // it can with downloadFile.
        RxHttp.get(url).setRangeHeader(size, -1, true) // 开启断点下载
                .asParser(parser).observeOn(AndroidSchedulers.mainThread()) //AndroidSchedulers.mainThread() 回调在主线程
                .doFinally(() -> traceLogD("下载结束"))
                .subscribe(s -> {
                    // 下载成功
                    traceLogD("下载成功：" + ((System.currentTimeMillis() - startTs) / 1000.0));
                    // Runs on the main thread because of the observeOn above.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }, (OnError) errorInfo -> handleDownloadError(path, callback, errorInfo)); // 下载失败
    }

    /**
     * 下载文件
     *
     * @param path     文件路径
     * @param callback 回调监听
     */
    public static Disposable downloadFile(String url, String path, OnDownloadCallback callback) {
        // 记录下载时间
        long startTs = System.currentTimeMillis();
        long downloadSize = new File(path).length();
        // Appends to whatever is already at path. Progress is delivered on the main-thread
        // scheduler passed here, and the returned Disposable lets the caller stop the transfer.
        return RxHttp.get(url).asAppendDownload(path, AndroidSchedulers.mainThread(),
                progress -> {
                    traceLogD("下载进度：" + progress.getProgress() + " - " +
                            progress.getCurrentSize() + "/" + progress.getTotalSize());
                    if (callback != null) {
                        callback.onProgress(progress.getProgress(), progress.getCurrentSize(),
                                progress.getTotalSize());
                    }
                }) //AndroidSchedulers.mainThread() 回调在主线程
                .doFinally(() -> traceLogD("下载结束"))
                .subscribe(s -> {
                    // 下载成功
                    traceLogD("下载成功：耗时" +
                            ((System.currentTimeMillis() - startTs) / 1000.0) + "秒");
                    // Runs on the main thread, after the last progress callback.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }, (OnError) errorInfo -> handleAppendDownloadError(path, callback, errorInfo)); // 下载失败
    }

    public static CommonDataDelegate getCommonDataDelegate() {
        return mCommonDataDelegate;
    }

    public static Context getContext() {
        return mContext;
    }

    public static DeviceInfoDelegate getDeviceInfoDelegate() {
        return mDeviceInfoDelegate;
    }

    public static EncryptorDelegate getEncryptorDelegate() {
        return mEncryptorDelegate;
    }

    public static long getServerTimeMillis() {
        // diff is how far the local clock ran ahead of the server at the last reply. Example:
        // local 1,000,500 and server 1,000,000 give diff 500; at local 1,002,500 the result is
        // 1,002,000. Before any reply both fields are 0, so local time is returned. Server time is
        // whole seconds, so the estimate is only as precise as that.
        long diff = mLastRespLocalTimeMs - mLastRespServerTimeMs;
        return System.currentTimeMillis() - diff;
    }

    public static UserInfoDelegate getUserInfoDelegate() {
        return mUserInfoDelegate;
    }

    public static PackageInfoDelegate getVersionInfoDelegate() {
        return mVersionInfoDelegate;
    }

    public static void init(@NotNull Context appContext,
            @NonNull CommonDataDelegate commonDataDelegate,
            @NotNull UserInfoDelegate userInfoDelegate,
            @NotNull PackageInfoDelegate versionInfoDelegate, @NotNull DeviceInfoDelegate deviceInfoDelegate,
            @NotNull EncryptorDelegate encryptorDelegate) {
        // Stored for the life of the process, so an application context should be passed rather
        // than an Activity.
        mContext = appContext;
        mCommonDataDelegate = commonDataDelegate;
        mUserInfoDelegate = userInfoDelegate;
        mVersionInfoDelegate = versionInfoDelegate;
        mDeviceInfoDelegate = deviceInfoDelegate;
        mEncryptorDelegate = encryptorDelegate;
        File externalCacheDir = appContext.getExternalCacheDir();
        File cookieFile = new File(externalCacheDir, "RxHttpCookie");
        // Every RxHttp request made after this uses this client with 30-second connect, read and
        // write timeouts. Each request's Param goes through passParam before it is sent.
        RxHttpPlugins.init(new OkHttpClient.Builder()
                // 设置连接超时时间
                .connectTimeout(30, TimeUnit.SECONDS)
                // 设置读取超时时间
                .readTimeout(30, TimeUnit.SECONDS)
                // 设置写入超时时间
                .writeTimeout(30, TimeUnit.SECONDS)
                .build())
                .setDebug(true).setOnParamAssembly(LibNetwork::passParam); // 开启调试，设置参数组装回调
    }

    public static boolean isNetworkConnected() {
        // Returns false before init, because mContext is null then.
        if (getContext() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                // Having an active network that reports available is treated as connected; no
                // request is made to confirm it.
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 设置是否使能日志输出
     *
     * @param enableLog true-使能日志 false-不使能日志
     */
    public static void setEnableLog(boolean enableLog) {
        // Only traceRequestInfo checks this flag.
        mEnableLog = enableLog;
    }

    // 不输出日志
    public static final void traceLogD(String log) {
    }

    public static final void traceLogE(String log) {
    }

    public static final void traceLogW(String log) {
    }

    public static final void traceLogI(String log) {
    }

    // 参数组装回调，原样返回参数
    public static Param passParam(Param param) throws Exception {
        // Returned unchanged, so no shared fields are added at this point; common data, token,
        // timestamp and signature are all added inside request.
        return param;
    }

    /**
     * @param api      接口
     * @param reqInfo  请求信息
     * @param listener 监听回调
     */
    public static void request(String api, ReqInfo reqInfo, OnNetworkCallback listener) {
        // Defaults needToken to true, so a non-empty stored token is always sent.
        request(api, reqInfo, true, listener);
    }

    /**
     * 发送统计日志请求
     *
     * @param reqInfo  请求信息
     * @param listener 监听回调
     */
    public static void requestStatisticsLog(ReqInfo reqInfo, OnNetworkCallback listener) {
        // Unlike request, this sends no api, token or merged common data, sends "app_ver" instead
        // of "version", has no USER_BANNED case and leaves the server-time fields alone.
        RxHttpFormParam param = RxHttp.postForm(reqInfo.getRequestUrl());
        long currTimeMs = System.currentTimeMillis();
        Map<String, Object> dataToRequest = reqInfo.getMapBody();
        String eData = mEncryptorDelegate.encrypt(currTimeMs,
                GsonUtil.toJson(dataToRequest));
        // 添加请求参数
        param.add("edata", eData).add("ts", String.valueOf(currTimeMs))
                .add("app_ver", mVersionInfoDelegate.getVersionName());
        // Reads back the fields added so far (edata, ts, app_ver), so "signature" is added after
        // it and is not part of its own input.
        List<KeyValuePair> list = param.getParam().getBodyParam();
        HashMap<String, String> signParams = new HashMap<>();
        for (KeyValuePair keyValuePair : list) {
            signParams.put(keyValuePair.getKey(), String.valueOf(keyValuePair.getValue()));
        }
        String sign = mEncryptorDelegate.sign(signParams);
        // 添加签名
        param.add("signature", sign);
        // 发出请求
        param.asString().observeOn(AndroidSchedulers.mainThread()).subscribe(strResponseBody -> {
            traceLogD("http.strResponseBody.beforeDecrypt=" + strResponseBody);
            // An empty body fails with NoDataException and a null RespInfo.
            if (TextUtils.isEmpty(strResponseBody)) {
                if (listener != null) {
                    listener.onFailure(new NoDataException(), null);
                }
                return;
            }
            try {
                // A null result from parsing is reported as ConvertException.
                RespInfo respInfo = GsonUtil.fromJson(strResponseBody, RespInfo.class); // 关键代码，将返回的 Json 转换成实体类
                if (respInfo == null) {
                    if (listener != null) { listener.onFailure(new ConvertException(), null); }
                } else if (respInfo.getCode() == RespInfo.Code.FAILURE) {
                    if (listener != null) { listener.onFailure(new ServerFailureException(), respInfo); }
                } else if (respInfo.getCode() == RespInfo.Code.TOKEN_INVALID) {
                    if (listener != null) { listener.onFailure(new TokenInvalidatedException(), respInfo); }
                } else {
                    // Only data that is non-empty, flagged encrypted, and decrypts to non-empty
                    // text reaches onSuccess; every other case ends in DecryptException.
                    String strDecrypt = "";
                    if (!TextUtils.isEmpty(respInfo.getData())) {
                        if (respInfo.isE()) {
                            strDecrypt = mEncryptorDelegate.decrypt(respInfo.getTime(),
                                    respInfo.getData());
                        }
                    }
                    if (TextUtils.isEmpty(strDecrypt)) {
                        if (listener != null) { listener.onFailure(new DecryptException(), respInfo); }
                        return;
                    }
                    respInfo.setDecryptedData(strDecrypt);
                    traceLogD("http.strResponseBody.decrypted=" + strResponseBody);
                    if (listener != null) {
                        listener.onSuccess(respInfo);
                    }
                }
            } catch (Throwable throwable) {
                // This also catches an exception thrown from listener.onSuccess, so one listener
                // can receive both onSuccess and onFailure.
                if (listener != null) { listener.onFailure(throwable, null); }
            }
        }, throwable -> {
            // Transport and HTTP errors arrive here with no RespInfo.
            if (listener != null) {
                listener.onFailure(throwable, null);
            }
        });
    }

    public static void traceRequestInfo(String api, String baseUrl, String token,
            Map<String, Object> body) {
        // Returns before any logging when disabled, including the walk over the body map.
        if (!mEnableLog)
            return;
        // 打印请求日志
        traceLogD("http.request.api=" + api + ", baseUrl=" + baseUrl);
        // The token line is skipped when the token is empty, so an anonymous request logs only the
        // api and parameter lines.
        if (!TextUtils.isEmpty(token)) {
            traceLogD(REQUEST_PARAM_LOG_EMPTY_SPACE + "|_token=" + token);
        }
        // 打印接口参数
        if (body != null) {
            Set<String> keySet = body.keySet();
            // Logs each body entry on its own indented line, with common-data keys already merged
            // in.
            for (String key : keySet) {
                Object value = body.get(key);
                traceLogD(REQUEST_PARAM_LOG_EMPTY_SPACE + "|_" + key + "=" + value);
            }
        }
    }

    public static void request(String api, ReqInfo reqInfo, boolean needToken,
            OnNetworkCallback listener) {
        RxHttpFormParam param = RxHttp.postForm(reqInfo.getRequestUrl());
        long currTimeMs = System.currentTimeMillis();
        Map<String, Object> dataToRequest = reqInfo.getMapBody();
        // Common data fills only keys the caller left out. Example: body {uid:7} plus common
        // {uid:1, ch:"x"} sends {uid:7, ch:"x"}.
        Map<String, Object> commParams = mCommonDataDelegate.getCommonData();
        // 添加公传参数
        if (commParams != null) {
            for (String key : commParams.keySet()) {
                if (!dataToRequest.containsKey(key)) {
                    dataToRequest.put(key, commParams.get(key));
                }
            }
        }
        // body参数转json字符串
        String jsonData = GsonUtil.toJson(dataToRequest);
        // Read once here and used both for the form field and for the log line.
        String token = mUserInfoDelegate.getToken();
        // 加密json字符串
        String eData = mEncryptorDelegate.encrypt(currTimeMs, jsonData);
        // 添加请求参数
        param.add("api", api);
        // 只要设置了需要登录，并且token不为空，就请求服务端携带token
        if (!TextUtils.isEmpty(token) && needToken) {
            param.add("token", token);
        }
        param.add("edata", eData).add("ts", String.valueOf(currTimeMs))
                .add("version", mVersionInfoDelegate.getVersionName());

        // The signature covers api, the optional token, edata, ts and version as strings. They go
        // in a HashMap, so their order is left to the sign delegate.
        List<KeyValuePair> list = param.getParam().getBodyParam();
        HashMap<String, String> signParams = new HashMap<>();
        for (KeyValuePair keyValuePair : list) {
            signParams.put(keyValuePair.getKey(), String.valueOf(keyValuePair.getValue()));
        }
        String sign = mEncryptorDelegate.sign(signParams);
        // 添加签名
        param.add("signature", sign);
        // Logs the plain body before encryption, not edata.
        traceRequestInfo(api, reqInfo.getRequestUrl(), token, dataToRequest);
        // 发出请求
        param.asString().observeOn(AndroidSchedulers.mainThread()).subscribe(strResponseBody -> {
            traceLogD("http.response.beforeDecrypt=" + strResponseBody);
            if (TextUtils.isEmpty(strResponseBody)) {
                if (listener != null) {
                    listener.onFailure(new NoDataException(), null);
                }
                return;
            }
            try {
                // 关键代码，将返回的 Json 转换成实体类
                RespInfo respInfo = GsonUtil.fromJson(strResponseBody, RespInfo.class);
                if (respInfo == null) {
                    if (listener != null) {
                        listener.onFailure(new ConvertException(), null);
                    }
                } else {
                    // Time是秒单位，ServerTimeMs是毫秒单位
                    mLastRespLocalTimeMs = System.currentTimeMillis();
                    mLastRespServerTimeMs = respInfo.getTime() * 1000L;
                    // Any code other than FAILURE, USER_BANNED, TOKEN_INVALID or SUCCESS falls
                    // through to ServerFailureException at the end.
                    if (respInfo.getCode() == RespInfo.Code.FAILURE) {
                        if (listener != null) {
                            listener.onFailure(new ServerFailureException(), respInfo);
                        }
                    } else if (respInfo.getCode() == RespInfo.Code.USER_BANNED) {
                        if (listener != null) {
                            listener.onFailure(new UserBannedException(), respInfo);
                        }
                    } else if (respInfo.getCode() == RespInfo.Code.TOKEN_INVALID) {
                        if (listener != null) {
                            // A listener of the token-invalidate subtype gets onTokenInvalidate
                            // instead of onFailure.
                            if (listener instanceof OnNetworkCallbackWithTokenInvalidate) {
                                ((OnNetworkCallbackWithTokenInvalidate) listener).onTokenInvalidate(
                                        respInfo);
                            } else {
                                listener.onFailure(new TokenInvalidatedException(), respInfo);
                            }
                        }
                    } else if (respInfo.getCode() == RespInfo.Code.SUCCESS) {
                        String strDecrypt;
                        // Decrypts only when data is present and flagged encrypted; otherwise the
                        // raw data, possibly empty or null, is passed on as the decrypted data.
                        if (!TextUtils.isEmpty(respInfo.getData()) && respInfo.isE()) {
                            strDecrypt = mEncryptorDelegate.decrypt(respInfo.getTime(),
                                    respInfo.getData());
                            // If decryption yields empty text, this fails with DecryptException
                            // and returns early, so onSuccess is not called.
                            if (TextUtils.isEmpty(strDecrypt)) {
                                if (listener != null) {
                                    listener.onFailure(new DecryptException(), respInfo);
                                }
                                return;
                            }
                        } else {
                            strDecrypt = respInfo.getData();
                        }
                        respInfo.setDecryptedData(strDecrypt);
                        traceLogD("http.response.decrypted=" + strDecrypt);
                        if (listener != null) {
                            listener.onSuccess(respInfo);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure(new ServerFailureException(), respInfo);
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Catches parse and decrypt errors, and errors thrown by the listener's own
                // callbacks, and reports them with a null RespInfo.
                if (listener != null) {
                    listener.onFailure(throwable, null);
                }
            }
        }, throwable -> {
            // Network and HTTP errors from the request stream end here; only the message is
            // logged.
            traceLogE("http.response.throwable=" + throwable.getMessage());
            if (listener != null) {
                listener.onFailure(throwable, null);
            }
        });
    }
}
