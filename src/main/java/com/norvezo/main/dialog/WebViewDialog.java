/*
 * Dialog showing either an HTML string or a URL in a WebView, sized from the screen width. create
 * or setContent stores the content and its type; onCreate builds the layout, configures the
 * WebView and then loads that content, so the content must be set before the dialog is first
 * shown. MyWebViewClient swaps between a loading panel and the WebView as pages start and finish,
 * and hides both when a load error was reported. It also hands links containing ".apk" to
 * main.downloadFromURL instead of loading them, and the close button exits with ACTION_CANCEL.
 */
package com.norvezo.main.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sqsy.og.zjfk.R;
import com.norvezo.main.main;

public class WebViewDialog extends BaseDialog implements 
	View.OnClickListener
{
	/**
	 * Width and height that onCreate scales against a width of 600 to size the dialog from the
	 * screen width.
	 */
	static final int BG_IMG_WIDTH = 587; 
	static final int BG_IMG_HEIGHT = 879; 
	
	WebView mWebView = null; 
	MyWebViewClient mClient = null; 
	String mContent = null; 
	int mnContentType = 0; 
	RelativeLayout mLoading = null; 
	
	public WebViewDialog(Context context)
	{
		super(context, R.style.NoBackDialog); 
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); 
        
        final DisplayMetrics dm = getContext().getResources().getDisplayMetrics(); 
        // Example: on a 1080x1920 screen the width is 1080*587/600 = 1056 and the height is
        // min(1920, 1080*879/600 = 1582) = 1582, so the ratio holds unless the screen is too
        // short.
        int maxWidth = dm.widthPixels * BG_IMG_WIDTH / 600; 
        int maxHeight = Math.min(dm.heightPixels, dm.widthPixels * BG_IMG_HEIGHT / 600); 
        ViewGroup.LayoutParams lay = new ViewGroup.LayoutParams(maxWidth, maxHeight); 
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dlg_webview, null), lay);
        
        // The inner view R.id.main gets the same size as the window content so it fills it.
        View bg = findViewById(R.id.main); 
        ViewGroup.LayoutParams layoutParam = bg.getLayoutParams(); 
        layoutParam.width = maxWidth; 
        layoutParam.height = maxHeight; 
        bg.setLayoutParams(layoutParam); 
        
        mWebView = (WebView) findViewById(R.id.web_view);
        mLoading = (RelativeLayout)findViewById(R.id.ctn_loading); 
        bindViewClickEvent(R.id.btn_close, this); 
		
        initWebView(); 
		// Type 0 loads mContent as an HTML string and type 1 as a URL; any other type, or null
		// content, leaves the WebView empty.
		if(mnContentType == 0)
		{
			showData(mContent); 
		}
		else if(mnContentType == 1)
		{
			showUrl(mContent); 
		}
    }
	
	protected void showUrl(String url)
	{
		if(url != null)
		{
			mWebView.loadUrl(url);
		}
	}
	
	protected void showData(String data)
	{
		Log.d("webview", "showdata:" + data); 
		if(data != null)
		{
			mWebView.loadData(data, "text/html; charset=UTF-8", null);
		}
	}
	
	protected void initWebView()
	{
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// Transparent so the dialog background shows behind the page.
		mWebView.setBackgroundColor(0x00000000);
		
		mClient = new MyWebViewClient(); 
		mWebView.setWebViewClient(mClient); 
		mWebView.getSettings().setJavaScriptEnabled(true); 
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.btn_close)
		{
			exit(ACTION_CANCEL); 
		}
	}

	/**
	 * Only stores the values; they are read in onCreate, so calling this after the dialog is first
	 * shown does not change what is loaded.
	 */
	public void setContent(int type, String content)
	{
		mnContentType = type; 
		mContent = content; 
	}
	
	public static WebViewDialog create(Context ctx, int type, String content)
	{
		WebViewDialog dlg = new WebViewDialog(ctx);
		dlg.setContent(type, content); 
		return dlg; 
	}
	
	public class MyWebViewClient extends WebViewClient
	{
		/**
		 * Set by onReceivedError and reset at each page start, so onPageFinished knows whether the
		 * current load failed.
		 */
		boolean mError = false; 
		
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Any URL containing ".apk" anywhere is downloaded as "new.apk"; returning true keeps
			// the WebView from loading it, while false lets every other link load inside this
			// WebView.
			if (url.indexOf(".apk") != -1)
			{
				Toast.makeText(view.getContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\u3124\ufffd\ufffd\u675e\u6212\u8151\u951b\ufffd\u7487\u98ce\ufffd\ufffd\ufffd\ufffd\ufffd...", Toast.LENGTH_LONG).show();
				main.downloadFromURL(url, "new.apk", false);
				return true;
			}
			
			return false; 
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			Log.d("zzm", "onPageStarted, url=" + url); 
			mWebView.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE); 
			mError = false; 
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			Log.d("zzm", "onPageFinished"); 
			if(mError)
			{
				// On error both the page and the loading panel are hidden, leaving only the rest
				// of the dialog.
				mWebView.setVisibility(View.INVISIBLE);
				mLoading.setVisibility(View.INVISIBLE); 
			}
			else
			{
				mWebView.setVisibility(View.VISIBLE);
				mLoading.setVisibility(View.INVISIBLE); 
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{ 
		  super.onReceivedError(view, errorCode, description, failingUrl);
		  Log.d("zzm", "onReceivedError"); 
		  mError = true; 
		  
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// Cancelling makes the WebView stop loading any page whose certificate check fails.
			handler.cancel();
			Log.d("zzm", "onReceivedSslError");
		}
	}
}
