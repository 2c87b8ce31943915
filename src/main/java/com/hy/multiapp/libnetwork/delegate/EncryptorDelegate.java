/*
 * Abstract crypto hooks that a subclass implements: request signing, timed text encryption and
 * decryption, and the APK support that ApkStreamParser calls. That support is a per-package key,
 * its CRC32, a header check and chunk decryption at a file offset.
 */
package com.hy.multiapp.libnetwork.delegate;

import android.content.Context;

import java.util.Map;

public abstract  class EncryptorDelegate {

    public Context context;

    public EncryptorDelegate(Context mContext){
        this.context=mContext;
    }

    public Context getContext() {
        return context;
    }

    public abstract String sign(Map<String, String> map);

    public  abstract String encrypt(long time, String text);

    public  abstract String decrypt(int time, String data);
    public  abstract  byte[] onDecryptBin(byte[] key, byte[] data,int length, long offset,long keyIndex);
    public  abstract  byte[] getKey(String packageName);
    public  abstract long crc32(byte src[]);
    public   abstract  boolean isEncryptApk(byte[] head);
}
