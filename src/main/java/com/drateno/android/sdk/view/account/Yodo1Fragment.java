/*
 * Base account fragment holding the hosting activity, cleared on destroy, plus a back hook
 * subclasses override.
 */
package com.drateno.android.sdk.view.account;

import android.app.Activity;
import android.app.Fragment;

public class Yodo1Fragment extends Fragment {
	
	public Yodo1AccountActivity activity;
	
	public void setActivity(Yodo1AccountActivity act) {
		activity = act;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity = null;
	}
	
	public void onBack(Activity activity) {
		
	}
}
