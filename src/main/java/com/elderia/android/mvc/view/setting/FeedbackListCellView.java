/*
 * Renders one feedback entry in a list and switches it between two text layouts when it is
 * clicked. bindModel fills the short and long content, the creation time and a reply line; the
 * reply's text and colour, the arrow icon and the status icon all depend on whether the feedback's
 * status is 1. setItemAnim counts clicks in flag and picks expandItemView or unexpandItemView by
 * the count's parity. Each of those builds the RotateAnimation that setItemAnim then configures
 * and starts. When the animation ends, animListener bakes the same rotation into the arrow bitmap,
 * and viewNeedRest clears the click state so a recycled cell starts over.
 */
package com.elderia.android.mvc.view.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaza.android.util.DateUtil;
import com.obdaza.android.util.image.BitmapHelper;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Feedback;
import com.elderia.android.mvc.view.ElderiaListCellViewRelativeLayout;

/**
 * 反馈ListCellView
 * 
 */
public class FeedbackListCellView extends ElderiaListCellViewRelativeLayout<Feedback> {
    /**
     * Layout inflated for each cell; FeedbackListView hands it to its base class as the cell
     * layout.
     */
    public static final int layoutId = R.layout.mvc_view_setting_feedback_list_cell_view;

    private TextView createTimeView;

    private TextView contentView;

    private TextView longContentView;

    private TextView replyContentView;

    private View feedbackIconView;

    public FeedbackListCellView(Context context) {
        super(context);
    }

    public FeedbackListCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackListCellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    ImageView arrowIconView;

    /**
     * Clicks since the last reset. setItemAnim and animListener read only its parity: an odd count
     * means unexpandItemView ran last and an even count means expandItemView ran last.
     */
    public int flag;

    /**
     * Set by expandItemView and cleared by unexpandItemView and viewNeedRest; FeedbackListView
     * reads it when a recycled cell is bound again.
     */
    public boolean isExpand;

    /**
     * True only when the bound model's status equals 1; it is recomputed on every bind.
     */
    private boolean resolved;

    /**
     * model 绑定View.
     */
    @Override
	protected void bindModel() {

		// A null model leaves every view as it was.
		if (model != null) {
			resolved = model.status == 1 ? true : false;
			// Reloading the arrow from a resource also discards any bitmap that earlier clicks
			// rotated.
			arrowIconView.setImageResource(resolved ? R.drawable.news_icon_goto
					: R.drawable.feedback_noreply_icon);
			contentView.setText(model.content);
			longContentView.setText(model.content);

			showView(feedbackIconView, resolved);

			createTimeView.setText(DateUtil.formatDate(model.created,
					"yyyy-MM-dd HH:mm"));
			// The reply line starts hidden after each bind; unexpandItemView is what shows it.
			showView(replyContentView, false);

			String replyContent = formatResStr(
					R.string.feedback_resolve_reply_content, model.replyContent);
			String unresolvedReplyContent = getResString(R.string.feedback_unresolved_reply_content);
			int txtColor = getResources().getColor(R.color.txt_red_faint);
			int txtColor1 = getResources().getColor(R.color.txt_gray_faint);

			// Resolved feedback shows the reply template filled with replyContent in the red
			// colour; any other status shows the fixed unresolved text in grey.
			String str = !resolved ? unresolvedReplyContent : replyContent;
			replyContentView.setText(str);
			replyContentView.setTextColor(resolved ? txtColor : txtColor1);
		}
	}

    /**
     * 展开item的View.
     */
    public void expandItemView() {
        // The pivot is the arrow's centre, but getWidth and getHeight are 0 before layout, which
        // puts the pivot at the top-left corner.
        anim = new RotateAnimation(0, -90, arrowIconView.getWidth() / 2, arrowIconView.getHeight() / 2);
        showView(contentView, true);
        showView(longContentView, false);
        showView(replyContentView, false);
        isExpand = true;
    }

    @Override
    public void loadView() {
        super.loadView();
        createTimeView = (TextView) getViewById(R.id.createTime);
        contentView = (TextView) getViewById(R.id.content);
        longContentView = (TextView) getViewById(R.id.longContent);
        replyContentView = (TextView) getViewById(R.id.replyContent);
        feedbackIconView = getViewById(R.id.feedbackIcon);
        arrowIconView = (ImageView) getViewById(R.id.arrowIcon);
    }

    /**
     * 点击动画设置.
     */
    public void setItemAnim() {
        // The first click after a reset makes flag 1 and calls unexpandItemView. The second makes
        // it 2 and calls expandItemView, and the pattern repeats.
        flag++;
        if (flag % 2 == 0) {
            expandItemView();
        } else {
            unexpandItemView();
        }

        // anim is assigned only by the two calls above, so they must run before it is configured;
        // otherwise the first click would find it null.
        anim.setAnimationListener(animListener);
        anim.setDuration(50);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        anim.setRepeatCount(0);
        arrowIconView.startAnimation(anim);
    }

    /**
     * 收缩ItemView.
     */
    public void unexpandItemView() {
        anim = new RotateAnimation(0, 90, arrowIconView.getWidth() / 2, arrowIconView.getHeight() / 2);
        showView(contentView, false);
        showView(longContentView, true);
        showView(replyContentView, true);
        isExpand = false;
    }

    private RotateAnimation anim;

    Animation.AnimationListener animListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            Bitmap bitmap;
            // The rotation animation does not keep its end state, so the bitmap itself is rotated
            // by the same angle. The cast requires the arrow's current drawable to be a
            // BitmapDrawable.
            BitmapDrawable bd = (BitmapDrawable) arrowIconView.getDrawable();
            // 因为按一下 旋转90度
            if (flag % 2 == 0) {
                bitmap = BitmapHelper.rotate(bd.getBitmap(), -90);
            } else {
                bitmap = BitmapHelper.rotate(bd.getBitmap(), 90);
            }

            arrowIconView.setImageBitmap(bitmap);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    };

    /**
     * 解绑View.
     */
    @Override
    public void viewNeedRest() {
        // Returns to zero clicks and not expanded, with the short content shown and the long
        // content and reply hidden.
        flag = 0;
        isExpand = false;
        showView(contentView, true);
        showView(longContentView, false);
        showView(replyContentView, false);
        super.viewNeedRest();
    }
}
