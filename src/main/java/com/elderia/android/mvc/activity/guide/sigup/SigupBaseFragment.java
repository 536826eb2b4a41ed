/*
 * Base class shared by every signup step. It holds the ApiParams that the steps fill in and the
 * signup type. pushFragment gives both to the next step, so all steps write into one params object
 * and the final request sees everything collected. Pressing the left navigator button or back
 * opens the same cancel confirmation, and confirming presents LoginActivity.
 */
package com.elderia.android.mvc.activity.guide.sigup;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.LasqueViewHelper.AlertDelegate;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar.NavigatorBarButtonInterface;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.mvc.activity.guide.LoginActivity;
import com.elderia.android.validation.animation.AnimType;

public abstract class SigupBaseFragment extends ElderiaFragment {
	
	/** 注册API参数  **/
	protected ApiParams params = new ApiParams();

	/**
	 *  注册方式 
	 */
	protected SigupType sigupType;
	
	/**
	 * The ids are 1 for Email and 2 for Phone. The entry fragment sets the type, and pushFragment
	 * copies it to each later step.
	 */
	public enum SigupType{
		/** 邮件  **/
		Email(1),
		/** 手机  **/	
		Phone(2);
		private int id = 0;
		SigupType(int i){
			this.id = i;
		}
		
		public final int getId(){
			return id;
		}
	}
	
	/**
	 * 取消注册操作
	 */
	protected void cancelSigupAction(){
		// Only the confirm callback is overridden. Dismissing or cancelling the dialog leaves the
		// user on the current step with params intact.
		LasqueViewHelper.alert(new AlertDelegate() {
			
			@Override
			public void onAlertConfirm(AlertDialog dialog) {
				presentActivity(LoginActivity.class, AnimType.down,true);
			}
		}, getActivity(), "取消注册", "我不想注册了", "取消", "确定");
	}
	
	@Override
	public void navigatorBarLeftAction(NavigatorBarButtonInterface nbbi) {
		cancelSigupAction();
	}
	
	@Override
	protected void navigatorBarLoaded(LasqueNavigatorBar navigationBar) {
		super.navigatorBarLoaded(navigationBar);
		// Every step shows the cancel text on the left button, and its dot is hidden.
		setNavLeftButton(R.string.cancel).showDot(false);
	}
	
	@Override
	public boolean onBack() {
		// The base back handling runs first. After that, every back press leads into the same
		// cancel confirmation as the left button, and false is returned in every case.
		super.onBack();
		cancelSigupAction();
		return false;
	}
	
	@Override
	protected void viewDidLoad(ViewGroup root) {
		super.viewDidLoad(root);
		// The soft input binding is done after the base view setup, for every signup step.
		bindSoftInputEvent();
	}
	

	public void pushFragment(SigupBaseFragment fragment) {
		// The type and params must be set before the base push so the next fragment has them when
		// it loads. The params reference is passed as is, not cloned.
		fragment.setSigupType(sigupType);
		fragment.setParams(params);
		super.pushFragment(fragment);
	}
	
	public void setSigupType(SigupType sigupType) {
		this.sigupType = sigupType;
	}

	public void setParams(ApiParams params) {
		this.params = params;
	}

}
