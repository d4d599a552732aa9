package com.solsatra.didomiwrapper;

abstract class ViewIds {
    /**
     * A resource id from the host app's R class. It must exist in the layout that LayoutIds names,
     * because onCreate looks it up there.
     */
    static final int viewId = com.solsatra.android.ANMP.GloftM5HM.R.id.p;
}
