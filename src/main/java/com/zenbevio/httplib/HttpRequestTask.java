/*
 * Wraps a processor and its params so the request can run through an executor. Each call invokes
 * execute again with the same params.
 */
package com.zenbevio.httplib;

import java.util.concurrent.Callable;

public class HttpRequestTask implements Callable {

    private HttpRequestProcessor processor;
    private HttpRequestParams params;

    public HttpRequestTask(HttpRequestProcessor processor, HttpRequestParams params) {
        this.processor = processor;
        this.params = params;
    }

    @Override
    public HttpResponse2 call() {
        return this.processor.execute(this.params);
    }
}
