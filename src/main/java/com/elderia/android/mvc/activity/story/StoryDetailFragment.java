/*
 * Shows the detail screen for one story and hands the view work to StoryDetailFragmentPartial. In
 * viewDidLoad it picks where the story comes from: a story already set, a notification message to
 * mark as read, or a story id to fetch, in that order. Callers set story, message or storyId
 * before the view loads. The preview layout covers the screen until a story is bound, and the
 * empty view appears when no story can be obtained. Fetched stories pass through
 * LoadStoryListener, which stores the story and then asks the partial to bind it.
 */
package com.elderia.android.mvc.activity.story;

import android.view.ViewGroup;
import android.view.animation.Animation;

import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.anim.AnimationHelper;
import com.obdaza.android.util.anim.AnimationListenerAdapter;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.NotificationMessage;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.common.EmptyView;

public class StoryDetailFragment extends ElderiaFragment
{
    public static final int layoutId = R.layout.story_detail_fragment;

    // 前个Fragment (由于回调关系)
    public ActivityController preFregment;

    /**
     * When this is set before the view loads, no request is made and the preview is hidden at
     * once. Otherwise LoadStoryListener fills it after a valid response.
     */
    public Story story;

    /**
     * Second source, used only when story is null. Its messageId is posted to /message/read, and
     * the response is expected to carry the story under the "story" key.
     */
    public NotificationMessage message;

    /**
     * Third source, used only when story and message are both null and this id is positive.
     */
    private long storyId;

    /**
     * 预览
     */
    ElderiaRelativeLayout previewLayout;


    private EmptyView emptyView;

    private StoryDetailFragmentPartial partial;

    public StoryDetailFragment()
    {
        setRootViewLayoutId(layoutId);
    }

    @Override
    protected void loadView(ViewGroup rootView)
    {
        super.loadView(rootView);

        previewLayout = getViewById(R.id.loadPreView);
        
        emptyView = getViewById(R.id.emptyView);
        // The empty view starts hidden with the removed-story text already set, so any later
        // failure only has to show it.
        emptyView.showView(false);
        emptyView.setInfo(R.string.story_detail_removed);

        partial = new StoryDetailFragmentPartial(this);
        partial.loadView(rootView);
    }

    @Override
    public void navigatorBarBackAction(LasqueNavigatorBar.NavigatorBarButtonInterface button)
    {
        // onBack runs first so the previous screen is refreshed on either exit path. After that, a
        // non-empty back stack pops one level, and otherwise the whole activity is dismissed.
        onBack();
        if (backStackEntryCount() > 0)
        {
            super.navigatorBarBackAction(button);
        }
        else
        {
            dismissActivityWithAnim();
        }
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar)
    {
        super.navigatorBarLoaded(navigatorBar);
        setTitle(R.string.story_detail_title);
        showBackButton(true);
    }

    @Override
    public boolean onBack()
    {
        if (preFregment != null)
        {
            preFregment.onRefreshData(0);
        }
        return super.onBack();
    }

    @Override
    public void onDestroy()
    {
        preFregment = null;
        partial.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        preFregment = null;
        partial.onDetach();
        super.onDetach();
    }

    public void setStoryId(long id)
    {
        storyId = id;
    }

    @Override
    protected void viewDidLoad(ViewGroup rootView)
    {
        super.viewDidLoad(rootView);

        // The sources are checked in priority order, and each branch returns, so at most one
        // request is made.
        if (story != null)
        {
            this.previewLayout.showView(false);
            partial.viewDidLoad(rootView);
            return;
        }

        if (message != null)
        {
            UserManager.instance.postRequest("/message/read", new ApiParams("messageid", Long.valueOf(message.messageId)),
                    true, new LoadStoryListener());
            return;
        }

        if (this.storyId > 0)
        {
            long tmpId = this.storyId;
            UserManager.instance.getRequest("/story/getone?story_id=" + tmpId, true, new LoadStoryListener());
            return;
        }

        // Reached only when there is no story, no message and no positive id.
        emptyView.showView(true);
    }

    private class LoadStoryListener extends ApiResponse
    {
        @Override
        public void ok(ApiResponse response)
        {
            // A missing story, or one whose storyId is zero or negative, is treated as a failed
            // load and goes to oom, which shows the empty view.
            Story tmpStory = response.getJsonWithType("story", Story.class);
            if (tmpStory == null || tmpStory.storyId <= 0)
            {
                oom(response);
                return;
            }
            // The story must be stored before the partial's viewDidLoad, because that method reads
            // fragment.story to feed the header, content and comment service.
            story = tmpStory;
            partial.viewDidLoad(null);

            // The preview is hidden only when the 300 ms animation ends, not when it starts, so
            // the transition plays out over the newly bound detail.
            Animation anim = AnimationHelper.createAlphaAnimation(true, 300);
            anim.setAnimationListener(new AnimationListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    previewLayout.showView(false);
                }
            });
            previewLayout.startAnimation(anim);
        }

        @Override
        public void oom(ApiResponse response)
        {
            // The empty view is shown before the inherited failure handling runs.
            emptyView.showView(true);
            super.oom(response);
        }

    }

}
