/*
 * Mutable holder of settings for one request, with timeout defaults of 15000 for connect and read,
 * 60000 in total, and no retries.
 */
package com.zenbevio.httplib;

import java.util.HashMap;

public class HttpRequestParams {
    public String method;
    public String url;
    public String encoding;
    public String contentType;
    public HashMap headers;
    public int port;
    public int connectTimeout = 15000;
    public int readTimeout = 15000;
    public int totalTimeout = 60000;
    public int retries = 0;
    public String proxy;
}
