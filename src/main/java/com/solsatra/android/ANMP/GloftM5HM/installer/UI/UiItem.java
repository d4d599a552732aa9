/*
 * Plain data holder for one labelled, ordered UI entry with its layout and owning animation.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer.UI;

class UiItem
{
	public LayoutInfo info;
	public AnimationInfo owner;
	public String label;
	public int order;
	public boolean enabled;
}
