/*
 * Dialog that reports how it closed: exit(code) records a code and dismisses, and the dismiss
 * callback passes that code to an optional OnActionListener, so a dismissal not made through exit
 * reports ACTION_CANCEL.
 */
package com.norvezo.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class ActionDialog extends Dialog implements DialogInterface.OnDismissListener
{
	public static final int ACTION_OK = 0; 
	public static final int ACTION_CANCEL = -1; 
	
	private OnActionListener mOnActionListener; 
	private int mnExitCode = ACTION_CANCEL; 
	
	public ActionDialog(Context context)
	{
		super(context); 
	}
	
	public ActionDialog(Context context, int style)
	{
		super(context, style); 
	}
	
	public void setOnActionListener(OnActionListener listener)
	{
		mOnActionListener = listener; 
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, so it only works once the dialog has been created; a caller
        // setting its own dismiss listener replaces this one and the exit code is no longer
        // delivered.
        setOnDismissListener(this); 
    }
	
	public void exit(int exitCode)
	{
		mnExitCode = exitCode; 
		dismiss(); 
	}

	public void onDismiss(DialogInterface dialog)
	{
		if(mOnActionListener != null)
		{
			mOnActionListener.onExit(mnExitCode); 
		}
	}
	
	public interface OnActionListener
	{
		public void onExit(int exitCode); 
	}
}
