/*
 * Runs one GET request at a time on a background thread. startRequest waits while an earlier
 * request is busy, then builds the final URL from the base, the query parameters and a
 * response-format flag read from XPlayer, starts ConnectionTimer and launches the worker. run
 * picks the HTTPS or plain branch by the URL's scheme, sets headers from the device, the carrier
 * and the HeaderConstants values, and stores the body in response only on status 200. Callers poll
 * isBusy and then read failed and response; run and closeConnection clear busy, and run stops the
 * timer when it ends.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpConnection;

// performs a GET request on a worker thread and stores the response body as a String
public final class HttpFetcher implements Runnable, HeaderConstants
{
	/**
	 * Size of each read: the body is copied 16 bytes per read call, so a 1,000-byte body takes 63
	 * reads that return data plus one that returns -1.
	 */
	private final int bufferSize = 16;	
	private String url;
	/**
	 * Shared by all instances; when not null it is sent as the x-up-subno header on both branches.
	 */
	public static  String subNo;
	private Thread worker=null;
	private HttpConnection httpConn=null;
	private HttpURLConnection httpUrlConn=null;
    private HttpsURLConnection httpsUrlConn=null;
	private InputStream inputStream=null;
	private OutputStream outputStream = null;
	/**
	 * Written by the worker thread and read by the caller in isBusy and in startRequest's wait
	 * loop, so it is volatile to make each change visible across threads.
	 */
	volatile boolean busy=false;
	/**
	 * Holds the last body read; startRequest does not clear it, so after a failed request it still
	 * holds an earlier body and failed must be checked first.
	 */
	public String response;
	/**
	 * startRequest resets this to false before the worker starts; run sets it on a status other
	 * than 200 or on any exception.
	 */
	public boolean failed=false;

   
	public HttpFetcher()
	{
	}
	
 	/**
 	 * Selects the branch taken in run(): the HTTPS one for a URL whose scheme is https.
 	 */
 	private boolean isHttps(){
 		// The prefix check is case-sensitive, so a URL starting with "HTTPS" takes the plain
 		// branch.
 		if(url.startsWith("https"))
           return true;
        else
	       return false;
	}
	
	private void stopTimer()
	{
		ConnectionTimer.stop();
	}
	
	public void closeConnection()
	{
		if (httpUrlConn != null)
		{
			// Closing the stream and disconnecting each sit in their own try, so a failure in the
			// first step does not stop the disconnect.
			try 
			{
				synchronized(httpUrlConn) 
				{
					inputStream.close();
				}
			} catch(Exception ex){}
			try 
			{
				synchronized(httpUrlConn) 
				{
					httpUrlConn.disconnect();
				}
			} catch(Exception ex){}
		}
		// Also ends an HTTPS request, so that a forced close in startRequest lets its worker end.
		if (httpsUrlConn != null)
			httpsUrlConn.disconnect();
		
		// Clearing busy here lets a startRequest that is waiting in its loop go on.
		inputStream=null;
		httpUrlConn=null;
		System.gc();
		busy=false;
	}
	
 	public boolean isBusy() {
		return busy;
	}
   
 	public void startRequest(String _url, String parameters)
 	{
 		// Waits in 50 ms steps while an earlier request runs; once more than 60,000 ms have passed
 		// since XPlayer.lastRequestTime, for example 61 s, closeConnection forces busy to false so
 		// the loop ends.
 		while(busy)
 		{
 			try
 			{
				if ((System.currentTimeMillis() - XPlayer.lastRequestTime)>60000L)
				{
					closeConnection();
				}
  				synchronized(this)
 				{
				   this.wait(50);
 				}
 		    }catch(Exception ex){
				
			}
 		}
 		// Joining the old worker makes sure its last writes to busy, failed and response finish
 		// before they are reset below.
 		if (worker != null)
		{
			try 
			{ 
				worker.join(); 
			}
			catch(Exception ex)
			{
			}
		}
 		// Set before the worker starts, so isBusy returns true at once and a second startRequest
 		// waits.
 		busy=true;
 		if (_url.indexOf("?")>0) 
 			_url = _url + "&"+parameters;
 		else
 			_url = _url + "?"+parameters;
 		
 		// Only these three spellings of each format match; any other value adds no flag.
 		if (XPlayer.responseFormat.equals("TextHtml") || (XPlayer.responseFormat.equals("texthtml")) || (XPlayer.responseFormat.equals("TEXTHTML")))
 		{
 			_url += "&texthtml=1"; 			
 		}
 		else if (XPlayer.responseFormat.equals("TextPlain") || (XPlayer.responseFormat.equals("textplain")) || (XPlayer.responseFormat.equals("TEXTPLAIN")))
 		{
             _url += "&textplain=1";           
         }
 		
 		url = _url;
 		ConnectionTimer.start(60000L);
 		failed = false;
 		worker = new Thread(this);
 		worker.start();
    }
	
 	@Override
 	public void run() 
 	{
		if(!this.isHttps())
		{
			try
			{
				failed = false;
				Carrier carrier = XPlayer.getCarrier();
				// Turns off keep-alive for the whole process, together with the Connection: close
				// header, so each request opens a fresh connection.
				System.setProperty("http.keepAlive", "false");
				URL urlObject;
				urlObject=new URL(this.url);
				
				// With a carrier proxy the proxy host is resolved here, so a host that cannot be
				// found throws UnknownHostException and takes the -2 error path.
				if (carrier.useProxy()) 
				{
					InetAddress inetAddr = InetAddress.getByName(carrier.getProxyHost());
					InetSocketAddress addr = new InetSocketAddress(inetAddr, carrier.getProxyPort());
					Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
					httpUrlConn=(HttpURLConnection)urlObject.openConnection(proxy);
				}
				else 
				{
					httpUrlConn=(HttpURLConnection)urlObject.openConnection();
				}
				
				httpUrlConn.setRequestMethod("GET");
				httpUrlConn.setRequestProperty("Connection", "close");
				
				httpUrlConn.setRequestProperty("User-Agent", XPlayer.getDevice().getUserAgent());
				if (subNo!=null)
					httpUrlConn.setRequestProperty("x-up-subno", subNo);
				
				httpUrlConn.setRequestProperty("x-gl-d", SUtils.GetSerialKey()); 
				httpUrlConn.setRequestProperty("x-android-os-build-model",Build.MODEL);
				httpUrlConn.setRequestProperty("x-up-gl-subno",XPlayer.getDevice().getLineNumber());	
				httpUrlConn.setRequestProperty("x-up-gl-hdidfv",XPlayer.getDevice().getHDIDFV());
				httpUrlConn.setRequestProperty("x-up-gl-gldid",XPlayer.getDevice().getGLDID());
				if(this.url.contains("gettimestamprequest=1")) 
					httpUrlConn.setRequestProperty("time", "1");
				
				if (callingLineId != null)
					httpUrlConn.setRequestProperty("x-up-calling-line-id", callingLineId);
				if (uplinkHeader != null)
					httpUrlConn.setRequestProperty("x-up-uplink", uplinkHeader);
				if (msisdnHeader != null)
					httpUrlConn.setRequestProperty("x-Nokia-MSISDN", msisdnHeader);	
				
				// Sends the request; any status other than 200 ends the request as failed and
				// leaves response unchanged.
				int code=httpUrlConn.getResponseCode();
				
				if (code != HttpURLConnection.HTTP_OK) {
					closeConnection();									
					failed = true;
					busy = false;
					stopTimer();
					return;
				}			
				synchronized(httpUrlConn) 
				{
					inputStream = httpUrlConn.getInputStream();
				}
		        
		        byte[] data=new byte[bufferSize];
		        int numRead=0;
		        
		        ByteArrayOutputStream byteOutput=new ByteArrayOutputStream();
				
			    // Reads until end of stream; the final read returns -1 and nothing is written for
			    // it.
			    while (numRead!=-1) 
			    {
		    		numRead=inputStream.read(data,0,bufferSize);
					if ( numRead != -1 ) 
					{
				    	byteOutput.write(data,0,numRead);
					}
		    	}
					    
			    // Decodes the bytes with the platform default charset.
			    response=byteOutput.toString();
			}
			catch(java.net.SocketException ex){
              busy=false;
			  failed = true;
			  XPlayer.setLastErrorMessage(-2);
			  }catch(java.net.UnknownHostException ex){
              busy=false;
			  failed = true;
			  XPlayer.setLastErrorMessage(-2);
			  }catch(Exception ex){
			  failed = true;
			  busy=false;
			}
			// Runs after a success or a caught exception, closing the stream and connection and
			// clearing busy.
			closeConnection();
			busy=false;
			stopTimer();
		}
		else
		{
            System.setProperty("https.keepAlive", "false");
            System.setProperty("http.keepAlive", "false");
			try
			{
				failed = false;
				Carrier carrier = XPlayer.getCarrier();
				URL urlObject = new URL(this.url);
				
				if (carrier.useProxy()) 
				{
					InetAddress inetAddr = InetAddress.getByName(carrier.getProxyHost());
					InetSocketAddress addr = new InetSocketAddress(inetAddr, carrier.getProxyPort());
					Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
					httpsUrlConn=(HttpsURLConnection)urlObject.openConnection(proxy);
				}
				else 
				{
					httpsUrlConn=(HttpsURLConnection)urlObject.openConnection();
				}
				
				httpsUrlConn.setRequestMethod("GET");
				// Build.VERSION.SDK is a string parsed to an int; on the FROYO level the
				// Connection: close header is left out, and every other level sends it.
				if(Integer.parseInt(Build.VERSION.SDK)!=Build.VERSION_CODES.FROYO)
	 			 httpsUrlConn.setRequestProperty("Connection", "close");
	 			httpsUrlConn.setRequestProperty("User-Agent", XPlayer.getDevice().getUserAgent());
				if (subNo!=null)
					httpsUrlConn.setRequestProperty("x-up-subno", subNo);
				
				httpsUrlConn.setRequestProperty("x-gl-d", SUtils.GetSerialKey()); 
				httpsUrlConn.setRequestProperty("x-android-os-build-model",Build.MODEL);
				httpsUrlConn.setRequestProperty("x-up-gl-subno",XPlayer.getDevice().getLineNumber());	
				httpsUrlConn.setRequestProperty("x-up-gl-hdidfv",XPlayer.getDevice().getHDIDFV());
				httpsUrlConn.setRequestProperty("x-up-gl-gldid",XPlayer.getDevice().getGLDID());
				
				if(this.url.contains("gettimestamprequest=1")) 
					httpsUrlConn.setRequestProperty("time", "1");
				
				if (HeaderConstants.callingLineId != null)
					httpsUrlConn.setRequestProperty("x-up-calling-line-id", HeaderConstants.callingLineId);
				
				if (uplinkHeader != null)
						httpsUrlConn.setRequestProperty("x-up-uplink", uplinkHeader);
				
				if (msisdnHeader != null)
					httpsUrlConn.setRequestProperty("x-Nokia-MSISDN", msisdnHeader);	
				
				int code=httpsUrlConn.getResponseCode();
				
				if (code != HttpsURLConnection.HTTP_OK) {
					closeConnection();									
					failed = true;
					busy = false;
					stopTimer();
					return;
				}	
				synchronized(httpsUrlConn) 
				{
					inputStream = httpsUrlConn.getInputStream();
				}
		        
		        byte[] data=new byte[bufferSize];
		        int numRead=0;
		        
		        ByteArrayOutputStream byteOutput=new ByteArrayOutputStream();
				
			    while (numRead!=-1) 
			    {
		    		numRead=inputStream.read(data,0,bufferSize);
					if ( numRead != -1 ) 
					{
				    	byteOutput.write(data,0,numRead);
					}
		    	}
					    
			    response=byteOutput.toString();
			    
			    String[] split = response.split("\n");
			    for (int i = 0; i < split.length; i++){
				}
			}catch(java.net.SocketException ex){
				busy=false;
				failed = true;
				XPlayer.setLastErrorMessage(-2);
			  }catch(java.net.UnknownHostException ex){
				busy=false;
				failed = true;
				XPlayer.setLastErrorMessage(-2);
			  }catch(Exception ex){
			  failed = true;
			  busy=false;
			}
            
            // closeConnection below disconnects the HTTPS connection as well; a second disconnect
            // does nothing.
            if (httpsUrlConn != null)
                httpsUrlConn.disconnect();
            // As on the plain branch, the request ends by clearing busy and stopping the timer.
            closeConnection();
			busy=false;
			stopTimer();
		}

 	}
}
