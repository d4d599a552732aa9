/*
 * Pairs a paths list with a names list, holding the exact references given to the setters and
 * returning those same references from the getters.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer.utils;

import java.util.ArrayList;

class PathLists
{
	
	private ArrayList	paths;
	private ArrayList	names;
	
	
	/**
	 * Both lists stay null until set, so getter callers must handle null.
	 */
	public PathLists()
	{
		paths = null;
		names = null;
	}
	
	
	public ArrayList getPaths()
	{
		
		return paths;
	}
	
	
	public ArrayList getNames()
	{
		
		return names;
	}
	
	
	public void setPaths( ArrayList paths )
	{
		this.paths = paths;
	}
	
	
	public void setNames( ArrayList names )
	{
		this.names = names;
	}
}
