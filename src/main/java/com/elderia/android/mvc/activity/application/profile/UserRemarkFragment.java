/*
 * Edit screen for the remark name and message shown for a friend. setUser must be called before
 * viewDidLoad, which fills the fields from that user. The right nav button writes the fields into
 * the same User object, posts them to "/friend/note", and on an ok response notifies the origin
 * fragment with this class's hashCode and goes back. UserProfileFragment matches that code and
 * rebinds from the updated object.
 */
package com.elderia.android.mvc.activity.application.profile;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.obdaza.android.mvc.view.widget.LasqueTextareaCombo;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;
import com.elderia.android.mvc.view.widget.ValidateTextField;

public class UserRemarkFragment extends ElderiaFragment {
	public static final int layoutId = R.layout.application_profile_user_remark_fragment;
	
	private ValidateTextField nameField;
	private LasqueTextareaCombo messageField;
	private User user;

	public UserRemarkFragment() {
		setRootViewLayoutId(layoutId);
	}
	
	@Override
	protected void loadView(ViewGroup rootView) {
		super.loadView(rootView);
		nameField = (ValidateTextField)getViewById(R.id.remarkName);
		messageField = (LasqueTextareaCombo)getViewById(R.id.remarkMessage);
		messageField.setPlaceholder(R.string.profile_remark_message_hint);
		// The message is limited to 70 characters, and the keyboard shows a Done action.
		messageField.setMaxLength(70);
		messageField.setImeOptions(EditorInfo.IME_ACTION_DONE);
	}
	
	@Override
	protected void viewDidLoad(ViewGroup rootView) {
		super.viewDidLoad(rootView);
		nameField.setText(user.noteName);
		messageField.setText(user.noteMsg);
	}
	
	@Override
	public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface nbbi) {
		// onBack runs before the base back handling, as in UserProfileFragment.
		onBack();
		super.navigatorBarBackAction(nbbi);
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
		setTitle(R.string.profile_title_remark);
		setNavRightButton(getResString(R.string.complete), 
				ElderiaNavigatorBar.ElderiaNavButtonStyle.highlight);
		showBackButton(true);
	}

	@Override
	public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface nbbi) {
		hubShow(R.string.request_loading);
		// The caller's User object is updated before the request, and toUserParams builds the
		// request body from it.
		this.user.noteName = this.nameField.getTextOrEmpty();
		this.user.noteMsg = this.messageField.getText();
		UserManager.instance.postRequest("/friend/note", 
				new ApiParams(this.user.toUserParams()), 
				true, new ApiResponse(){
					@Override
					public void ok(ApiResponse response) {
						// UserProfileFragment.onRefreshData compares against this exact value to
						// rebind its views.
						refreshOriginFragment(UserRemarkFragment.class.hashCode());
						navigatorBarBackAction(null);
					}
		});
	}

	public void setUser(User user) {
		this.user = user;
	}
}
