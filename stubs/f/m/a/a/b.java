/*
 * Replacement for the crypto library behind app.delegate.EncryptorProvider, which no registry
 * serves: each step its callers (LibNetwork, ApkStreamParser) need, done for real with the JDK.
 * Requests are AES-encrypted with a key drawn from their time stamp and signed with SHA-256 over
 * the sorted fields; packages are XOR-ciphered with a key drawn from the package name.
 */
package f.m.a.a;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class b {

    /** CRC-32 of the bytes. */
    public static long a(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }

    /** Decrypts what i() encrypted with the same time value (the server's seconds). */
    public static String c(long time, String data) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, time).doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /** Encrypts the text with a key drawn from the time stamp; Base64 of the AES-CBC bytes. */
    public static String i(long time, String text) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, time).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The package key: SHA-256 of the name. */
    public static byte[] k(String name) {
        return sha256(String.valueOf(name));
    }

    /** A package is plain when it starts as a zip file ("PK"); any other head is taken as encrypted. */
    public static boolean l(byte[] head) {
        return head == null || head.length < 2 || head[0] != 'P' || head[1] != 'K';
    }

    /**
     * Deciphers length bytes of a chunk that sits at offset in the package: each byte is XORed with
     * the key byte at (keyIndex + its position in the package), so chunks can be read in any split.
     */
    public static byte[] n(byte[] key, byte[] data, int length, long offset, long keyIndex) {
        for (int p = 0; p < length; p++) {
            data[p] ^= key[(int) ((keyIndex + offset + p) % key.length)];
        }
        return data;
    }

    /** SHA-256 hex of "k1=v1&k2=v2..." with the keys in order. */
    public static String o(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        StringBuilder hex = new StringBuilder();
        for (byte x : sha256(text.toString())) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private static Cipher cipher(int mode, long time) throws GeneralSecurityException {
        byte[] hash = sha256("edata" + time);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"), new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
        return cipher;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
