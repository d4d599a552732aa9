/*
 * Keeps one process-wide manager that ties a host activity and layout to a single popup web view
 * component and forwards calls to it. The usual order is attach, createViewComponent, setLayout
 * and then show with a URL. After that, hide, JavaScript, controller events, colours and layout
 * changes go to the component. Errors and screen-size changes go to the native bridge class as
 * plain ints. destroyView tears down the component and clears the activity and layout, so attach
 * and createViewComponent must run again before the next show.
 */
package com.solsatra.popupslib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;

public class PopUpsManager
{
   
    
    /**
     * Values cross the bridge as ints via getValue; getViewState hands back these numbers, not the
     * enum.
     */
    public enum ViewState 
    {
    	E_VS_UNDEFINED     (-1),
    	E_VS_NOT_DOWNLOAD   (0),
    	E_VS_INVISIBLE      (1),
    	E_VS_VISIBLE        (2);

        private final int value;
        private ViewState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    
    }

    
    /**
     * show returns one of these, and reportError passes the int value of one to the bridge.
     */
    public enum PopUpsError 
    {
    	E_UNDEFINED                				(-1),
    	E_SUCCESSFUL              				(0), //the file or the page download successful 
    	E_FILE_NOT_VALID  		  				(1), //the file is not valid
    	E_FILE_DOWNLONDING        				(2), // the file or the page is being downloaded
    	E_FILE_DOWNLOND_FAILED 		  			(3), // the file download failed.
    	E_BRIDGE_CLASS_NEVER_INIT			    (4), // the bridge class was never initialized
    	E_UNZIP_FAILED 				  			(5), // Unzip the file failed.
    	E_FAILED_TO_CREATE_WEBVIEW 				(6); // WebView can't be created.

