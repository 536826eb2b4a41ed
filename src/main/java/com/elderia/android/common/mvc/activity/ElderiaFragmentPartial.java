/*
 * Delegate bound to one ElderiaFragment. The constructor hands the fragment to ActivityDelegate,
 * points context at the shared framework, and keeps a typed reference that getFragment returns.
 * onDestroyView clears that reference, so getFragment returns null afterward. Its navigation
 * overloads repeat ElderiaFragment's defaults and host class.
 */
package com.elderia.android.common.mvc.activity;

import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.activity.ActivityDelegate;
import com.obdaza.android.util.anim.AnimTypeInterface;
import com.elderia.android.app.AppContext;
import com.elderia.android.validation.animation.AnimType;

public class ElderiaFragmentPartial extends ActivityDelegate
{

    /**
     * Typed copy of the constructor argument; it is null once onDestroyView has run.
     */
    private ElderiaFragment fragment;
    
    public ElderiaFragmentPartial(ElderiaFragment activity)
    {
        super(activity);
        this.context = AppContext.getFramework();
        this.fragment = activity;
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Cleared after the superclass teardown, so callers of getFragment must handle null from
    	// this point on.
    	this.fragment = null;
    }
    
    public ElderiaFragment getFragment()
    {
        return this.fragment;
    }
    
    public void presentModalNavigationActivity(ActivityController controller)
    {
        presentModalNavigationActivity(controller, false);
    }
    
    public void presentModalNavigationActivity(ActivityController controller, boolean isGoHomeOnBack)
    {
        presentModalNavigationActivity(controller, AnimType.up, AnimType.down, isGoHomeOnBack);
    }
    
    public void pushModalNavigationActivity(ActivityController controller)
    {
        pushModalNavigationActivity(controller, false);
    }
    
    public void pushModalNavigationActivity(ActivityController controller, boolean isGoHomeOnBack)
    {
        // Push reuses the present path with the push/pop animation pair.
        presentModalNavigationActivity(controller, AnimType.push, AnimType.pop, isGoHomeOnBack);
    }
    
    public void filpModalNavigationActivity(ActivityController controller, boolean isPop)
    {
        // Flips with anim set to false.
        filpModalNavigationActivity(controller, false, isPop);
    }
    
    public void filpModalNavigationActivity(ActivityController controller, boolean anim, boolean isPop)
    {
        filpModalNavigationActivity(ElderiaFragmentActivity.class, controller, anim, isPop);
    }
    
    public void presentModalNavigationActivity(ActivityController controller, AnimTypeInterface enterType, AnimTypeInterface outType, boolean isGoHomeOnBack)
    {
        presentModalNavigationActivity(ElderiaFragmentActivity.class, controller, enterType, outType, isGoHomeOnBack);
    }
}
