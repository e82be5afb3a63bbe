/*
 * Static helpers over PackageManager: the running app's version name, and the signing certificates
 * of an installed package, each reduced to an upper-case, colon-separated SHA-1 fingerprint. The
 * throwing variant does the work; the lenient one wraps it and turns failures into null; both
 * format through byte2HexFormattedSHA.
 */
package com.garlero.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garlero.utils.exceptions.Exception_RequiredParameter;
import com.garlero.utils.logging.RSLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public final class PackageUtils {
    public static final String TAG = PackageUtils.class.getSimpleName();
    static {
        // Once the class is loaded, RSLog output under this TAG is limited to WARN and above.
        RSLog.LOG_LEVELS.put(TAG, Log.WARN);
    }

    private static final String CERTIFICATE_FACTORY = "X509";
    private static final String MESSAGE_DIGEST_ALGORITHM = "SHA1";
    private static final char LEADING_ZERO = '0';
    private static final char SHA_SEPARATOR = ':';

    private PackageUtils() {
    }

    @Nullable
    public static String getAppVersionName(@Nullable Context context) {
        // A null context raises an unchecked exception, while an unknown package only logs and
        // returns null; that log uses the context's string form as its tag, so its level comes
        // from that tag's entry.
        if (null == context) {
            throw new Exception_RequiredParameter("context parameter must not be null");
        }
        String versionName = null;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            RSLog.e(context.toString(), e.getMessage(), e);
        }
        return versionName;
    }

    @Nullable
    public static List<String> getPackageSignatureKeys(Context context, String packageName) {
        List<String> signatureKeys = null;
        try {
            // Lookup, algorithm and certificate failures are all logged and become a null result,
            // so callers must check for null.
            signatureKeys = getPackageSignatureKeysOrThrow(context, packageName);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException | CertificateException e) {
            Log.e(TAG, e.toString(), e);
        }
        return signatureKeys;
    }

    public static List<String> getPackageSignatureKeysOrThrow(Context context, String packageName) throws PackageManager.NameNotFoundException, CertificateException, NoSuchAlgorithmException {
        List<String> signatureKeys = new ArrayList<String>(5);
        // GET_SIGNATURES is the flag that asks for packageInfo.signatures to be filled in for the
        // loop below.
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        CertificateFactory cf = CertificateFactory.getInstance(CERTIFICATE_FACTORY);
        MessageDigest md = MessageDigest.getInstance(MESSAGE_DIGEST_ALGORITHM);

        if (null == packageInfo || null == cf || null == md) {
            signatureKeys = null;
        } else {
            for (Signature signature : packageInfo.signatures) {
                byte[] cert = signature.toByteArray();
                InputStream input = new ByteArrayInputStream(cert);
                X509Certificate certificate = (X509Certificate) cf.generateCertificate(input);
                // Hashes the whole encoded certificate; SHA-1 yields 20 bytes, which become 20 hex
                // pairs joined by 19 colons.
                byte[] publicKey = md.digest(certificate.getEncoded());
                md.reset();
                signatureKeys.add(byte2HexFormattedSHA(publicKey));
            }
        }
        return signatureKeys;
    }

    /**
     * Each byte becomes two upper-case hex digits, joined by colons; an empty array gives an empty
     * string. Trace: 0x0A prints as "a", padded to "0A"; byte -1 widens to int -1, prints as
     * "ffffffff", and its last two characters give "FF"; so {0x0A, -1} yields "0A:FF".
     */
    public static String byte2HexFormattedSHA(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0, l = arr.length; i < l; i++) {
            String h = Integer.toHexString(arr[i]);
            int len = h.length();
            if (1 == len) {
                h = LEADING_ZERO + h;
            }
            if (1 < len) {
                h = h.substring(len - 2, len);
            }
            str.append(h.toUpperCase());
            if (i < (arr.length - 1)) {
                str.append(SHA_SEPARATOR);
            }
        }
        return str.toString();
    }
}
