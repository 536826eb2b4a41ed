/*
 * Header showing the current user's avatar, nickname, account name and a verified badge. Once the
 * view has loaded it fills itself from UserManager's current user and registers as a user state
 * listener, so each later user change re-runs the same fill. The listener is removed when the view
 * is about to be destroyed. Child views are bound in loadView, which must run before viewDidLoad
 * and before any state callback.
 */
package com.elderia.android.mvc.view.application.entry;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdaza.android.util.image.LasqueRemoteImageView;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;

/**
 * 主程序头部
 *
 */
public class ApplicationHeader extends ElderiaRelativeLayout implements UserManager.UserStateListener {
    public static final int layoutId = R.layout.mvc_view_application_entry_header;

    private LasqueRemoteImageView avatarView;
    private TextView nicknameView;
    private TextView accountView;
    private View vipIcon;

    public ApplicationHeader(Context context) {
        super(context);
    }

    public ApplicationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApplicationHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置用户信息
     * @param user
     */
    private void setUserModel(User user) {
        // A null user leaves the previous texts and images untouched rather than clearing them.
        if (user == null) return;

        nicknameView.setText(user.getNoteOrNickname());
        accountView.setText(String.format("(%s)", user.getDisplayName()));

        // The badge shows when either email or mobile is verified; for example, email false and
        // mobile true still shows it.
        showView(vipIcon, user.emailVerified || user.mobileVerified);
        // A local avatar chosen by gender is set before the remote avatar URL is applied to the
        // same view.
        avatarView.setImageResource(user.getGenderType().getAvatarResId());

        avatarView.setImageUrl(UserManager.getImageUrl(user.avatar));
    }

	/**
	 * 加载视图
	 */
	@Override
	public void loadView()
	{
        super.loadView();
        avatarView = getViewById(R.id.avatar);
        nicknameView = getViewById(R.id.nicknameView);
        vipIcon = getViewById(R.id.vipIcon);

        accountView = getViewById(R.id.accountView);
	}

	/**
	 * 当用户状态变化
	 */
    @Override
    public void onCurrentUserStateChanged(User user) {
        setUserModel(user);
    }

	/**
	 * 视图加载完成
	 */
	@Override
	public void viewDidLoad()
	{
        super.viewDidLoad();
        // The radius is half of this header's own width, not the avatar's; at a header width of
        // 200 px it is 100.
        avatarView.setCornerRadius((int) (getWidth() * 0.5));
        avatarView.setStroke(Color.WHITE, context.dip2px(3.0F));

        setUserModel(UserManager.instance.prefsEditor());
        UserManager.instance.addUserStateListener(this);
    }

	/**
	 * 视图将要释放
	 */
	@Override
	public void viewWillDestory()
	{
		super.viewWillDestory();
        UserManager.instance.removeUserStateListener(this);
	}
}
