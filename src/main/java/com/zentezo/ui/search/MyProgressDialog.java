/*
 * A spinner progress dialog that shows the app's loading text and cannot be dismissed by the user,
 * so its owner must close it.
 */
package com.zentezo.ui.search;

import android.app.ProgressDialog;
import android.content.Context;

import com.drasadex.apps.R;

public class MyProgressDialog extends ProgressDialog 
{
	public final static int PROGRESS_DIALOG = 10;
	
	public MyProgressDialog(Context context)
	{
		super(context);

		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage(context.getResources().getString(R.string.loading));
		setCancelable(false);		
	}
}
