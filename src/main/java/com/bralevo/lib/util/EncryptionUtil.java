/*
 * Holds static helpers for url values. They cover an MD5 hex digest, a compact URL-safe Base64
 * encoding of an account, and a startup check that the resource values from AppInfoUtil are not
 * empty. None of them keeps state.
 */
package com.bralevo.lib.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Signing and encoding of the values the app puts in its urls.
 */
public class EncryptionUtil {
    private static final String TAG = "EncryptionUtil";

    /** MD5 of the text's UTF-8 bytes, as lowercase hex. */
    public static String md5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte as two hex digits, e.g. byte -1 gives ff
                // rather than ffffffff; 16 digest bytes yield 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encodes the account for a url: URL-safe Base64 of its UTF-8 bytes, without padding.
     */
    public static String bralevoEncode(String account) {
        // URL_SAFE uses - and _ in place of + and /, and NO_WRAP drops line breaks; for example,
        // ab encodes to YWI instead of YWI=.
        return Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Checks that the ids and keys the signatures use are configured, and logs the missing ones.
     */
    public static void verifyConfig() {
        AppInfoUtil info = AppInfoUtil.getInstance();
        List<String> missing = new ArrayList<>();
        if (TextUtils.isEmpty(info.getAppId())) {
            missing.add("appid");
        }
        if (TextUtils.isEmpty(info.getPackageId())) {
            missing.add("packageid");
        }
        if (TextUtils.isEmpty(info.getAppKey())) {
            missing.add("app_key");
        }
        if (TextUtils.isEmpty(info.getMain_manager_key())) {
            missing.add("main_manager_key");
        }
        if (TextUtils.isEmpty(info.getHostUrl())) {
            missing.add("host_url");
        }
        if (!missing.isEmpty()) {
            // The name is fully qualified because this package has its own Log class, which the
            // simple name would resolve to; the check only logs.
            android.util.Log.e(TAG, "missing config: " + TextUtils.join(", ", missing));
        }
    }
}
