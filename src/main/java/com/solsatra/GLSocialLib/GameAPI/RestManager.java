/*
 * Runs an authenticated HTTP POST for the native side and sends back the response body or an
 * error. getRest stores the OAuth token and then runs a RestWorker on the calling thread, which
 * blocks until the request ends. The worker waits briefly for a token, posts with an "OAuth"
 * Authorization header and reads the whole body. It reports through the RestManagerListener
 * callbacks, which RestManager itself implements and forwards to GameAPIAndroidGLSocialLib's
 * native hooks.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.accounts.AccountManager;
import android.app.Activity;
import android.net.http.AndroidHttpClient;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftM5HM.R;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;

public class RestManager implements RestManagerListener {
    private static final int IO_BUFFER_SIZE = 4096;
    private static final int RETRY_COUNT = 10;
    public static final String SIMPLE_SCOPE = "https://www.googleapis.com/auth/games https://www.googleapis.com/auth/plus.login";
    private static final String TAG = "RestManager";
    /**
     * Computed once when the class is first loaded. GameAPIAndroidGLSocialLib.s_instance and its
     * game activity must already exist then, or class initialisation fails.
     */
    private static final String CLIENT_ID = GameAPIAndroidGLSocialLib.s_instance.getGameActivity()
            .getString(R.string.m2) + ".apps.googleusercontent.com";
    private AccountManager mManager;
    private Activity mContext = null;
    private String authToken = null;

    public RestManager(Activity activity) {
        this.mContext = activity;
    }

    public void getRest(String url, String token) {
        // The token is shared with the worker through this field. The worker reads it through
        // RestManager.this, so it must be set before RunQuery.
        this.authToken = token;
        // Runs synchronously, so this call does not return until a response or an error has been
        // reported.
        new RestWorker(this).RunQuery(url);
    }

    @Override
    public void onRestResponse(String response) {
        // The body is passed on as a string, with false and null as the other two arguments.
        GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(response, false, null);
    }

    @Override
    public void onRestError(String message) {
        // The same prefixed message is both logged and sent to the native side.
        ConsoleAndroidGLSocialLib.Log_Major_Error("Rest Error:" + message);
        GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete("Rest Error:" + message);
    }

    class RestWorker {
        private RestManagerListener mDelegate;

        public RestWorker(RestManagerListener restManagerListener) {
            this.mDelegate = restManagerListener;
        }

        private void RunQuery(String url) {
            AndroidHttpClient client = null;
            try {
                // At most 10 checks 200 ms apart, about 2 s, before giving up. An interrupt only
                // prints its stack trace and the count still goes down.
                int i = RestManager.RETRY_COUNT;
                while (RestManager.this.authToken == null && i > 0) {
                    ConsoleAndroidGLSocialLib.Log_Verbose("A valid OAuth token is required, waiting and retrying " + i + " more times...");
                    i--;
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (RestManager.this.authToken != null) {
                    ConsoleAndroidGLSocialLib.Log_Verbose("Access token available");
                    // A new client is made per query and closed on each path that ends or fails
                    // with an IOException.
                    client = AndroidHttpClient.newInstance("Android");
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Authorization", "OAuth " + RestManager.this.authToken);
                    HttpResponse response = client.execute(httpPost);
                    StatusLine statusLine = response.getStatusLine();
                    // A null status line is treated as success. A non-200 code other than 401 is
                    // logged, but its body is still read and reported as a normal response.
                    if (statusLine != null && statusLine.getStatusCode() != 200) {
                        ConsoleAndroidGLSocialLib.Log_Minor_Error("Error " + statusLine + " when requesting person data from " + httpPost.getURI().toString());
                        // A 401 invalidates the cached token through GoogleAuthUtil, so a later
                        // token fetch does not get the same one back, and reports an error instead of
                        // the body. Other non-200 codes are only logged.
                        if (statusLine.getStatusCode() == 401) {
                            GoogleAuthUtil.invalidateToken(RestManager.this.mContext, RestManager.this.authToken);
                            this.mDelegate.onRestError("Error " + statusLine + " when requesting person data from " + httpPost.getURI().toString());
                            client.close();
                            return;
                        }
                    }
                    // The body is copied in chunks of up to 4096 bytes until read returns -1.
                    InputStream inputStream = response.getEntity().getContent();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[RestManager.IO_BUFFER_SIZE];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    client.close();
                    // The bytes are always decoded as UTF-8, whatever charset the response
                    // declares.
                    String body = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
                    ConsoleAndroidGLSocialLib.Log_Debug("Response: " + body);
                    this.mDelegate.onRestResponse(body);
                    return;
                }
                // Reached only when no token turned up during the retries, so no request is sent.
                this.mDelegate.onRestError("No auth token available");
            } catch (IOException e) {
                e.printStackTrace();
                // The client is null if the failure came before it was created, which is why this
                // close is guarded.
                if (client != null) {
                    client.close();
                }
                this.mDelegate.onRestError("Something went wrong");
            }
        }
    }
}
