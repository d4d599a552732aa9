/*
 * Hosts the consent SDK's notice or preferences screen in its own activity and closes the activity
 * when that UI goes away. onCreate lays out an edge-to-edge content view, registers eventListener
 * with the SDK and reads the "display_type" intent extra. onResume then shows the chosen screen
 * once, guarded by pendingDisplay. The inner listener finishes the activity when the notice hides,
 * or when preferences hide while no notice is up, and onDestroy unregisters it.
 */
package com.solsatra.didomiwrapper;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.events.ShowNoticeEvent;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class DidomiDisplayActivity extends AppCompatActivity {
    /**
     * Set in onCreate and cleared atomically by the first onResume, so coming back to the activity
     * later, for example after backgrounding, does not show the UI a second time.
     */
    private AtomicBoolean pendingDisplay = new AtomicBoolean(false);
    private String displayType;

    /**
     * Registered with the SDK instance for the activity's lifetime; its callbacks decide when the
     * hosting activity finishes.
     */
    public class NoticeEventListener extends EventListener {
        boolean noticeShown = false;// while the notice is shown, hiding the preferences does not close this activity

        @Override
        public void showNotice(ShowNoticeEvent event) {
            noticeShown = true;
        }

        @Override
        public void hideNotice(HideNoticeEvent event) {
            try {
                //the notice was hidden, so close this page
                noticeShown = false;
                finish();
            } catch (UnsatisfiedLinkError e) {
            } catch (Exception e) {
            }
        }

        @Override
        public void hidePreferences(HidePreferencesEvent event) {
            try {
                // Trace: showNotice sets the flag to true, closing preferences leaves the activity
                // open, and hideNotice then clears the flag and finishes.
                if (!noticeShown)
                    finish();
            } catch (UnsatisfiedLinkError e) {
            } catch (Exception e) {
            }
        }
    }

    NoticeEventListener eventListener = new NoticeEventListener();

    /**
     * Public with a single View parameter, which is the signature a layout's onClick attribute can
     * bind to; it closes the activity directly.
     */
    public void CloseFromButton(View view) {
        try {
            finish();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drawing behind the system bars lets the insets listener below pad the root view itself.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(LayoutIds.layoutId);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(ViewIds.viewId), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Padding by the bar sizes keeps content out from under the status and navigation
            // bars; the insets are returned unconsumed.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        Didomi.getInstance().addEventListener(eventListener);

        displayType = getIntent().getStringExtra("display_type");
        // Showing the UI is deferred to onResume, when the activity is in the foreground.
        pendingDisplay.set(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Didomi.getInstance().removeEventListener(eventListener);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // compareAndSet lets the display run only once per onCreate, even if onResume fires
        // repeatedly.
        if (pendingDisplay.compareAndSet(true, false)) {
            try {
                // A missing extra is null, which compares unequal, so a missing or unknown
                // display_type finishes at once. Only "ShowNotice" calls setupUI first, and
                // "ShowVendors" opens preferences on the "vendors" view.
                if (Objects.equals(displayType, "ShowNotice")) {
                    Didomi.getInstance().setupUI(this);
                    Didomi.getInstance().showNotice(this);
                } else if (Objects.equals(displayType, "ShowPreferences"))
                    Didomi.getInstance().showPreferences(this);
                else if (Objects.equals(displayType, "ShowVendors"))
                    Didomi.getInstance().showPreferences(this, "vendors");
                else
                    finish();
            } catch (Exception e) {
                // Any exception from the SDK closes the activity instead of leaving an empty
                // screen.
                finish();
            }
        }
    }
}
