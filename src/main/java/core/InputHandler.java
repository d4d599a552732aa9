/*
 * Turns Android input events into calls on JNIBridge, the engine's native entry points, and
 * returns whatever the engine reports. Keys send the action, the key code and the Unicode
 * character. Generic motion sends the action, the source and the X and Y axes. Touches are split
 * per pointer, so the engine sees one pointer in each call.
 */
package core;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.JNIBridge;

/** Gives MainActivity's key, motion and touch events to the engine; true when the engine used one. */
public class InputHandler {
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getUnicodeChar is 0 for keys that produce no character, such as the arrows.
        return JNIBridge.NativeOnKey(KeyEvent.ACTION_DOWN, keyCode, event.getUnicodeChar());
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return JNIBridge.NativeOnKey(KeyEvent.ACTION_UP, keyCode, event.getUnicodeChar());
    }

    public boolean onGenericMotion(MotionEvent event) {
        // AXIS_X and AXIS_Y hold the pointer position for a mouse but the stick position for a
        // joystick, so the engine tells them apart by the source.
        return JNIBridge.NativeOnGenericMotion(event.getAction(), event.getSource(),
                event.getAxisValue(MotionEvent.AXIS_X), event.getAxisValue(MotionEvent.AXIS_Y));
    }

    /** A move carries every pointer that is down; the other actions carry the one at the action index. */
    public boolean onTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // OR-ing, instead of returning on the first true, delivers every pointer's move; the
            // event counts as used if any one was.
            boolean used = false;
            for (int i = 0; i < event.getPointerCount(); i++) {
                used |= JNIBridge.NativeOnTouch(MotionEvent.ACTION_MOVE, event.getPointerId(i), event.getX(i), event.getY(i));
            }
            return used;
        }
        // For ACTION_POINTER_DOWN or ACTION_POINTER_UP, the action index picks the pointer that
        // changed: a second finger landing gives index 1. For ACTION_DOWN and ACTION_UP it is 0.
        int index = event.getActionIndex();
        // getActionMasked strips the pointer index bits, so the engine gets the bare action code.
        return JNIBridge.NativeOnTouch(event.getActionMasked(), event.getPointerId(index),
                event.getX(index), event.getY(index));
    }
}
