/*
 * Sends fire-and-forget GET reports. The constructor builds a shared tail of parameters (did from
 * main.getUDID, cv from the package version name, sv from the stored update version). report joins
 * the host, the caller's query string, that tail and a millisecond timestamp. asyncExec then runs
 * the request on a new thread whose outcome is only logged.
 */
package com.norvezo.main.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.norvezo.main.main;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Report { 
	
	Context mCtx = null; 
	HttpClient mHttp = null; 
	String mReportHost = "http://report.example/popstar/index.php";
	String mParamTail = null;

	public Report(Context ctx) { 
		if(ctx != null) {
			mCtx = ctx.getApplicationContext(); 
			mHttp = new DefaultHttpClient(); 
			
			// Build public params.
			try {
				PackageInfo pi = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0);
				mParamTail = makeParam("did", main.getUDID());
				mParamTail += appendParam("cv", pi.versionName);
				mParamTail += appendParam("sv", main.loadSharedString("update", "version", ""));
				
			} catch (PackageManager.NameNotFoundException e) {
				mParamTail = null;
			}
		}
	}
	
	public boolean report(String param) {
		// Null or blank params give false; true only means the request was started, not that it
		// succeeded.
		if(param == null || "".equals(param.trim())) {
			return false;
		}
		
		StringBuilder sb = new StringBuilder(mReportHost);
		// Uses "&" if the host already has a query, else "?"; for example report("a=1") yields
		// host?a=1&did=..&cv=..&sv=..&ts=...
		sb.append((mReportHost.indexOf('?') >= 0) ? "&" : "?");
		sb.append(param).append("&").append(mParamTail);
		sb.append("&ts=").append(Uri.encode(makeTimestamp()));
		
		Log.d("zzm-update", "" + sb.toString() );
		
		HttpGet get = new HttpGet(sb.toString());
		
		asyncExec(get);
		return true;
	}	
	
	public void asyncExec(final HttpGet get) {
		 new Thread(new Runnable() {
		        public void run() {
		        	try {
		        		mHttp.execute(get);
		        		Log.d("zzm-update", "update ok"); 
					} catch (Exception e) {
						Log.d("zzm-update", "update error"); 
					}
		        }
		    }).start(); 
	}
	
	private String makeParam(String key, String val) {
		// Only the value is URL-encoded; keys, like the caller's param in report, are used as
		// given.
		return key + "=" + Uri.encode(val);
	}
	
	private String appendParam(String key, String val) {
		return  "&" + key + "=" + Uri.encode(val);
	}
	
	private String makeTimestamp() {
		// Local time to the millisecond, which report encodes before appending.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		return sdf.format(new Date());
	}
}
