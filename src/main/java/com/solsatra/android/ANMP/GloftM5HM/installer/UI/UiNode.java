/*
 * Plain tree node with timing, position and layout data; children starts as an empty Vector.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer.UI;

import java.util.Vector;

class UiNode
{
	public TimeRange action;
	public PositionKeys panel;

	public LayoutInfo info;
	public String label;

	public Vector children;

	public UiNode()
	{
		children = new Vector();
	}
}
