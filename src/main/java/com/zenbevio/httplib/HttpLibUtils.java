/*
 * Static helpers for the HTTP library: an empty-string test, a close of several streams that logs
 * IOExceptions instead of throwing them, and a byte copy that caps how much is written.
 */
package com.zenbevio.httplib;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

abstract class HttpLibUtils {

    static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    // Closes every non-null closeable, logging close failures.
    static void closeAll(Closeable... closeables) {
        int count = closeables.length;

        for(int index = 0; index < count; ++index) {
            Closeable closeable = closeables[index];
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    Log.e("Httplib Utils", "Exception occurred: " + e.getMessage());
                }
            }
        }

    }

    // Copies at most limit bytes; returns false once the input turns out to be longer than limit.
    static boolean copyWithLimit(InputStream input, OutputStream output, int limit) throws IOException {
        byte[] buffer = new byte[4096];
        int copied = 0;

        while(true) {
            int read = input.read(buffer);
            // Input exactly limit bytes long still returns true, since copied only exceeds limit
            // once more than that has been read.
            if (read <= 0) {
                output.flush();
                return true;
            }

            // Only the remaining allowance is written, so output never exceeds limit. With limit
            // 5000 and two full 4096-byte reads, the second read writes 904 bytes, copied becomes
            // 8192, and false is returned without flushing.
            int toWrite = Math.min(read, limit - copied);
            output.write(buffer, 0, toWrite);
            copied += read;
            if (copied > limit) {
                return false;
            }
        }
    }
}
