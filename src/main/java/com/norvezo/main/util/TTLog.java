/*
 * Wraps android.util.Log so each level writes only when main.isDebug() returns true; otherwise
 * nothing is logged and 0 is returned in place of Log's result.
 */
package com.norvezo.main.util;

import android.util.Log;

import com.norvezo.main.main;

/** 
 * Android Log 增加条件Debug开关
 */
public class TTLog
{
	public static int v(String tag, String msg)
	{
		return main.isDebug() ? Log.v(tag, msg) : 0; 
	}
	
	public static int d(String tag, String msg)
	{
		return main.isDebug() ? Log.d(tag, msg) : 0; 
	}
	
	public static int i(String tag, String msg)
	{
		return main.isDebug() ? Log.i(tag, msg) : 0; 
	}

	public static int w(String tag, String msg)
	{
		return main.isDebug() ? Log.w(tag, msg) : 0; 
	}
	
	public static int e(String tag, String msg)
	{
		return main.isDebug() ? Log.e(tag, msg) : 0; 
	}
}
