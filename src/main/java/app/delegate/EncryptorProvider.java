/*
 * Adapts EncryptorDelegate to static routines in f.m.a.a.b. Each override passes its arguments
 * through unchanged and returns the routine's result, adding no state, checks or exception
 * handling. Null or malformed input therefore behaves exactly as those routines make it behave.
 */
package app.delegate;

import android.content.Context;

import com.hy.multiapp.libnetwork.delegate.EncryptorDelegate;

import java.util.Map;

public class EncryptorProvider extends EncryptorDelegate {

    public EncryptorProvider(Context context) {
        super(context);
    }

    @Override
    public long crc32(byte[] bytes) {
        return f.m.a.a.b.a(bytes);
    }

    @Override
    public String decrypt(int time, String value) {
        return f.m.a.a.b.c(time, value);
    }

    @Override
    public String encrypt(long time, String value) {
        return f.m.a.a.b.i(time, value);
    }

    @Override
    public byte[] getKey(String packageName) {
        return f.m.a.a.b.k(packageName);
    }

    @Override
    public boolean isEncryptApk(byte[] head) {
        return f.m.a.a.b.l(head);
    }

    @Override
    public byte[] onDecryptBin(byte[] key, byte[] data, int length, long offset, long keyIndex) {
        return f.m.a.a.b.n(key, data, length, offset, keyIndex);
    }

    @Override
    public String sign(Map<String, String> map) {
        return f.m.a.a.b.o(map);
    }
}
