/*
 * Holds a parsed server response and turns its data payload into typed objects through GsonUtil
 * with the caller's Type. When the e flag is set, every typed getter reads decryptedData instead
 * of the raw data string. decryptedData is filled only through setDecryptedData.
 */
package com.hy.multiapp.libnetwork.bean;

import android.util.Base64;

import com.hy.multiapp.libnetwork.utils.GzipUtils;

import java.lang.reflect.Type;

import rxhttp.wrapper.entity.ParameterizedTypeImpl;
import rxhttp.wrapper.utils.GsonUtil;

public class RespInfo {

    public int code;
    /**
     * 是否加密
     **/
    public boolean e;
    public String msg;
    /**
     * 数据
     **/
    public String data;
    public long ts;

    public int time;
    public String log_detail;


    /**
     * 解密后的数据
     **/
    public String decryptedData;


    /**
     * Named values for the code field, for example 100 for an invalid token and 504 for a banned
     * user.
     */
    public class Code {
        //请求结果成功
        public static final int SUCCESS = 0;
        //请求结果失败
        public static final int FAILURE = -1;

        //token 失效
        public static final int TOKEN_INVALID = 100;

        public static final int USER_BANNED = 504;
    }


    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public <T> T getDataObject(Type beanType) {
        return GsonUtil.getObject(isE() ? getDecryptedData() : getData(), beanType);
    }
    /**
     * Base64-decodes the chosen payload without line wrapping, gunzips it with GzipUtils, reads
     * the bytes as UTF-8 and parses that JSON. Any throwable in these steps makes the method
     * return null.
     */
    public <T> T getDataObject_Gzip(Type beanType) {
        String codeData= isE() ? getDecryptedData() : getData();
        try {
            byte[] bytes = GzipUtils.uncompress(Base64.decode(codeData, Base64.NO_WRAP));
            String s= new String(bytes,"UTF-8");
            return GsonUtil.getObject(s, beanType);
        } catch (Throwable throwable) {
        }

        return null;
    }

    public String getDecryptedData() {
        return decryptedData;
    }

    public String getLog_detail() {
        return log_detail;
    }

    public String getMsg() {
        return msg;
    }

    public <T> PageList<T> getPageListObject(Type beanType) {
        // Wraps beanType in PageList, so a beanType of User yields PageList<User> and the page's
        // data list is parsed as User elements.
        Type beanParameterizedType = ParameterizedTypeImpl.get(PageList.class, beanType);
        return GsonUtil.getObject(isE() ? getDecryptedData() : getData(), beanParameterizedType);
    }

    public int getTime() {
        return time;
    }

    public long getTs() {
        return ts;
    }

    public boolean isE() {
        return e;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDecryptedData(String decryptedData) {
        this.decryptedData = decryptedData;
    }

    public void setE(boolean e) {
        this.e = e;
    }

    public void setLog_detail(String log_detail) {
        this.log_detail = log_detail;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
