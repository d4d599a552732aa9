/*
 * Starts SimpleAppPlugin on a fresh activity's content view and checks that the view it adds last
 * fills its parent's width.
 */
package com.solsatra.adsmanager;


import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleAppPluginTest {
	@Test
	public void startGivesTheSimpleAppAFullScreenContainer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup root = activity.findViewById(android.R.id.content);
		new SimpleAppPlugin().onPluginStart(activity, root);
		// The container is taken to be the last child, so a view added after the plugin's would
		// break this lookup.
		ViewGroup container = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
		org.junit.Assert.assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);
	}
}
