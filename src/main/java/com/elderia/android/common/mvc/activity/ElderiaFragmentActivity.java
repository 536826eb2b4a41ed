/*
 * Host activity for fragment controllers. initActivity binds context to the shared framework, sets
 * the root layout with its fragment container, and sets push/pop as the fragment change
 * animations. Lifecycle hooks report to AppContext: onStop records this activity, onRestart resets
 * app state, and exit unregisters the screen-off receiver. The navigation overloads repeat
 * ElderiaFragment's defaults and name this class as the host.
 */
package com.elderia.android.common.mvc.activity;

import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.activity.MvcFragmentActivity;
import com.obdaza.android.mvc.model.LasqueIntent;
import com.obdaza.android.util.anim.AnimTypeInterface;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.validation.animation.AnimType;

public class ElderiaFragmentActivity extends MvcFragmentActivity
{
	
	/**
	 * Root layout; fragments are placed in its R.id.fragment_container.
	 */
	public static final int layoutId = R.layout.mvc_activity_fragment_context_layout;
    
	@Override
	protected void initActivity() {
		context = AppContext.instance.framework;
		setRootView(ElderiaFragmentActivity.layoutId, R.id.fragment_container);
		
		setfragmentChangeAnim(AnimType.push, AnimType.pop);
	}
	
	@Override
	protected AnimTypeInterface getAnimType(String key)
	{
		// A null key returns null instead of being passed to AnimType.valueOf.
		return key == null ? null : AnimType.valueOf(key);
	}

	@Override
	protected void onApplicationWillExit() {
		// The receiver is unregistered before the superclass exit handling runs.
		AppContext.instance.unregisterScreenOffReceiver();
		super.onApplicationWillExit();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resets only after super.onRestart has completed.
		AppContext.instance.reset();
	}

	@Override
	protected void onStop() {
		// The activity is recorded before super.onStop runs.
		AppContext.instance.recordActivity(this);
		super.onStop();
	}

	public void presentActivity(LasqueIntent intent, boolean isGoHomeOnBack) {
		presentActivity(intent, AnimType.up, isGoHomeOnBack);	
	}
	
	public void filpModalNavigationActivity(ActivityController controller,
			boolean anim, boolean isPop) {
			filpModalNavigationActivity(ElderiaFragmentActivity.class, controller, anim, isPop);
	}

	public void presentModalNavigationActivity(ActivityController controller) {
		presentModalNavigationActivity(controller, false);
	}
	
	public void presentModalNavigationActivity(ActivityController controller,
			boolean isGoHomeOnBack) {
			presentModalNavigationActivity(controller, AnimType.up, AnimType.down, isGoHomeOnBack);
	}
	
	public void pushModalNavigationActivity(ActivityController controller) {
		pushModalNavigationActivity(controller, false);
	}
	
	public void pushModalNavigationActivity(ActivityController controller,
			boolean isGoHomeOnBack) {
			presentModalNavigationActivity(controller, AnimType.push, AnimType.pop, isGoHomeOnBack);
	}
	
	public void presentModalNavigationActivity(ActivityController controller,
			AnimTypeInterface enterType, AnimTypeInterface outType, boolean isGoHomeOnBack) {
		  presentModalNavigationActivity(ElderiaFragmentActivity.class, controller, enterType, outType, isGoHomeOnBack);
	}

}
