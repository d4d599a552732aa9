// Stand-in for the old Google Cloud Messaging client's GCMRegistrar (the GCM service is gone):
// the "registered on server" flag lives in the client's own preferences.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
    public static boolean isRegisteredOnServer(Context context) {
        // Unlike GCMRegistrar's, this flag never expires.
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getBoolean("onServer", false);
    }
}
