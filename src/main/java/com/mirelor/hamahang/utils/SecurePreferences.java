/*
 * Keeps string values in a private SharedPreferences file, each one AES-CBC-encrypted under a
 * fresh random IV. When encryptKeys is set, each key name is replaced by a fixed HMAC, so the same
 * name always finds the same entry. put, getString and removeValue all pass names through toKey,
 * and put and getString pair encrypt with decrypt. Opening the same file with a different
 * secureKey or encryptKeys setting leaves earlier entries unreadable or unfindable.
 */
package com.mirelor.hamahang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values are AES-encrypted with a key made from secureKey (SHA-256);
 * with encryptKeys the key names are stored as their HMAC under the same key.
 */
public class SecurePreferences {
    private final SharedPreferences preferences;
    private final SecretKeySpec key;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        try {
            // The SHA-256 digest is 32 bytes, so the key is AES-256 whatever the length of
            // secureKey, and the same secret always gives the same key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secureKey.getBytes(StandardCharsets.UTF_8));
            this.key = new SecretKeySpec(digest, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(String key, String value) {
        if (value == null) {
            // A null value deletes the entry instead of storing it, so getString then returns
            // null.
            removeValue(key);
        } else {
            preferences.edit().putString(toKey(key), encrypt(value)).apply();
        }
    }

    public String getString(String key) {
        String value = preferences.getString(toKey(key), null);
        // A missing entry returns null without decrypting; a stored value that fails to decrypt
        // surfaces as IllegalStateException from decrypt.
        return value == null ? null : decrypt(value);
    }

    public void removeValue(String key) {
        preferences.edit().remove(toKey(key)).apply();
    }

    private String toKey(String name) {
        if (!encryptKeys) return name;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(key);
            // HMAC-SHA256 output is 32 bytes, so every stored name becomes a 44-character Base64
            // string.
            return Base64.encodeToString(mac.doFinal(name.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The stored layout is IV then ciphertext; for example "abc" pads to one 16-byte
            // block, giving 32 bytes and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String value) {
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are read back as the IV and the rest as ciphertext, matching the
            // layout encrypt writes.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
