package app.delegate;

import android.content.Context;

import com.hy.multiapp.libnetwork.delegate.EncryptorDelegate;

import java.util.Map;

/**
 * Every method forwards directly to f.m.a.a.b and adds no logic of its own. Arguments keep their
 * order, so change both signatures together.
 */
public class EncryptorProvider extends EncryptorDelegate {

    public EncryptorProvider(Context context) {
        super(context);
    }

    @Override
    public long crc32(byte[] bytes) {
        return f.m.a.a.b.a(bytes);
    }

    @Override
    public String decrypt(int pkgId, String value) {
        return f.m.a.a.b.c(pkgId, value);
    }

    @Override
    public String encrypt(long crc32, String value) {
        return f.m.a.a.b.i(crc32, value);
    }

    @Override
    public byte[] getKey(String key) {
        return f.m.a.a.b.k(key);
    }

    @Override
    public boolean isEncryptApk(byte[] bytes) {
        return f.m.a.a.b.l(bytes);
    }

    @Override
    public byte[] onDecryptBin(byte[] source, byte[] key, int encryptPos, long encryType, long dataLen) {
        return f.m.a.a.b.n(source, key, encryptPos, encryType, dataLen);
    }

    @Override
    public String sign(Map<String, String> map) {
        return f.m.a.a.b.o(map);
    }
}
