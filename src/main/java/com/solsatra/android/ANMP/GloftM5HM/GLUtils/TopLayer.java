/*
 * Keeps marked views above their siblings in one shared container. Present tags a view and Dismiss
 * clears the tag. Each of these calls, and each child added through the listener that SetContainer
 * installs, posts a pass that brings every marked child to the front. SetContainer must run before
 * Present, which posts to the container.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TopLayer {
	// Tag set on views that must stay above their siblings
	private static class TopMarker {}
	private static ViewGroup container;
	
	private static class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
		@Override public void onChildViewAdded(View parent, View child) { TopLayer.Refresh(); }
		@Override public void onChildViewRemoved(View parent, View child) {}
	}
	
	private static void Refresh() {
		if (container == null) return;
		
		container.post(new Runnable() { @Override public void run() {
			ArrayList<View> marked = new ArrayList<View>();
			
			for (int i = 0; i < container.getChildCount(); ++i) {
				View v = container.getChildAt(i);
				if (v.getTag() instanceof TopMarker) marked.add(v);
			}
			
			for (View v : marked) v.bringToFront();
		}});
	}
	
	public static void SetContainer(ViewGroup container) {
		TopLayer.container = container;
		container.setOnHierarchyChangeListener(new HierarchyListener());
	}
	
	public static void Present(final View view) {
		view.setTag(new TopMarker());
		Refresh();
		
		// Posted after Refresh's runnable, so the presented view ends up frontmost among the
		// marked views.
		container.post(new Runnable() { @Override public void run() {
			view.bringToFront();
		}});
	}
	
	public static void Dismiss(final View view) {
		view.setTag(null);
		Refresh();
	}
}
