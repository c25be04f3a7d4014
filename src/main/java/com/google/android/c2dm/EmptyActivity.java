package com.google.android.c2dm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.drasadex.apps.R;

/**
 * Shows a push message that arrives while the app is in front (its "message" extra), in a
 * dialog titled with the app name; OK closes it and leaves the user on the screen they were on.
 */
public class EmptyActivity extends Activity {

	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showMessage(getIntent());
	}

	/** A message arriving while the last one is still shown replaces it. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showMessage(intent);
	}

	private void showMessage(Intent intent) {
		String message = intent.getStringExtra("message");
		if (message == null || message.length() == 0) {
			finish();
			return;
		}
		if (dialog != null) {
			dialog.setOnDismissListener(null);
			dialog.dismiss();
		}
		dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.app_name))
				.setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(getString(R.string.ok), null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.setOnDismissListener(null);
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}
}
