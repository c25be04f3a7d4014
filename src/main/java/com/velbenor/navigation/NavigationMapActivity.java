/*
 * Lets a screen hosted inside a NavigationGroupActivity start a new activity in its parent's group
 * under an ID that the parent's strAllID does not yet contain.
 */
package com.velbenor.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class NavigationMapActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
      }

	
	public void goNextHistory(String strID, Intent intent) {
    		//check ID exist at all tabs
			NavigationGroupActivity parent = (NavigationGroupActivity)getParent();
			if(parent.strAllID.contains(strID)) {
				// The loop takes the smallest suffix that is free; for example, if "Map" and
				// "Map0" are present but "Map1" is not, the loop stops at 1 and the ID becomes
				// "Map1".
				int i = 0;
				for(i = 0; i < 50000; i++) {
					if(parent.strAllID.contains(strID + i) == false) {
						break;
					}
				}
				strID += i;
			}
				final Window window = parent.group.getLocalActivityManager().startActivity(strID, intent);
				final View view = window.getDecorView();
				parent.group.replaceView(view, strID);
    	 }
}
