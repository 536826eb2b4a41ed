/*
 * Shows a story's images in a pager. The title holds the story's date and a current-of-total
 * counter, and a status bar is bound to the story. Callers set model and the starting index before
 * the view loads. An optional ListCache makes deletion possible: setStoryService registers the
 * viewer's delegate on it, and confirming the alert deletes the story through it.
 */
package com.elderia.android.mvc.activity.story;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.elderia.android.R;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.mvc.activity.common.PhotoViewerFragment;
import com.elderia.android.mvc.view.story.StoryPhotoViewerStatusbar;

public class StoryPhotoViewerFragment extends PhotoViewerFragment
{
    public static final int layoutId = R.layout.story_photo_viewer_fragment;


    /**
     * Must be set before the view loads. getCurrentStoryId, isLoginUser and getPhotoTotal read it,
     * and the last two also read its user and images.
     */
    public Story model;

    private StoryPhotoViewerStatusbar statusBar;

    private ListCache<Story> storyService;

    public StoryPhotoViewerFragment()
    {
        setRootViewLayoutId(layoutId);
    }

    @Override
    protected void loadView(ViewGroup rootView)
    {
        super.loadView(rootView);

        statusBar = getViewById(R.id.statusBar);
    }

    @Override
    protected void viewDidLoad(ViewGroup rootView)
    {
        super.viewDidLoad(rootView);

        if (model != null)
        {
            titleView.setDate(model.created);

            if (model.images != null)
            {
                // index is zero-based, so index 2 of 5 images shows "3/5".
                titleView.setSecondText(String.format("%s/%s", index + 1, this.model.images.size()));

                pagerView.setModelList(model.images);
                pagerView.reloadData();
                pagerView.setCurrentItemRightNow(index);
            }

            statusBar.setModel(model);
        }
    }

    @Override
    public void onSingleTapConfirmed()
    {
        super.onSingleTapConfirmed();
        // After the inherited tap handling, the status bar slides in step with whether the photo
        // nav bar is now hidden.
        statusBar.pullWithAnim(photoNavbar.isHidden());
    }

    @Override
    public void onAlertConfirm(AlertDialog alert)
    {
        // Without an attached service, confirming the alert does nothing.
        if (storyService != null)
        {
            this.hubShow(R.string.story_deleting);
            storyService.deleteItem(model);
        }
    }

    @Override
    protected long getCurrentStoryId()
    {
        return model.storyId;
    }

    @Override
    protected boolean isLoginUser()
    {
        // True only when the story's author id equals the logged-in user's id.
        return model.user.userId == UserManager.getUserId();
    }

    @Override
    protected int getPhotoTotal()
    {
        return model.images.size();
    }

    public void setStoryService(ListCache<Story> storyService)
    {
        // Any previous service is detached first, so the delegate is registered on at most one
        // service. Passing null only clears it.
        removeStoryService();
        this.storyService = storyService;
        if (this.storyService != null) this.storyService.addDelegate(getStoryServiceDelegate());
    }

    @Override
    protected void removeStoryService()
    {
        // The inherited cleanup runs only when a service was attached.
        if (storyService != null)
        {
            storyService.removeDelegate(getStoryServiceDelegate());
            storyService = null;
            super.removeStoryService();
        }
    }

}
