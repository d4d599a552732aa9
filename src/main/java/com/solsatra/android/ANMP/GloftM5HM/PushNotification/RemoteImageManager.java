/*
 * Fetches a push-notification background image and a custom setting from a remote asset service,
 * and keeps the decoded image in a static field that GetAsset and IsImageNull read. The service
 * host is found in three steps. GetDatacenter reads a datacenter name from a config endpoint,
 * GetEnvironment uses that name to read and cache the "pandora" URL, and GetIrisService asks that
 * URL where the asset service is and stores the answer in preferences. GetBackgroundSettingAsset
 * downloads the setting that names the image and then calls GetRemoteAsset. Both methods start a
 * worker thread and poll shared volatile fields until it reports a result or the wait runs out. A
 * download is skipped when the server's ETag matches the stored one, and the stored copy is used
 * instead.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solsatra.android.ANMP.GloftM5HM.GL2JNILib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteImageManager {
	/**
	 * The last decoded image, or null. Worker threads write it and the calling thread polls it, so
	 * volatile makes those writes visible to the wait loops.
	 */
	private static volatile Bitmap bitmap = null;
	/**
	 * Set by the GetRemoteAsset worker so that the caller's wait loop stops early.
	 */
	private static volatile Boolean assetFailed = false;
	private static String assetUrl = null;
	private static String env = null;
	private static String clientId = "YOUR_CLIENT_ID";
	/**
	 * The setting URL built by the GetBackgroundSettingAsset worker. It is reset to null before
	 * and after each call.
	 */
	private static String customSettingUrl = null;
	/**
	 * Set by the setting worker when the setting cannot be fetched. The caller's wait loop stops
	 * early when it sees this flag.
	 */
	private static volatile boolean customSettingFailed = false;
	/**
	 * Holds the resolved URL under the key "pandora", so later GetEnvironment calls skip both
	 * config requests. It is created on first use.
	 */
	private static HashMap environmentCache;
	
	/**
	 * May return null when no load has succeeded yet.
	 */
	public static Bitmap GetAsset(){
		return bitmap;
	}
	
	
	private static String GetAssetURL(Context context){
		String asset_no_hash_url = null;
		String env = GetIrisServiceFromPreference(context);
		if(env == null)
			env = GetIrisService(context);
		
		if(env != null)
			asset_no_hash_url = "https://" + env + "/assets/" + GetClientId() + "/" + SimplifiedAndroidUtils.customImage;
		
		return asset_no_hash_url;
	}
	
	/**
	 * Blocks the caller for about 5.5 s. The loop runs with count 1 to 11 and sleeps 500 ms each
	 * time. Only a failure ends the wait early; a success does not. Returns true unless the
	 * failure flag was set.
	 */
	public static boolean GetBackgroundSettingAsset(final Context context){
		// Reset before the worker starts, so a flag left by an earlier call cannot end this wait.
		customSettingUrl = null;
		customSettingFailed = false;
		
	    Thread thread = new Thread(){
            @Override
            public void run() {
            	// Always does a fresh network lookup here, which also refreshes the stored
            	// "iris_service" value. If no host is found, the worker does nothing and the flag
            	// stays false.
            	String env = GetIrisService(context);
            	
            	if(env != null)
            		customSettingUrl = "https://" + env + "/assets/" + GetClientId() + "/" + "custom_pn_setting";
            	
        	    if(customSettingUrl != null && !customSettingUrl.isEmpty()){
        	    	try{    	    
        				URL imageServerUrl = new URL(customSettingUrl);
        	    		
        				HttpURLConnection urlConnection =  (HttpURLConnection)imageServerUrl.openConnection();
        				
        				urlConnection.setReadTimeout(5000);
        				urlConnection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
        				urlConnection.addRequestProperty("User-Agent", "Mozilla");
        				urlConnection.addRequestProperty("Referer", "google.com");
        				
        				int responseCode = urlConnection.getResponseCode();
        				
        				// For a 302, 301 or 303 response, opens one new connection to the Location
        				// header. Any other status goes on with the first connection.
        				if(responseCode != HttpURLConnection.HTTP_OK && (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
        						|| responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {
        					String newUrl = urlConnection.getHeaderField("Location");
        					urlConnection =  (HttpURLConnection)new URL(newUrl).openConnection();
        				}
        				
        				// The stored ETag defaults to "". On a first run, any non-empty ETag
        				// therefore differs from it and starts a download.
        				String new_etag = urlConnection.getHeaderField("ETag");
        				SharedPreferences prefs = Prefs.get(context);
        				String old_etag = prefs.getString("custom_pn_etag", "");
        				SharedPreferences.Editor editor = prefs.edit();
        				boolean downloadFile = false;
        				
        				// A missing or empty ETag counts as a failure, and nothing is read from
        				// the body.
        				if(new_etag == null || new_etag.isEmpty()){
        					downloadFile = false;
        					RemoteImageManager.customSettingFailed = true;
        				}else if(!new_etag.equals(old_etag)){
        					downloadFile = true;
        				}else{
        					downloadFile = false;
        				}
        				
        				if(downloadFile){
        					// A read error here is caught without setting the failure flag, so the
        					// values stored earlier stay in place.
        					try(InputStream is = urlConnection.getInputStream()){
        					    InputStreamReader isr = new InputStreamReader(is);
        					    BufferedReader br = new BufferedReader(isr);
        					
        					    // Only the first line of the body is kept as the setting.
        					    String setting = br.readLine();
        					
        					    editor.putString("custom_pn_background", setting);
        					    editor.putString("custom_pn_etag", new_etag);
        					    // commit writes synchronously, while GetIrisService uses apply.
        					    editor.commit();
        					}catch(IOException e){
        					
        					}
        				}
        				urlConnection.disconnect();
        			} catch (Exception blocked){
        				RemoteImageManager.customSettingFailed = true;
        			}
        	    }
            }
        };
        
        thread.start();
        int count = 0;
        // Each round checks the failure flag before it sleeps. A flag set during a sleep is seen
        // on the next round.
        do{
        	count++;
        	if(RemoteImageManager.customSettingFailed)
        		break;
        	
        	try {
    		   Thread.sleep(500);
    		} catch (InterruptedException e) {
    		
    		    e.printStackTrace();
    		}
        }while(count <= 10);
        
        // On success, the image name comes from the stored setting, which may be from an earlier
        // run if the ETag was unchanged. An empty name skips the image fetch, which could
        // otherwise block for up to about 10.5 s more.
        if(!RemoteImageManager.customSettingFailed){
        	SimplifiedAndroidUtils.customImage = Prefs.get(context).getString("custom_pn_background", "");
			if(!"".equals(SimplifiedAndroidUtils.customImage)){
				GetRemoteAsset(context);
			}
		}
        customSettingUrl = null;
		return !RemoteImageManager.customSettingFailed;
	}
	
	
	/**
	 * Returns a separate beta id when GL2JNILib.qaTestingTagCheck reports the BETACLONE tag. This
	 * id goes into every config and asset URL.
	 */
	public static String GetClientId(){
		// BETA testing code
		if (GL2JNILib.qaTestingTagCheck("BETACLONE"))
			return "YOUR_BETA_CLIENT_ID";
		return clientId;
	}
	/**
	 * A blocking GET. The body is parsed as an object and its "name" is read. If that fails, it is
	 * parsed as an array and the first entry with status "active" and preferred true is taken. For
	 * example, [{a, active, false}, {b, active, true}] gives "b". Any error, or no match, gives
	 * null.
	 */
	private static String GetDatacenter(){
		String result = null;
	    HttpURLConnection urlConnection;
		InputStream inputStream;
				
		try {
			URL url = new URL("https://config-service.example:443/config/" + GetClientId() + "/datacenters");
			urlConnection = (HttpURLConnection)url.openConnection();
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
				inputStream = urlConnection.getInputStream();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			    StringBuffer stringBuffer = new StringBuffer();
			    String line = "";
			    while ((line = bufferedReader.readLine()) != null){
			        // The '\r' separators count as whitespace to the JSON parser, so joining the
			        // lines this way keeps the JSON valid.
			        stringBuffer.append(line).append('\r');
			    }
			    bufferedReader.close();
			    
			    /** with multiple env, it returns a JSONArray **/
			    try{
			    	JSONObject obj = new JSONObject(stringBuffer.toString());
			    	result = obj.getString("name");
			    }catch(JSONException e){
			    	try{
			    		JSONArray obj = new JSONArray(stringBuffer.toString());
			    		// An entry that lacks "name", "status" or "preferred" throws, and that
			    		// ends the scan.
			    		for(int i = 0; i < obj.length(); i++){
			    			JSONObject res = obj.getJSONObject(i);
			    			String name = res.getString("name");
			    			String status = res.getString("status");
			    			boolean isPrefered  = res.getBoolean("preferred");
			    			if(status.equals("active") && isPrefered){
			    				result = name;
			    				break;
			    			}
			    		}
			    	}catch(JSONException err){

			    	}
			    }
			}		
		} 
		catch (Exception blocked) {}
				
		return result;
	}
	
	/**
	 * Returns null when there is no client id. Otherwise it returns the cached value, or asks the
	 * datacenter's urls endpoint. A failed or empty result is not cached, so the next call tries
	 * again.
	 */
	private static String GetEnvironment(){
		if(GetClientId() == null || GetClientId().isEmpty())
			return null;
		
		if(environmentCache == null)
			environmentCache = new HashMap();
		
		String result = (String) environmentCache.get("pandora");
		if(result != null && !result.isEmpty())
			return result;
		
		try{
			String datacenter = GetDatacenter();
		    HttpURLConnection urlConnection;
			InputStream inputStream;
			
			if(datacenter != null){
				URL url = new URL("https://config-service.example:443/config/" + GetClientId() + "/datacenters/" + datacenter + "/urls");
				urlConnection = (HttpURLConnection)url.openConnection();
				
				if ( urlConnection.getResponseCode()== HttpURLConnection.HTTP_OK ){
					inputStream = urlConnection.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				    StringBuffer stringBuffer = new StringBuffer();
				    String line = "";
				    while ((line = bufferedReader.readLine()) != null){
				        stringBuffer.append(line).append('\r');
				    }
				    bufferedReader.close();
				    
				    /** with multiple env, it returns a JSONArray **/
				    try{
				    	JSONObject obj = new JSONObject(stringBuffer.toString());
				    	result = obj.getString("pandora");
				    }catch(JSONException e){
				    	try{
				    		JSONArray arr = new JSONArray(stringBuffer.toString());
				    		// In the array form, only the first element is read. It is turned into
				    		// text and parsed again as an object.
				    		String pandora =  arr.get(0).toString();
				    		JSONObject obj = new JSONObject(pandora);
				    		result = obj.getString("pandora");
				    	}catch(JSONException err){
				    		
				    	}
				    }
				    if(result != null && !result.isEmpty())
				    	environmentCache.put("pandora", result);
				}
				urlConnection.disconnect();
			}
		} 
		catch (Exception blocked) {
		}
		
		return result;
	}
	public static String GetIrisService(Context context){
	   String serv = null;
	   String environment = GetEnvironment();
	   try{
		   if(environment != null && !environment.isEmpty()){
			   HttpClient httpClient = new DefaultHttpClient();
			   HttpGet get = new HttpGet(environment + "/locate?service=asset");
			   HttpResponse response = httpClient.execute(get);
			   HttpEntity entity = response.getEntity();
			   if (entity != null) {
				   serv = EntityUtils.toString(entity);
				   if(serv != null && !serv.isEmpty()){
					   SharedPreferences prefs = Prefs.get(context);
					   SharedPreferences.Editor editor = prefs.edit();					   
					   editor.putString("iris_service", serv);
					   editor.apply();
				   }
			   }
		   }
	   }catch(Exception blocked){
		   
	   }
	  return serv;
	}
	
	/**
	 * Returns null only when the key is missing. GetIrisService stores only non-empty values.
	 */
	private static String GetIrisServiceFromPreference(Context context){
		String serv = null;
		
		SharedPreferences prefs = Prefs.get(context);
		
		if(prefs.contains("iris_service")){
			serv = prefs.getString("iris_service", "");
		}
		
		return serv;
	}
	
	/**
	 * Looks up a raw resource named after the current image and decodes it on the calling thread.
	 * getIdentifier gives 0 when there is no match, so true needs both a found id and a decoded
	 * bitmap.
	 */
	public static boolean GetLocalAsset(Context context){
		bitmap = null;
		int id = 0;
		try{
			id = context.getResources().getIdentifier(SimplifiedAndroidUtils.customImage, "raw", context.getPackageName());
			bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		}catch(Exception blocked){
			bitmap = null;
		}
		
		return bitmap != null && id > 0;
	}
	
	/**
	 * Blocks the caller for up to about 10.5 s: 21 rounds of 500 ms, with count running from 1 to
	 * 21. The wait stops as soon as the worker sets bitmap or assetFailed. If bitmap is still
	 * null, LoadDefaultImage is tried.
	 */
	public static boolean GetRemoteAsset(final Context context){
		bitmap = null;
		assetUrl = null;
		assetFailed = false;
		
		Thread thread = new Thread(){
            @Override
            public void run() {
        	    
		    	// The first attempt uses the stored host. If there is no URL, a network lookup
		    	// stores a host and the URL is built again. If it is still missing, the caller's
		    	// wait stops.
		    	assetUrl = GetAssetURL(context);
        	    if(assetUrl == null || assetUrl.isEmpty())
        	    {
	        	    GetIrisService(context);
			    	assetUrl = GetAssetURL(context);
	        	    if(assetUrl == null || assetUrl.isEmpty())
	        	    {
	        	    	assetFailed = true;
	        	    	return;
	        	    }
        	    }
        	    
        	    
        	    try{    	    
    				URL imageServerUrl = new URL(assetUrl);
    	    		
    				HttpURLConnection urlConnection =  (HttpURLConnection)imageServerUrl.openConnection();
    				
    				urlConnection.setReadTimeout(5000);
    				urlConnection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
    				urlConnection.addRequestProperty("User-Agent", "Mozilla");
    				urlConnection.addRequestProperty("Referer", "google.com");
    				
    				int responseCode = urlConnection.getResponseCode();
    				if(responseCode != HttpURLConnection.HTTP_OK && (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
    						|| responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {

    					String newUrl = urlConnection.getHeaderField("Location");
    					
    					urlConnection =  (HttpURLConnection)new URL(newUrl).openConnection();
    				}
    				
    				String new_etag = urlConnection.getHeaderField("ETag");
    				// The old ETag is read from PNImageHelper's per-image store, not from
    				// SharedPreferences.
    				String old_etag = PNImageHelper.getEtagAssetFromFile(context, SimplifiedAndroidUtils.customImage);
    				boolean downloadFile = false;
    				
    				// With no ETag, falls back to the bundled raw resource. A null result there
    				// does not set assetFailed, so the caller then waits the full time.
    				if(new_etag == null || new_etag.isEmpty()){
    					downloadFile = false;
    					bitmap = null;
    					GetLocalAsset(context);
    				}else if(!new_etag.equals(old_etag)){
    					downloadFile = true;
    				}else{
    					downloadFile = false;
    					// The ETag is unchanged, so the copy saved earlier is loaded instead of
    					// downloading again.
    					bitmap = PNImageHelper.LoadBitmapImageFromStorage(context, SimplifiedAndroidUtils.customImage);
    				}
    				
    				if(downloadFile){
    					try(InputStream is = urlConnection.getInputStream()){
    						Bitmap new_bitmap = BitmapFactory.decodeStream(is);
    						// The ETag and the map entry are recorded only when the save returns
    						// non-null. The map is loaded, given the image name and the current
    						// time, then saved, in that order.
    						if (PNImageHelper.SaveBitmapImageToExternalStorage(context, new_bitmap, SimplifiedAndroidUtils.customImage) != null){
    							PNImageHelper.saveAssetEtag(context, SimplifiedAndroidUtils.customImage, new_etag);
    							PNImageHelper.loadMap(context);
    							PNImageHelper.addAsset(context, SimplifiedAndroidUtils.customImage, System.currentTimeMillis());
    							PNImageHelper.saveMap(context);
    						}
    						// Published for this call even when saving failed; a stream that fails to
    						// decode flags the failure.
    						bitmap = new_bitmap;
    						assetFailed = (new_bitmap == null);
    					}catch(IOException e){
    						assetFailed = true;
    					}
    				}
    				urlConnection.disconnect();
    			} catch (Exception e){
    				assetFailed = true;
    				bitmap = null;
    			}
            }
        };
        
        thread.start();
        int count = 0;
        boolean result = false;
        do{
        	count++;
        	if(bitmap != null || assetFailed)
        		break;
        	
        	try {
    		   Thread.sleep(500);
    		} catch (InterruptedException e) {}
        }while(count <= 20);
        
        // Runs on the calling thread after the wait. It adds a further fixed 1 s sleep.
        if(bitmap == null)
        	LoadDefaultImage(context);
        
        assetUrl = null;
		result = (bitmap != null);
		return result;
	}
	
	public static boolean IsImageNull(){
		return (bitmap == null);
	}
	
	/**
	 * Loads the saved image whose name is the stored "custom_pn_background" setting. The worker is
	 * not joined; the caller only sleeps 1 s. So bitmap can still be null on return and be set
	 * later, or stay null if the load fails.
	 */
	public static void LoadDefaultImage(final Context context){
		bitmap = null;
		Thread thread = new Thread(){
            @Override
            public void run() {
        	    SharedPreferences prefs = Prefs.get(context);
        	    bitmap = PNImageHelper.LoadBitmapImageFromStorage(context, prefs.getString("custom_pn_background", ""));
            }
        };
        
        thread.start();
        try {
		   Thread.sleep(1000);
		} catch (InterruptedException e) {
		
		    e.printStackTrace();
		}
	}

}
