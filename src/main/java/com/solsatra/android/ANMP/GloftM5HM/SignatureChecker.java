/*
 * Reports facts about the installed package: digests of its first signing certificate, a Base64
 * copy of that signature, or the name of the package that installed it. getCertificate chooses one
 * of these by an integer code. It also stores the context in the static appContext, which every
 * other public method reads, so it must be called before any of them. The package name always
 * comes from SUtils.getApplicationContext. Failures come back as the literal string "null", never
 * as a null reference.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.Base64Coder;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureChecker {

    private static Context appContext;

    /**
     * Integer.toHexString sign-extends negative bytes, so (byte)0xFF gives "ffffffff", and only
     * the last two characters are kept. Single digits get a leading zero. Colons are inserted and
     * then stripped again, so the result is unbroken uppercase hex; {0x0A,(byte)0xFF} becomes
     * "0AFF", and an MD5 digest gives 32 characters.
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder hexString = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int len = h.length();
            if (len == 1) h = "0" + h;
            if (len > 2) h = h.substring(len - 2, len);
            hexString.append(h.toUpperCase());
            if (i < (arr.length - 1)) hexString.append(':');
        }
        return hexString.toString().replaceAll(":", "");
    }

    /**
     * Codes are 0 MD5, 1 SHA1, 2 SHA256, 3 Base64 signature and 4 installer; any other code
     * returns an empty string without touching the package manager.
     */
    public static String getCertificate(Context activity, int certificationType) {
        appContext = activity;
        switch (certificationType) {
            case 0:
                return getCertificateFingerprint("MD5");
            case 1:
                return getCertificateFingerprint("SHA1");
            case 2:
                return getCertificateFingerprint("SHA256");
            case 3:
                return getPemCertificate();
            case 4:
                return getInstallerPackage();
        }
        return "";
    }

    /**
     * The type string goes straight to MessageDigest.getInstance. Only signatures[0] is read, so
     * further signers are ignored. An unknown algorithm or a missing package leaves fingerprint
     * null.
     */
    public static String getCertificateFingerprint(String type) {
        String fingerprint = null;
        byte[] signature = null;
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(SUtils.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            signature = packageInfo.signatures[0].toByteArray();
            ByteArrayInputStream is = new ByteArrayInputStream(signature);
            CertificateFactory certificateFactory = null;
            try {
                certificateFactory = CertificateFactory.getInstance("X509");
            } catch (CertificateException e1) {
            }
            X509Certificate x509c = null;
            try {
                x509c = (X509Certificate) certificateFactory.generateCertificate(is);
            } catch (CertificateException e1) {
            }
            try {
                fingerprint = byte2HexFormatted(MessageDigest.getInstance(type).digest(x509c.getEncoded()));
            } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Turning null into the text "null" means callers always get a non-null String to compare.
        if (fingerprint == null) return "null";
        return fingerprint;

    }

    public static String getInstallerPackage() {
        String installer = null;
        // From API level R the installer comes from InstallSourceInfo; older levels use
        // getInstallerPackageName. Either one can report no installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                installer = appContext.getPackageManager().getInstallSourceInfo(SUtils.getApplicationContext().getPackageName()).getInstallingPackageName();
            } catch (final PackageManager.NameNotFoundException ignored) {
            }
        } else {
            installer = appContext.getPackageManager().getInstallerPackageName(SUtils.getApplicationContext().getPackageName());
        }
        if (installer == null)
            installer = "null";
        return installer;
    }

    /**
     * Encodes the first signature's raw bytes with Base64Coder.encode and wraps the resulting
     * characters in a String, adding no header or footer lines.
     */
    public static String getPemCertificate() {
        String pemcert = null;
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(SUtils.getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signatures[] = packageInfo.signatures;
            pemcert = new String(Base64Coder.encode(signatures[0].toByteArray()));
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (null == pemcert) pemcert = "null";
        return pemcert;
    }

}
