/*
 * Runs one runtime permission request for a caller that started it for a result, and reports back
 * 1 when the permission is granted and 2 in every other case: no extras, Back pressed, an empty
 * result, a denial, or a resume that arrives with no answer. The state field moves from idle after
 * creation, to waiting after the first resume, to returned once the system answers, so onResume
 * can tell a dismissal from the resume that follows the request. It also stores whether the system
 * would still show a rationale for the permission.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private final int stateReturned;
    private int state;

    private final int stateIdle = 1;
    private final int stateWaiting = 2;

    public PermissionActivity() {
        stateReturned = 3;
        state = stateIdle;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String permission = extras.getString("permissionType");
            // The permission name comes from the permissionType extra, and
            // onRequestPermissionsResult only sets a grant result for request code 701.
            ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{permission}, 701);
            state = stateIdle;
            return;
        }
        setResult(2);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)  {
        if(keyCode== KeyEvent.KEYCODE_BACK) {
            setResult(2);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode,keyEvent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String key;
        // Set first, so a resume after the system dialog closes does not finish the activity a
        // second time with 2.
        state = stateReturned;
        if (grantResults.length < 1) {
            setResult(2);
            finish();
            return;
        }
        // Stores 1 when no rationale would be shown, which also holds after a grant, and 0
        // otherwise; PermissionPlugin reads this key under the full permission name.
        key = "neverAskingFor_" + permissions[0];
        if (shouldShowRequestPermissionRationale(permissions[0])) {
            SUtils.setPreference(key, 0, "permissions");
        } else {
            SUtils.setPreference(key, 1, "permissions");
        }
        if (requestCode == 701) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setResult(1);
            } else {
                setResult(2);
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate; a second one without a result means the request was dismissed.
        if(state == stateIdle)
        {
            state=stateWaiting;
            return;
        }
        if(state== stateWaiting)
        {
            setResult(2);
            finish();
        }
    }
}
