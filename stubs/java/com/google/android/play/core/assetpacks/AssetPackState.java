// Stand-in for Play Asset Delivery (not served here), under the short names the game's code uses:
// the state of one asset pack.
package com.google.android.play.core.assetpacks;

public class AssetPackState {
    private final String name;
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;

    public AssetPackState(String name, int status, int errorCode, long bytesDownloaded, long totalBytesToDownload) {
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
    }

    /** The pack's name. */
    public String g() { return name; }

    /** The status: 0 unknown, 1 pending, 2 downloading, 3 transferring, 4 completed, 5 failed, 6 canceled, 7 waiting for Wi-Fi, 8 not installed. */
    public int h() { return status; }

    /** Bytes downloaded so far. */
    public long d() { return bytesDownloaded; }

    /** Bytes the whole download takes. */
    public long i() { return totalBytesToDownload; }

    /** The error code: 0 none, -2 pack unavailable, -100 internal error. */
    public int e() { return errorCode; }
}