        private final int value;
        private PopUpsError(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
	 
    private PopUpsManager(){  }
    /**
     * Built on the first GetInstance call; IsPopupShow and handleBackKey read it without creating
     * it, so they return false before then.
     */
    private static PopUpsManager instance = null;        
    private  Activity activity;
    private  RelativeLayout layout;
    private ProgressDialog progressDialog;
    private int viewStateCode = 0;
    private int errorCode = 0;
    private PopUpsViewComponent viewComponent = null;
    
    public static PopUpsManager GetInstance(){
        if(instance ==null){
            instance = new PopUpsManager();
        }
        return instance;
    }
    
    /**
     * The component reports E_VS_VISIBLE as soon as a show was requested and a web view exists, so
     * this is already true while the page is still loading.
     */
    public static boolean IsPopupShow()
    {
    	if(instance != null && instance.getViewState()==PopUpsManager.ViewState.E_VS_VISIBLE.getValue())
    	{
        	return true;
    	}
    	return false;
    }
    
    /**
     * The component's handleBack always returns false, so this returns false whether or not a
     * manager or component exists.
     */
    public static boolean handleBackKey()
    {
    	if(instance != null)
    		return  instance.handleBack();
    	return false;
    	
    }
    
    private boolean handleBack()
    {
    	if(this.viewComponent != null)
    	{
    		return this.viewComponent.handleBack();
    	}
    	return false;
    }
    
    public void executeJavascript(final String data)
    {
    	if(viewComponent != null){
    		viewComponent.executeJavascript(data);
    	}
    }
    
    public void evaluateJavascript(final String data,final long timeout)
    {
        if(viewComponent != null){
            viewComponent.evaluateJavascript(data, timeout);
        }
    }
    
    
    public Activity getActivity()
    {
    	return this.activity;
    }
        
    public  RelativeLayout getLayout()
    {
    	return this.layout;
    }
    
    public void hide()
    {
    	this.getViewComponent().hideView();
    }
    public void sendControllerEvent(int cmd, double mode){
    	this.viewComponent.sendControllerEvent(cmd, mode);
    }

    /**
     * Does nothing unless both the component and activity are set; the spinner is dismissed before
     * activity is cleared because showProgress posts through this.activity.
     */
    public void destroyView()
    {
    	if(viewComponent != null && this.activity != null)
    	{
    		this.viewComponent.destroy();
    		showProgress("", false);
    		
    		this.viewComponent = null;
    		layout = null;
    		activity = null;
    	}
    	
    }
    
    public void reportError(int code)
    {
    	
    	PopUpsBridgeClass.OnErrorMessage(code);
    }
    
    /**
     * A null or empty URL is ignored, and any exception from parsing or starting the activity,
     * such as no app handling the view intent, is swallowed.
     */
    public void openUrl(String url)
    {
    	if (url != null && !url.isEmpty()) {
    		 try
    		 {
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	    	this.activity.startActivity(intent);
    		 }
    		 catch(Exception ex)
    		 {
    			 
    		 }
    	}
    }
    
    public void setBackgroundColor(int a, int r , int g , int b)
    {
    	this.viewComponent.setBackgroundColor(a, r, g, b);
    }
    /**
     * With a null argument, only E_UNDEFINED (-1) is reported, and any earlier activity and layout
     * stay in place.
     */
    public void attach(Activity activity,RelativeLayout layout){
    	if(activity==null || layout == null)
    	{
    		reportError(PopUpsError.E_UNDEFINED.getValue());
    	}
    	else{
	    	this.activity = activity;
	        this.layout = layout;
    	}

		
    }
    
    /*
     * shows a popup
     */
    public PopUpsError show(final boolean show, final String url)
    {
       	// Without a prior createViewComponent, this reports and returns
       	// E_FAILED_TO_CREATE_WEBVIEW; otherwise the component's result is returned unchanged.
       	PopUpsError ret = PopUpsError.E_UNDEFINED;
    	if(getViewComponent() == null)
	    {
    		ret = PopUpsError.E_FAILED_TO_CREATE_WEBVIEW;
    		reportError(ret.getValue());
	    }else{
	    	
	    	ret = this.getViewComponent().showPage(show, url);
	    }
    	return ret;
    	
    }
    
    
 
    
    /**
     * Runs on the UI thread; showing replaces any open dialog with a new non-cancelable spinner,
     * and hiding dismisses it and drops the reference.
     */
    public void showProgress(final String message,final boolean show){
       
    	 this.activity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
             	if(show)
             	{
             		if(progressDialog != null)
             			progressDialog.dismiss();
             		progressDialog = new ProgressDialog(activity);
             		progressDialog.setCancelable(false);
             		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
             		progressDialog.setMessage(message);
             		progressDialog.show();
             		return;
             	}
             	if(progressDialog != null){
             		progressDialog.dismiss();
             		progressDialog = null;
             	}
             }
         });
    }
    
    public PopUpsViewComponent getViewComponent()
    {
    	return viewComponent;
    }
    /**
     * E_VS_UNDEFINED (-1) when there is no component.
     */
    public int getViewState(){
        int ret = 0;
        if(getViewComponent() != null)
        {
        	ret = getViewComponent().getViewState();
        }
        else{
        	ret = ViewState.E_VS_UNDEFINED.getValue();
        }
        return ret;
    }
    /**
     * Always returns true; the new component has no layout bounds until setLayout runs, and
     * showPage reads them when it builds the web view.
     */
    public  boolean createViewComponent()
    {
    
    	viewComponent = new PopUpsViewComponent(this);

        return true;
    }
    /**
     * Only notifies the bridge; the layout itself changes when setLayout is called.
     */
    public void onScreenSizeChanged()
    {
    	PopUpsBridgeClass.nativeOnScreenSizeChanged();
    }
    /**
     * Ignored when no component exists, so the bounds are lost if sent before createViewComponent.
     */
    public void setLayout(int x,int y, int width, int height)
    {
    	if(this.viewComponent != null)
    	{
    		getViewComponent().setLayoutBounds( x,  y,  width,  height);
    	}
    	
    }
    
 




  
}
