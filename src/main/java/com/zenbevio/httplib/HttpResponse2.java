/*
 * Immutable result of a request. It holds either a plain status code, or an error code with an
 * optional message and data, in which case the status code is always 0.
 */
package com.zenbevio.httplib;

public class HttpResponse2 {

    // Every error code is mapped to a status code of 0.
    private static int mapStatus(int errorCode) {
        return 0;
    }

    public final byte[] data;
    public final String message;
    public final int statusCode;
    public final int errorCode;

    public byte[] getMessageBytes() {
        // A null or empty message gives an empty array rather than null. Otherwise the bytes use
        // the platform default charset.
        return HttpLibUtils.isNullOrEmpty(this.message) ? new byte[0] : this.message.getBytes();
    }

    public HttpResponse2(int statusCode) {
        this.statusCode = statusCode;
        this.errorCode = 0;
        this.message = null;
        this.data = null;
    }

    public HttpResponse2(int errorCode, byte[] data) {
        this.statusCode = mapStatus(errorCode);
        this.errorCode = errorCode;
        this.message = null;
        this.data = data;
    }

    public HttpResponse2(int errorCode, String message, byte[] data) {
        this.statusCode = mapStatus(errorCode);
        this.errorCode = errorCode;
        this.message = message;
        this.data = data;
    }
}
