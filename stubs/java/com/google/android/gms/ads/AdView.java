// Stand-in for the Google Mobile Ads SDK's banner view, which cannot run here; the project uses it
// only as the container of its LevelPlay banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }
}
