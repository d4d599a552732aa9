/*
 * Holds installer flags for enabled, visible, running and cancelled state plus a title and URL,
 * each changed only through its own setter.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer.utils;

class InstallSettings
{
	private boolean		enabled;
	private boolean		visible;
	private boolean		running;
	private boolean		cancelled;
	private String		title;
	private String		url;
	
	
	/**
	 * Every field starts false or as an empty string rather than null, so a new instance never
	 * holds a null title or URL.
	 */
	public InstallSettings()
	{
		cancelled = false;
		enabled = false;
		running = false;
		visible = false;
		title = "";
		url = "";
	}
	
	
	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}
	
	
	public void setVisible( boolean visible )
	{
		this.visible = visible;
	}
	
	
	public void setRunning( boolean running )
	{
		this.running = running;
	}
	
	
	public void setTitle( String title )
	{
		this.title = title;
	}
	
	
	public void setUrl( String url )
	{
		this.url = url;
	}
	
	
	public void setCancelled( boolean cancelled )
	{
		this.cancelled = cancelled;
	}
}
