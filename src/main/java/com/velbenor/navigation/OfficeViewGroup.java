/*
 * Chooses the first screen of the office tab. With exactly one branch in Constants.branchlist, it
 * opens that branch's details directly; otherwise it opens the office list. Either way, the
 * started activity's window view is embedded through replaceView.
 */
package com.velbenor.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zentezo.constants.Constants;
import com.zentezo.ui.office.OfficeDetails;
import com.zentezo.ui.office.OurOffice;

public class OfficeViewGroup extends NavigationGroupActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null list, an empty list or a list with several entries all fall through to the office
		// list.
		if(Constants.branchlist!=null && Constants.branchlist.size()==1)
		{
			Intent intent = new Intent(OfficeViewGroup.this, OfficeDetails.class);
			intent.putExtra("OFFICE", Constants.branchlist.get(0).getname());
			intent.putExtra("action", 3);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The same fixed ID that keys the embedded activity in the local activity manager is
			// passed to replaceView.
			final Window window = getLocalActivityManager().startActivity("OfficeDetails", intent);
			final View view = window.getDecorView();
			replaceView(view, "OfficeDetails");
		}
		else
		{
			Intent intent = new Intent(OfficeViewGroup.this, OurOffice.class);
			intent.putExtra("OFFICE","Example Branch");
			intent.putExtra("action", 3);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			final Window window = getLocalActivityManager().startActivity("OurOffices", intent);
			final View view = window.getDecorView();
			replaceView(view, "OurOffices");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
