/*
 * Stores a status message and an enabled flag; the flag starts true and the message starts empty.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer.utils;

class StatusInfo
{
	private boolean		enabled;
	private String		message;
	
	
	public StatusInfo()
	{
		enabled = true;
		message = "";
	}
	
	
	public void setMessage( String message )
	{
		this.message = message;
	}
	
	
	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}
}
