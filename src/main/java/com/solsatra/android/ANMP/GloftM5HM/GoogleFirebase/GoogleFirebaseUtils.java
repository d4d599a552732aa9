package com.solsatra.android.ANMP.GloftM5HM.GoogleFirebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleFirebaseUtils 
{			
	private static Boolean initialized = false;
	private static Context appContext;
	private static FirebaseAnalytics analytics = null;
	private static long sessionTimeout = 600;
	private static Boolean analyticsCollectionEnabled = true;
	
	// Property names with these prefixes are reserved and never set as user properties
	private static final String[] reservedPrefixes = new String [] { "firebase_", "google_", "ga_" };
	private static boolean ContainsPrefixes(String name)
	{
		for (String prefix : reservedPrefixes) 
		{
			// Matching is case-sensitive, so "Firebase_x" is not treated as reserved.
			if (name.startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}
			
	public static void Init(Context applicationContext)
	{
		try
        {            
        	// Only the first successful Init takes effect; later calls with another context are
        	// ignored.
        	if (!IsInitialized())
        	{
        		appContext = applicationContext;
        		analytics = FirebaseAnalytics.getInstance(applicationContext);
        	}
        }
		catch (Exception e) 
		{
			
		}
	}
		
	public static boolean IsInitialized()
	{
		// Initialized state is derived from analytics being non-null, so a failed Init leaves it
		// false and a later Init can retry.
		return initialized = (analytics != null);
	}
	
	/* FIREBASE ANALYTICS */	
	//Reset Firebase Analytics data for the App Instance
	public static void ResetAnalyticsDataFirebase()
	{
		if (IsInitialized())
		{
			try
			{
				analytics.resetAnalyticsData();
			}
			catch (Exception  e) 
			{
				
			}
		}
	}
			
	//Sending a dummy event to Firebase
	public static void SendDummyEventFirebase()
	{		
		if (IsInitialized())
		{
			try
			{
				Bundle bundle = new Bundle();
	            bundle.putString("Action", "NONE");
	            bundle.putString("Label", "NONE");
	            bundle.putString("Value", "0");
	            analytics.logEvent("DUMMY_EVENT_TRACK", bundle);	
			}
			catch (Exception e) 
			{
				
			}			
		}
	}
	
	//Firebase analytics data collection
	public static void SetAnalyticsCollectionEnabled(boolean enable)
	{
		if (IsInitialized())
		{
			// Before Init this does nothing, and the stored flag keeps its previous value.
			analytics.setAnalyticsCollectionEnabled(enable);
			analyticsCollectionEnabled = enable;
		}		
	}

	//Firebase - User ID property - Sets the User ID and the [uid] user property.
	public static void SetUserId(String userId)
	{
		try
		{					
			if (IsInitialized())
			{
				analytics.setUserId(userId);
				analytics.setUserProperty("uid", userId);
			}
		}
		catch (Exception  e)
		{
			
		}		
	}
	public static void SetUserProperty(String propertyName, String value)
	{
		if (!ContainsPrefixes(propertyName))
		{
			try
			{
				if (IsInitialized())
				{
					analytics.setUserProperty(propertyName, value);
				}			
			}
			catch (Exception e) 
			{
				
			}
		}
	}
	
	//Track Event with parameter long value
	//The [action], [label] and [value] are sent as the "Action", "Label" and "Value" parameters.
	public static void TrackEventFirebase(String id, String action, String label, long value)
	{
		// The long becomes its decimal text, so even 0 is sent as "0" and never dropped as empty.
		TrackEventFirebase(id, action, label, String.valueOf(value));		
	}
	
	//Track Event with parameter String value
	//The [action], [label] and [value] are sent as the "Action", "Label" and "Value" parameters.
	//An empty [value] is not sent.
	public static void TrackEventFirebase(String id, String action, String label, String value)
	{
		if (IsInitialized())
		{	
			try
			{
				Bundle bundle = new Bundle();
	            bundle.putString("Action", action);
	            bundle.putString("Label", label);
	            // Only the empty string is skipped; a null value is still put.
	            if (!"".equals(value))
	            	bundle.putString("Value", value);
	            
	            analytics.logEvent(id, bundle); 
			}
			catch (Exception e) 
			{
				
			}
			
		}
	}
		
	// Track Firebase event
	public static void TrackEventFirebase(String eventName, String jsonParams)
	{
		if (IsInitialized())
		{
			try 
			{			
				Bundle bundle = new Bundle();
				// A null parameter string logs the event with no parameters.
				if (jsonParams != null)
				{
					// Expects an array of objects, e.g. [{"a":1},{"b":"x"}]. Malformed JSON throws
					// and the event is not logged at all.
					JSONArray params = new JSONArray(jsonParams);
					for(int x = 0; x < params.length(); x++)  			  // arrays of key/values pairs
					{ 	
						JSONObject obj = params.getJSONObject(x);     	 // get next object
						Iterator<?> keys = obj.keys();
						while (keys.hasNext()) 
						{
				            String key = (String) keys.next();
				            Object value = obj.get(key);				                 
				            // Every value is sent as text; a key repeated in a later object
				            // overwrites the earlier one.
				            bundle.putString(key, value.toString());
				        }						
					}
				}				
				analytics.logEvent(eventName, bundle);
				
			}
			catch (Exception e)
			{
				
			}
		}
	}
}
