package com.solsatra.android.ANMP.GloftM5HM;

import android.app.Activity;
import android.view.Surface;

import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.JNIBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Test shadow of the engine's side: records which engine calls the Java code made. */
@Implements(JNIBridge.class)
public class EngineRecorder {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void NativeInit() { calls.add("NativeInit"); }

    @Implementation
    protected static void NativeSetActivityContainer(Activity activity) { calls.add("NativeSetActivityContainer"); }

    @Implementation
    protected static void NativeSurfaceChanged(Surface surface, int width, int height) {
        calls.add("NativeSurfaceChanged " + width + "x" + height);
    }

    @Implementation
    protected static void NativeSetDataUsing(String dataType) { calls.add("NativeSetDataUsing " + dataType); }

    @Implementation
    protected static void AssetPacksRefresh() { calls.add("AssetPacksRefresh"); }

    @Implementation
    protected static boolean NativeOnTouch(int action, int pointerId, float x, float y) {
        calls.add("NativeOnTouch " + action + " " + pointerId + " " + (int) x + "," + (int) y);
        return true;
    }

    @Implementation
    protected static boolean NativeOnKey(int action, int keyCode, int unicodeChar) {
        calls.add("NativeOnKey " + action + " " + keyCode);
        return false;
    }
}
