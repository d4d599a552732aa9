/*
 * Owns one WebView placed inside a full-size RelativeLayout container added to the manager's
 * layout, and tracks the page's progress in boolean flags. Each showPage call throws the WebView
 * away and builds a new one. With show true it loads the URL, and the page-finished callback then
 * sets visibility and reports E_VS_VISIBLE to the bridge. With show false it leaves a fresh hidden
 * view. Any navigation from the page and a lost render process both go through handleUrlOverride,
 * which hides the popup and passes the URL to the bridge. Layout bounds must be set before the
 * first showPage, because container padding and web view size come from them.
 */
package com.solsatra.popupslib;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.TopLayer;
import com.solsatra.android.ANMP.GloftM5HM.MainActivity;
import com.solsatra.popupslib.PopUpsManager.PopUpsError;
import com.solsatra.popupslib.PopUpsManager.ViewState;

import java.util.Locale;

public class PopUpsViewComponent {
		private PopUpsManager manager ;
		private WebView webView;
		private RelativeLayout container;
	 	private PopUpsWebClient webClient;
	    /**
	     * The last show argument given to showPage; getViewState treats it plus an existing web
	     * view as visible.
	     */
	    private boolean showRequested = false;
	    /**
	     * Whether the web view was last set to VISIBLE; handlePageError hides only when this is
	     * true.
	     */
	    private boolean visibleOnPage = false;
	    private boolean pageStarted = false;
	    private boolean pageLoaded = false;
	    private boolean stateChanged = false;
	    private boolean pageReady = false;
	    private final boolean active = true;
	    String currentUrl = "";
	    private LayoutBounds bounds;
	    /**
	     * Kept so setLayoutBounds can resize the same params and re-add the web view to a new
	     * container.
	     */
	    RelativeLayout.LayoutParams webParams;
	    
        public PopUpsViewComponent(PopUpsManager manager)
        {
        	this.manager = manager;
        }
        
        /**
         * Routes every callback to the outer handlers; while loading is true, a finish callback is
         * ignored, and handlePageStarted resets it to false.
         */
        private class PopUpsWebClient extends WebViewClient {
            
        	public boolean hasError = false;
        	public boolean loading = false;
        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrlOverride(this,view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                 handlePageStarted(this,view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
               handlePageFinished(this,view, url);
            }
            @Override
            public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error){
                super.onReceivedSslError(view, handler, error);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
               handlePageError(this,view, errorCode, description, failingUrl);
            }
            
            /**
             * Returning true tells the system the loss was handled so the app process survives;
             * the "Crash:" URL takes the navigation path, whose hideView replaces the dead WebView
             * with a new one.
             */
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
            {
            	super.onRenderProcessGone(view,detail);
            	handleUrlOverride(this,view, "Crash:");
            	return true;
            }
        }
        
