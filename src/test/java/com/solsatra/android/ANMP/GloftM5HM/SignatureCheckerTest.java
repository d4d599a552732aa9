/*
 * Checks SignatureChecker.getCertificate against a package whose signing certificate and installer
 * are set through Robolectric's package manager shadow. The test installs one known certificate
 * and records one package as both installer and initiator. It then asks getCertificate for several
 * numeric selectors and compares each answer with a fixed expected string.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureCheckerTest {
    /** A self-signed test certificate (CN=test), DER in Base64. */
    private static final String CERT = "MIIBdDCCARmgAwIBAgIUFdTIY3bnw8mxQhIY/5AQIto3KPIwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEdGVzdDAeFw0yNjEyMTUwNDA0MTJaFw0zNjEyMTIwNDA0MTJaMA8xDTALBgNVBAMMBHRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAASyiKfX96MsxOvQWY/qSa6K91SoVc1AMhPwyIJtVuh65H55kt0VKsE+krOWYrJHUF24G7yG6h157O3qcNzqjJDVo1MwUTAdBgNVHQ4EFgQUOnva9gp/Go2GtpFkTnZ+b4///O0wHwYDVR0jBBgwFoAUOnva9gp/Go2GtpFkTnZ+b4///O0wDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEA/6YIpscLfk8EGMxcn3+XFKZRugYvlsm4UbsrF5i1vMwCIQDsXAjOXbm+dvcvVPvkk0m5cRXDZOsbZUjfE0EwO8HDzA==";

    @Test
    public void reportsTheSigningCertificateAndTheInstaller() {
        Context context = RuntimeEnvironment.getApplication();
        String pkg = context.getPackageName();
        // The mutable PackageInfo is edited in place, so the signature set here is what the
        // package manager reports to getCertificate afterwards.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(pkg);
        info.signatures = new Signature[]{new Signature(Base64.getDecoder().decode(CERT))};
        // The installing and the initiating package get the same name, so selector 4 returns that
        // name whichever of the two it reads.
        shadowOf(context.getPackageManager()).setInstallSourceInfo(pkg, "com.android.vending", "com.android.vending");

        // Selectors 0, 2 and 3 each give a different rendering of the same certificate, and
        // selector 3 must match CERT exactly.
        assertEquals("81A27BD76338FEBFD7C6993F10F1DCF9", SignatureChecker.getCertificate(context, 0));
        assertEquals("B809B485658ABC1996790DA0092B5BDAFB364A3CAB78B1EDD959DB502CEE1873",
                SignatureChecker.getCertificate(context, 2));
        assertEquals(CERT, SignatureChecker.getCertificate(context, 3));
        assertEquals("com.android.vending", SignatureChecker.getCertificate(context, 4));
        // Selector 5 answers with an empty string for this package.
        assertEquals("", SignatureChecker.getCertificate(context, 5));
    }
}
