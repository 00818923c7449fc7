/*
 * Dialog base that passes the context and style on to ActionDialog and lets subclasses wire a
 * click listener to a view by its id.
 */
package com.norvezo.main.dialog;

import android.content.Context;
import android.view.View;

public class BaseDialog extends ActionDialog
{
	public BaseDialog(Context context, int style)
	{
		super(context, style); 
	}

	protected void bindViewClickEvent(int id, View.OnClickListener listener)
	{
		findViewById(id).setOnClickListener(listener); 
	}
}
