// Stand-in for the Vivox voice SDK's JniHelpers: the real init loads the engine's native libraries.
// The engine is not part of this tree, so there is nothing to load and init returns normally.
package com.vivox.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class JniHelpers {
    public static boolean init(Context context, Object options, String[] libraries) {
        Log.i("JniHelpers", "no native libraries to load here: " + Arrays.toString(libraries));
        return true;
    }
}
