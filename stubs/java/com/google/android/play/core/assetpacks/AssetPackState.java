// Stand-in for Play Asset Delivery (not served here): the state of one asset pack.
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
    public String name() { return name; }

    /** One of AssetPackStatus. */
    public int status() { return status; }

    /** Bytes downloaded so far. */
    public long bytesDownloaded() { return bytesDownloaded; }

    /** Bytes the whole download takes. */
    public long totalBytesToDownload() { return totalBytesToDownload; }

    /** One of AssetPackErrorCode. */
    public int errorCode() { return errorCode; }
}