        /**
         * Needs non-null bounds; size is in pixels and the view is pinned top-left, with the
         * container padding supplying the x and y offset.
         */
        private RelativeLayout.LayoutParams createLayoutParams()
        {
        	RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
        		bounds.width,  // width
        		bounds.height // height
    		);
        	webViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        	webViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	return webViewLayoutParams;
        }
        
        /**
         * The container must exist first, since the new view is added into it; the view starts
         * GONE from configureWebView.
         */
        private void createWebView()
        {
        	createContainer();
        	this.webClient = new PopUpsWebClient();
  
    		this.webView = new WebView(this.manager.getActivity());
    		this.configureWebView(webView);
    		
    		
    		webParams = createLayoutParams();
    		container.addView(webView,  webParams);
    		TopLayer.Present(container);
    		
    		webView.bringToFront();
    		
        }
        
        /**
         * Removes the whole container from the manager's layout and destroys the view; the page
         * flags are left as they were.
         */
        private void destroyWebView(){
        	if(  this.webView  != null )
        	{
        		this.webView.setVisibility(View.GONE);
        		this.manager.getLayout().removeView(this.container);
        		this.container = null;
        		
        		this.webView.destroy();
        		this.webView = null;  
        	}
        	if( this.webClient != null ) 
        	{
        		this.webClient = null;
        	}
        }
        
    	/**
    	 * The bridge gets only E_UNDEFINED (-1), not the WebView error code; the popup is hidden
    	 * only if it was showing.
    	 */
    	private void handlePageError(PopUpsWebClient webClient, WebView view,int errorCode, String description, String failingUrl){
            webClient.hasError = true;
    		this.pageLoaded=false;
            pageReady = false;
            stateChanged = true;
            PopUpsBridgeClass.OnErrorMessage(PopUpsError.E_UNDEFINED.getValue());
            if(visibleOnPage){
                hideView();
            }
    	}
        /**
         * E_VS_VISIBLE is reported on each accepted finish, even when no show was requested and
         * the view stays GONE.
         */
        private void handlePageFinished(PopUpsWebClient webClient ,WebView view, String url)
        {
        	if(webClient.loading){
	                return;
	        }
            
	            	PopUpsBridgeClass.OnViewState(ViewState.E_VS_VISIBLE.getValue());
	                int visibility = View.GONE;
	                if(!this.showRequested){
	                    this.visibleOnPage = false;
	                }else{
	                    this.visibleOnPage = true;
	                    visibility = View.VISIBLE;
	                }
	                this.pageLoaded = true;
	                view.setVisibility(visibility);
	                this.pageReady = true;
	                this.stateChanged = true;
        	
        }
        /**
         * pageStarted is never cleared afterwards, so getViewState keeps answering E_VS_INVISIBLE
         * on that branch.
         */
        private void handlePageStarted(PopUpsWebClient webClient, WebView view, String url, Bitmap favicon)
        {
        	  webClient.hasError = false;
              webClient.loading = false;
              this.pageStarted = true;
              
        }
        /**
         * Returning true stops the WebView from navigating, so any link or redirect in the page
         * closes the popup and is passed to the bridge instead.
         */
        private boolean handleUrlOverride(PopUpsWebClient webClient,WebView view, String url)
        {
	    	hideView();
            PopUpsBridgeClass.OnAssetTracking(url);
        	return true;
        }
        /**
         * The view stays GONE until a finished page meets a show request; the transparent
         * background lets only page content draw, and returning true from onConsoleMessage keeps
         * console output out of the log.
         */
        private void configureWebView(WebView webView)
        {
        	    webView.getSettings().setJavaScriptEnabled(true);
          	    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
          	    webView.getSettings().setSupportZoom(false);
          	    webView.getSettings().setDefaultTextEncodingName("utf-8");
          	    webView.getSettings().setLightTouchEnabled(true);
          	    webView.getSettings().setLoadsImagesAutomatically(true);
          	    webView.getSettings().setAllowFileAccess(true);
        	    webView.setWebViewClient(this.webClient);
        	    webView.setWebChromeClient(new WebChromeClient(){
        	    	 @Override
        	    	 public boolean onConsoleMessage(ConsoleMessage consoleMessage)
        	    	 {
        	    		 
        	    		 return true;
        	    		 
        	    		 
        	    	 }
        	    });
        	    webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
           	    webView.setHorizontalScrollBarEnabled(false);
        	    webView.setVerticalScrollBarEnabled(false);
        	    webView.setBackgroundColor(Color.TRANSPARENT);
        	    webView.setVisibility(View.GONE);
        }
        
        /**
         * Reads bounds, so setLayoutBounds must have run; the padding moves the web view to the
         * bounds' x and y inside a container that fills the layout.
         */
        private void createContainer()
        {
        	container = new RelativeLayout(manager.getActivity());

   	 		container.setPaddingRelative(bounds.paddingLeft, bounds.paddingTop, 0, 0);
   	 		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
   	 		this.manager.getLayout().addView(container,containerParams);
        }
        /**
         * Posted to the UI thread and checked there, so calls before a view exists or after
         * destroy do nothing; any result is dropped.
         */
        public void executeJavascript(final String data)
        {
        	
        	final String script = "javascript:" + data;
        	this.manager.getActivity().runOnUiThread(new Runnable(){
            	@Override
            	public void run()
            	{
            		if(webView != null)
            		{
            			webView.loadUrl(script);
            		}
            	}
        	});
        }
        
        public void evaluateJavascript(final String data,final long timeout)
        {
        	// Checked on the calling thread, before the task is posted, and again in the task, which
        	// is skipped if the WebView is gone by then.
        	if(webView == null)
            {
        		return;
            }
            else
            {
            	final String script = "javascript:" + data;

                webView.post(new Runnable() {
                    @Override
                    public void run() {
                    	if(webView == null) return;
                    	// The result string reaches the bridge together with the caller's timeout,
                    	// which is passed on unchanged.
                    	webView.evaluateJavascript(script, new ValueCallback<String>() {
                			@Override
                            public void onReceiveValue(String s) {
                                onResult(s);
                            }                    
                	            public void onResult(String s)
                	            {
                	            	PopUpsBridgeClass.OnJavaScriptEvaluation(s,timeout);
                	            }
                        });
                    }
                });
            }
        }
        
        /**
         * showPage(false, "") clears the show request and, when a view exists, swaps in a new
         * hidden one; E_VS_INVISIBLE is reported on every call, even if nothing was showing.
         */
        public void hideView()
        {
        	this.showPage(false,"");
        	
        	try	{
        	if(this.container != null)
        	{
        		this.container.setClickable(false);
        		
        	}
        	}	catch(	Exception e){}
        	
        	PopUpsBridgeClass.OnViewState(ViewState.E_VS_INVISIBLE.getValue());
        }
        
       	public void sendControllerEvent(int cmd, double mode){
        	// %f prints six decimals with a dot in every locale: cmd 3, mode 0.5 gives
        	// "onControllerEvent(3, 0.500000)".
        	String script = String.format(Locale.US, "onControllerEvent(%d, %f)",cmd,mode);
        	// Goes through executeJavascript, so the event is dropped when no web view exists.
        	executeJavascript(script);
        }
        
    	/**
    	 * Unlike destroyWebView, the view is detached from its container before being destroyed;
    	 * the page flags stay as they were.
    	 */
    	public void destroy()
    	{
    		if(  this.webView  != null )
        	{
        		this.webView.setVisibility(View.GONE);
        		this.manager.getLayout().removeView(this.container);
        		this.container.removeView(this.webView);
        		
        		this.webView.destroy();
        		this.webView = null;  
        		this.container = null;
        		
        	}
        	if( this.webClient != null ) 
        	{
        		this.webClient = null;
        	}
    	}
    	
        // Fits the view to the current display, keeping the aspect ratio of the bounds.
        public void refreshLayout()
        {
       	 // Any missing piece makes this a no-op rather than a partial resize.
       	 if(this.manager == null || this.manager.getActivity() == null || this.container == null || this.webView == null){
       		 return;
       	 }
       	 DisplayMetrics metrics = new DisplayMetrics();
       	 this.manager.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
       	
       	 int width = metrics.widthPixels;
       	 int height= metrics.heightPixels;
       	 int imgWidth = width;
       	 int imgHeight = height;
       	 int paddingLeft = 0;
       	 int paddingTop = 0;
       	 if(this.bounds !=null){
         	// Example in portrait 1080x1920 with bounds 40,100,400,300: bw is 480, and 40/480
         	// times 1080 gives paddingLeft 90; bh is 500, and 0.2 times (1920-84)/2 = 918 gives
         	// paddingTop 183; imgWidth is 1080-180 = 900 and imgHeight is 900*0.75 = 675.
         	int bw = this.bounds.paddingLeft*2 + this.bounds.width;
         	int bh = this.bounds.paddingTop*2 + this.bounds.height;
         	float paddingRatio = (float)this.bounds.paddingLeft/bw;
         	float scaledPaddingLeft = paddingRatio * width;
         	paddingLeft = (int)scaledPaddingLeft;
         	
       	 	if( height > width)
       	 	{
       	 		paddingRatio = (float)this.bounds.paddingTop/bh;
       	 		paddingTop = (int)(paddingRatio*((height - 84)/2));
       	 	}
       	 	imgWidth = (int)(width - scaledPaddingLeft*2);
         	
         	float aspectRatio = (float)this.bounds.height/this.bounds.width;
         	imgHeight = (int) (imgWidth*aspectRatio);
       	 	// In landscape, the height is centred instead, and a square display keeps paddingTop
       	 	// at 0; without bounds the view fills the display with no padding.
       	 	if(height < width)
       	 	{
       	 		paddingTop = (height-imgHeight)/2;
       	 	}
       	 }
       	 this.container.setPadding(paddingLeft, paddingTop, 0, 0);

       	 ViewGroup.LayoutParams params = this.webView.getLayoutParams();
         params.width = imgWidth;
         params.height = imgHeight;
         this.webView.setLayoutParams(params);
         
        }
        
        /**
         * Components are 0–255 and are packed by Color.argb.
         */
        public void setBackgroundColor(int a, int r ,int g, int b)
        {
        	this.webView.setBackgroundColor(Color.argb(a,r,g,b));
        }
        
        /**
         * E_SUCCESSFUL means only that the load was started. A hide request with no view returns
         * E_UNDEFINED and changes nothing but showRequested. Any other hide returns E_UNDEFINED
         * after rebuilding a blank hidden view.
         */
        public PopUpsError showPage(final boolean show, final String url)
    	{
    		PopUpsError ret = PopUpsError.E_UNDEFINED; 
    		this.showRequested = show;
            
    	    if (!show && this.webView == null) {
                return ret;
            }
    	    if(show)
    	    {
    	    	destroyWebView();
    	    	createWebView();
    	    	// Cleared so the posted task below keeps the new view GONE; handlePageFinished
    	    	// later makes it visible when a show is pending.
    	    	this.pageLoaded = false;
    	    	if(this.webView != null)
    	    	{
    	    		if(manager != null){
    		    		this.webView.loadUrl(url);
    		    		ret =  PopUpsError.E_SUCCESSFUL;
    	    		}
    	    	}
    	    	else{
    	    		ret =  PopUpsError.E_FAILED_TO_CREATE_WEBVIEW;
    	    	}
    	    	    
    	    }

            if (!show)
            {
        		destroyWebView();
        		this.createWebView();
            }
            
            // Reads pageLoaded when the task runs, so a page that finished in between is shown at
            // that point.
            this.manager.getActivity().runOnUiThread(new Runnable() {
					@Override
	               public void run() {
	                    
	                    if (PopUpsViewComponent.this.pageLoaded)
	                    {
	                        int visibility = show ? View.VISIBLE : View.GONE;
	                        PopUpsViewComponent.this.webView.setVisibility(visibility);
	                        PopUpsViewComponent.this.visibleOnPage = (visibility == View.VISIBLE);
	                    }else{
	                    	PopUpsViewComponent.this.webView.setVisibility(View.GONE);
	                        PopUpsViewComponent.this.visibleOnPage = false;
	                    }
	                }
	            });
    	    
    	
    	    // Re-fits the page layout on Surface Duo devices.
            if(this.webView != null  && this.manager != null && this.manager.getActivity()!=null && MainActivity.IsDeviceSurfaceDuo(this.manager.getActivity()) && !MainActivity.IsFoldableDevices() )
            {
            	// Posted so refreshLayout runs after the calls above, from the view's message
            	// queue.
            	this.webView.post(new Runnable() {
    				@Override
    				public void run() 
    				{
     					PopUpsViewComponent.this.refreshLayout();
    				}	
    			});
            }
            
    		return ret;
    	}
        
        /**
         * Branches are checked in order, and E_VS_NOT_DOWNLOAD is never returned; a fresh
         * component has no view, pageStarted false and pageLoaded false, so it gives
         * E_VS_INVISIBLE (1).
         */
        public int getViewState()
        {
        	int ret = ViewState.E_VS_UNDEFINED.getValue();
        	
        	if(this.webView!=null && this.showRequested){
        		ret = ViewState.E_VS_VISIBLE.getValue();
        	}
        	else if(this.webView!=null && !this.visibleOnPage && this.pageLoaded){
        		
        		ret = ViewState.E_VS_INVISIBLE.getValue();
        	}
        	
        	else if(this.pageStarted){
        		ret = ViewState.E_VS_INVISIBLE.getValue();
        	}
        	
        	else if(!this.pageLoaded){
        		ret = ViewState.E_VS_INVISIBLE.getValue();
        	}
        	return ret;
        }

        /**
         * Only sends redir('exit:') to the page while a show is requested; the result is false in
         * every case.
         */
        public Boolean handleBack()
        {
        	if(this.webView!=null && this.showRequested ){
				this.executeJavascript("redir('exit:');");
            }
        	return false;
        }
        
        /**
         * Bounds apply at once to the next createWebView; if a container exists, a new one is
         * built on the UI thread with the new padding, and the same web view is moved into it at
         * the new size.
         */
        public void setLayoutBounds(int x, int y, int width, int height)
        {
        	bounds = new LayoutBounds( x,  y,  width,  height);
        	this.manager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	if(PopUpsViewComponent.this.container != null)
                	{
                		PopUpsViewComponent.this.manager.getLayout().removeView(PopUpsViewComponent.this.container);
			            PopUpsViewComponent.this.container.removeView(PopUpsViewComponent.this.webView);
			            
			            PopUpsViewComponent.this.container = null;
            		 	
            		 	PopUpsViewComponent.this.container = new RelativeLayout(PopUpsViewComponent.this.manager.getActivity());

			   	 		PopUpsViewComponent.this.container.setPadding(PopUpsViewComponent.this.bounds.paddingLeft, PopUpsViewComponent.this.bounds.paddingTop, 0, 0);
			   	 		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
			   	 		PopUpsViewComponent.this.manager.getLayout().addView(PopUpsViewComponent.this.container,containerParams);
			   	 		PopUpsViewComponent.this.webParams.width = bounds.width;
			        	PopUpsViewComponent.this.webParams.height = bounds.height;
			   	 		PopUpsViewComponent.this.container.addView( PopUpsViewComponent.this.webView,  PopUpsViewComponent.this.webParams);
			   		
			   	 		PopUpsViewComponent.this.webView.bringToFront();
                	}
                }});

          
        }

        /**
         * x and y are kept as left and top padding, in pixels, alongside the width and height.
         */
        private class LayoutBounds {
            public int paddingLeft;
            public int paddingTop;
            public int width;
            public int height;
            
            public  LayoutBounds(int l,int t,int w, int h)
            {
            	paddingLeft = l;
            	paddingTop = t;
            	width = w;
            	height = h;
            	
            }
        }
        
}
