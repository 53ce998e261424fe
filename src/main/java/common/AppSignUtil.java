/*
 * Reads the app's first signing certificate through PackageManager and derives from its raw bytes
 * a serial number, a subject name and several digests. Every getter reads the package info again
 * on each call; nothing is cached.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import app.common.Base64Util;
import app.common.ByteCodec;

/**
 * Details of the app's signing certificate. Each getter throws when the app has none.
 */
public abstract class AppSignUtil {

    public static String getCertNo(Context context) throws Exception {
        // BigInteger.toString(16) gives lowercase hex without leading zeros, so a serial of 255
        // becomes "ff".
        return certificate(context).getSerialNumber().toString(16);
    }

    public static String getCertName(Context context) throws Exception {
        // getName() returns the subject in RFC 2253 form.
        return certificate(context).getSubjectX500Principal().getName();
    }

    public static String getMd5(Context context) throws Exception {
        return ByteCodec.toHexString(digest(context, "MD5"));
    }

    public static String getSha1(Context context) throws Exception {
        return ByteCodec.toHexString(digest(context, "SHA-1"));
    }

    public static String getSha1B64(Context context) throws Exception {
        return Base64Util.encode(digest(context, "SHA-1"));
    }

    public static String getSha256(Context context) throws Exception {
        return ByteCodec.toHexString(digest(context, "SHA-256"));
    }

    private static byte[] digest(Context context, String algorithm) throws Exception {
        // The digest covers the whole encoded certificate, not only its public key; an algorithm
        // name the platform lacks throws NoSuchAlgorithmException.
        return MessageDigest.getInstance(algorithm).digest(signature(context));
    }

    private static X509Certificate certificate(Context context) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        // The signature bytes are the encoded certificate, so they can be parsed as X.509
        // directly.
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signature(context)));
    }

    private static byte[] signature(Context context) throws Exception {
        Signature[] signatures = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        // Only the first signature is used; a missing or empty array becomes an
        // IllegalStateException here rather than a null dereference or an index error.
        if (signatures == null || signatures.length == 0) {
            throw new IllegalStateException("no signing certificate");
        }
        return signatures[0].toByteArray();
    }
}
