/*
 * Fragment host activity that passes a share result state to ShareManager.instance.finish.
 */
package com.elderia.android.common.mvc.activity;

import com.elderia.android.service.share.ShareManager;

public class ElderiaShareActivity extends ElderiaFragmentActivity {

	protected void willShareCompleted(int state) {
		ShareManager.instance.finish(state);
	}
	
}
