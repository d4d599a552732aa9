/*
 * Singleton that bridges the native IHttpUrl byte-array interface to HttpUrl's string encode and
 * decode. It converts between bytes and strings with the platform default charset in both
 * directions.
 */
package com.zenbevio.httplib;

import com.zenbevio.httplib.jni.IHttpUrl;

public final class HttpUrlAdapter extends IHttpUrl {
    private static final HttpUrlAdapter instance = new HttpUrlAdapter();

    private HttpUrlAdapter() {}

    public static HttpUrlAdapter getInstance() { return instance; }

    @Override
    public byte[] urlDecode(byte[] bytes) { return HttpUrl.getInstance().decode(new String(bytes)).getBytes(); }

    @Override
    public byte[] urlEncode(byte[] bytes) { return HttpUrl.getInstance().encode(new String(bytes)).getBytes(); }
}
