/*
 * Web page for an event, with an options button that opens a share action sheet for that event.
 * The URL comes from the inherited web fragment and the event comes from setEvent. The share
 * helper is built in loadView, so the event and the helper must both be in place before the
 * options button is tapped.
 */
package com.elderia.android.mvc.activity.application.event;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.ShareContent;
import com.elderia.android.common.mvc.model.ShareInfo;
import com.elderia.android.mvc.activity.common.WebFragment;
import com.elderia.android.mvc.activity.common.share.ShareFragmentPartial;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;

public class EventDetailWebFragment extends WebFragment
{
	private ShareInfo event;
	private ShareFragmentPartial sharePartial;

	@Override
	protected void loadView(ViewGroup mainViewGroup)
	{
		super.loadView(mainViewGroup);

		// Built after the web view has loaded, and attaches its share UI to the same root view
		// group.
		this.sharePartial = new ShareFragmentPartial(this);
		this.sharePartial.loadView(mainViewGroup);
	}

	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
	{
		super.navigatorBarLoaded(navigatorBar);
		this.setNavRightButton(this.getResString(R.string.option), ElderiaNavigatorBar.ElderiaNavButtonStyle.button);
	}

	@Override
	public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface navButton)
	{
		super.navigatorBarRightAction(navButton);

		ShareContent<ShareInfo> content = new ShareContent<ShareInfo>(this.event);
		this.sharePartial.showActionSheet(content, true, false, false, null);
	}

	public void setEvent(ShareInfo event)
	{
		this.event = event;
	}
}
