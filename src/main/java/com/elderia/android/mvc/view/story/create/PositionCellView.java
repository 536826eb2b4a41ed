/*
 * Button that switches location lookup on and off and shows its state: closed, working, error,
 * unsupported, or the resolved address. setService registers this view as a listener only when
 * location is enabled, and otherwise shows the unsupported state. A click stops a running lookup
 * that has no error, or else clears the error and restarts the provider. The service callbacks
 * then show either an error, after retries run out, or the full address. Destroying the view
 * destroys the service.
 */
package com.elderia.android.mvc.view.story.create;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueTextButton;
import com.obdaza.android.util.CameraHost;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.LocationAddress;
import com.elderia.android.service.account.LocationService;

/**
 * Story 创建页面 定位 View
 * 
 */
public class PositionCellView extends LasqueTextButton implements View.OnClickListener,
BaseService2.ServiceListener
{
	/**
	 * 定位信息
	 */
	private LocationService locationService;
	
	/**
	 * Last resolved address; null before the first success and after the user turns lookup off.
	 */
	private LocationAddress location;
	
	/**
	 * When null, setEnableState changes only the text and leaves the icon alone.
	 */
	private CameraHost drawableHelper;
	
	/**
	 * Set once an error can no longer be retried, so the next click restarts the provider instead
	 * of stopping it.
	 */
	private boolean serviceError;
	
    public PositionCellView(Context context)
    {
        super(context);
    }

    public PositionCellView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PositionCellView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    private void setEnableState(boolean enable)
    {
    	int enableTextResId = R.string.location_state_closed;
    	int enableIconResId = R.drawable.storyboard_icon_location;
    	if(enable)
    	{
    		enableTextResId = R.string.location_state_working;
    		enableIconResId = R.drawable.story_icon_location;
    	}
    	
    	setText(enableTextResId);
    	
    	if(drawableHelper != null)
    	{
    		Drawable drawable = drawableHelper.getDrawable(enableIconResId);
    		Drawable[] drawables = getCompoundDrawables();
    		// Replaces only the left drawable and keeps the top, right and bottom ones.
    		setCompoundDrawables(drawable,drawables[1],drawables[2],drawables[3]);
    	}
    }
    
    /**
     * @return the location
     */
    public LocationAddress getLocation()
    {
    	return location;
    }

	@Override
	protected void initView() 
	{
		drawableHelper = AppContext.getFramework();
		super.initView();
	}

	@Override
    public void loadView()
    {
        super.loadView();
        setOnClickListener(this);
    }

	@Override
	public void onClick(View v) 
	{
		// The keyboard is hidden before the double-click filter, so even ignored taps hide it.
		AppContext.getFramework().hideSoftInput();
		if(LasqueViewHelper.isFastDoubleClick()) return;
		// Without a service, or with location disabled, a click does nothing else.
		if(locationService == null) return;
		
		if(locationService.isLocationEnabled())
		{
			// A running, error-free lookup is stopped; a paused or failed one is restarted.
			if(!locationService.isPaused() && !serviceError)
			{
				location = null;
				locationService.reset();
				setEnableState(false);
			}
			else
			{
				serviceError = false;
				setEnableState(true);
				setText(R.string.location_state_working);
				locationService.startProvider();
			}
		}
		
	}

	@Override
	public void onServiceError(String message) 
	{	
		// While tryRequest reports a retry, the error is ignored and the text stays unchanged.
		if(locationService.tryRequest()) return;
		
		serviceError = true;
		setText(R.string.location_state_error);
	}

	@Override
	public void onServiceSucceed(boolean useCache)
	{
		// Each success replaces the stored address, whether or not the result came from a cache.
		location = locationService.buildTypeCodeMap();
		setText(location.fullAddress);
	}
	
	/**
	 * @param locationService the locationService to set
	 */
	public void setService(LocationService locationService) 
	{
		this.locationService = locationService;
		
		// A null or disabled service gets the closed state first, and the unsupported text then
		// overrides the closed text.
		if(this.locationService != null && this.locationService.isLocationEnabled())
		{
			this.locationService.addDelegate(this);
		}
		else
		{
			setEnableState(false);
			setText(R.string.location_state_unsupport);
		}
		
	}

	@Override
	public void viewWillDestory() 
	{
		if(locationService != null)
		{
			// Clearing the reference after destroying the service makes later clicks return at the
			// null check.
			locationService.destory();
			locationService = null;
		}
		
		super.viewWillDestory();
	}
}
