/*
 * One tile in the group member grid, showing an avatar, a name, a marker for the signed-in user
 * and a delete button. loadView sizes the tile to a quarter of the screen width, and
 * setGroupMember fills it and decides which markers show. Delete taps go to a delegate held only
 * through a weak reference. The strong delegate field is copied from that reference each time
 * setGroupMember runs, so a delegate set later takes effect on the next fill.
 */
package com.elderia.android.mvc.view.application.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.button.LasqueImageButton;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.GroupMember;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.widget.ElderiaThumb;

import java.lang.ref.WeakReference;

/**
 * @ClassName: GroupMemberCell
 */
public class GroupMemberCell extends ElderiaRelativeLayout implements
		View.OnClickListener {
	public final static int layoutId = R.layout.mvc_view_application_profile_group_member_cell;

	/**
	 * 组员事件委托
	 */
	public interface GroupMemberDelegate {
		public void onDeleteGroupMember(GroupMember member);
	}

	/**
	 * Snapshot of the weak delegate taken in setGroupMember; onClick reads only this field.
	 */
	protected GroupMemberDelegate delegate;
	/**
	 * Holds the delegate weakly, so this cell does not keep it alive.
	 */
	private WeakReference<GroupMemberDelegate> delegateRef;

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public GroupMemberCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public GroupMemberCell(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * @param context
	 */
	public GroupMemberCell(Context context) {
		super(context);
	}

	/**
	 * Returns null when no delegate was set or it has been collected.
	 */
	public GroupMemberDelegate getDelegate() {
		return delegateRef == null ? null : delegateRef.get();
	}

	private ElderiaThumb avatar;
	private TextView nameLabel;
	private ImageView masterIcon;
	private LasqueImageButton deleteButton;
	private GroupMember groupMember;
	private View gridWrap;

	@Override
	public void loadView() {
		super.loadView();
		gridWrap = getViewById(R.id.gridWrap);
		avatar = (ElderiaThumb) getViewById(R.id.groupMemberAvatar);
		nameLabel = (TextView) getViewById(R.id.groupMemberName);
		masterIcon = (ImageView) getViewById(R.id.masterIcon);
		deleteButton = (LasqueImageButton) getViewById(R.id.deleteButton);
		deleteButton.setOnClickListener(this);

		// four cells per row, square avatar plus the name below
		CameraSize size = context.getScreenSize();
		int margin = context.dip2px(4.0F);
		int nameHeight = context.dip2px(20.0F);
		int spacing = context.dip2px(15.0F);
		// Screen width minus three margins and two spacings, split over four tiles with integer
		// division. Example: width 1080 with margin 12, spacing 45 and name height 60 gives (1080
		// - 36 - 90) / 4 = 238, and a height of 238 + 60 = 298.
		size.width = (size.width - margin * 3 - spacing * 2) / 4;
		size.height = size.width + nameHeight;
		setSize(gridWrap, size);
		// Only the left and top sides get the margin.
		setMargin(gridWrap, margin, margin, 0, 0);
	}

	@Override
	public void onClick(View view) {
		// Checked before the double-tap guard; with no delegate snapshot, taps are ignored.
		if (delegate == null)
			return;

		if (LasqueViewHelper.isFastDoubleClick())
			return;

		switch (view.getId()) {
		case R.id.deleteButton:
			delegate.onDeleteGroupMember(this.groupMember);
			break;
		}
	}

	/**
	 * 设置组员事件委托
	 * 
	 * @param delegate
	 *            组员事件委托
	 */
	public void setDelegate(GroupMemberDelegate delegate) {
		// Passing null drops the reference; the snapshot in delegate is only replaced at the next
		// setGroupMember.
		if (delegate == null)
			delegateRef = null;
		else
			delegateRef = new WeakReference<GroupMemberDelegate>(delegate);
	}

	/**
	 * 设置组员
	 * 
	 * @param groupMember
	 *            组员
	 */
	public void setGroupMember(GroupMember groupMember, boolean showDeleteButton) {
		// A null member leaves the cell showing whatever it had.
		if (groupMember == null)
			return;
		this.groupMember = groupMember;
		this.delegate = getDelegate();
		avatar.setImageUrlAvatar(groupMember.user.avatar);
		// With no avatar URL, a default placeholder image replaces it.
		if (groupMember.user.avatar == null)
			avatar.setImageResource(R.drawable.common_other_avatar_gender);
		nameLabel.setText(groupMember.user.getNoteOrNickname());
		// Marks the member whose id matches the signed-in user; that member never gets a delete
		// button, even when showDeleteButton is true.
		boolean isMaster = groupMember.userId == UserManager.getUserId();
		masterIcon.setVisibility(isMaster ? View.VISIBLE : View.GONE);
		deleteButton.setVisibility(showDeleteButton && !isMaster ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void viewWillDestory() {
		setDelegate(null);
		super.viewWillDestory();
	}

}
