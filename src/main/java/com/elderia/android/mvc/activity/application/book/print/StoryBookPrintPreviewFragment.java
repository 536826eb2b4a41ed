/*
 * Shows a print preview of an order by loading its pages one at a time into `shotView`, then lets
 * the user continue to order creation. The order comes either from `setOrder` or, given only an
 * `sn`, from `PrintPreviewService` once `serviceDelegate` reports success. Each finished load is
 * captured at `snapSize` and cropped on a background thread; `snapDelegate` then stores a preview
 * key on the page's `LoadTask`. Both the finish and error callbacks advance `pageIndex` and call
 * `showPage`, so the pages are walked in order until the service returns no page or an already
 * finished one.
 */
package com.elderia.android.mvc.activity.application.book.print;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.obdaza.android.util.CameraSize;
import com.obdaza.android.util.anim.AnimationHelper;
import com.obdaza.android.util.anim.AnimationListenerAdapter;
import com.elderia.android.R;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.LoadTask;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.model.type.ImageAlignment;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.image.CropTask;
import com.elderia.android.mvc.activity.application.book.order.OrderCreateFragment;
import com.elderia.android.mvc.view.ElderiaRelativeLayout;
import com.elderia.android.mvc.view.application.book.PrintPreviewShotView;
import com.elderia.android.mvc.view.application.book.PrintPreviewTable;
import com.elderia.android.mvc.view.common.EmptyView;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;
import com.elderia.android.service.list.PrintPreviewService;

public class StoryBookPrintPreviewFragment extends ElderiaFragment implements LasqueViewHelper.AlertDelegate, PrintPreviewShotView.PrintPreviewDelegate
{
    public static final int layoutId = R.layout.application_story_book_print_preview_fragment;

    private PrintPreviewShotView shotView;
    private PrintPreviewTable tableView;
    /**
     * Set by `setOrder` before the view loads, or replaced by the service's order after an `sn`
     * lookup succeeds.
     */
    Order order;
    PrintPreviewService printService;
    ElderiaRelativeLayout preView;
    EmptyView emptyView;

    public StoryBookPrintPreviewFragment()
    {
        setRootViewLayoutId(layoutId);
    }

    private String sn;
    /**
     * Kept only so `goToOrderCreate` can also dismiss the template screen that opened this
     * preview.
     */
    private StoryBookTemplateFragment templateFragment;

    /**
     * `currentPage` is the task now loading in `shotView`; progress and crop results are attached
     * to it.
     */
    private LoadTask currentPage;
    /**
     * Starts at 0 and only grows. It is advanced after success and after error alike, so one
     * failing page does not stop the pages after it.
     */
    private int pageIndex;
    /**
     * Read only in `navigatorBarLoaded`, so `setShowRightButton` must be called before the bar is
     * loaded to have any effect.
     */
    private boolean showRightButton = true;

    @Override
    protected void loadView(ViewGroup rootView)
    {
        super.loadView(rootView);

        preView = (ElderiaRelativeLayout) getViewById(R.id.loadPreView);
        emptyView = (EmptyView) getViewById(R.id.emptyView);
        emptyView.showView(false);
        emptyView.setInfo(R.string.print_preview_removed);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        printService = new PrintPreviewService();

        shotView = (PrintPreviewShotView) getViewById(R.id.shotView);
        shotView.setDelegate(this);

        tableView = (PrintPreviewTable) getViewById(R.id.tableView);
        tableView.setService(printService);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar bar)
    {
        super.navigatorBarLoaded(bar);
        showBackButton(true);
        setTitle(R.string.book_preview);

        if (showRightButton) setNavRightButton(getResString(R.string.order_create), ElderiaNavigatorBar.ElderiaNavButtonStyle.highlight);
    }

    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface view)
    {
        // Until an order exists, for example while an `sn` lookup is still running, the order
        // button does nothing.
        if (order == null) return;
        // When the page count is outside the skin's `minPic`..`maxPic` range, the bounds are shown
        // in an alert and ordering continues only through `onAlertConfirm`.
        if (order.isPageOutOfRange())
        {
            String info = String.format(getResString(R.string.template_select_warning), order.skin.minPic, order.skin.maxPic);
            LasqueViewHelper.alert(this, getActivity(), "下单？", info, "我明白了", null);
            return;
        }
        goToOrderCreate();
    }

    @Override
    public void onAlertConfirm(AlertDialog dialog)
    {
        goToOrderCreate();
    }

    /**
     * Hands this screen's origin fragment and the order to a modal order-creation screen, then
     * closes this preview and, when set, the template screen too.
     */
    private void goToOrderCreate()
    {
        OrderCreateFragment fragment = new OrderCreateFragment();
        fragment.setOriginFragment(getOriginFragment());
        fragment.setModel(order);
        pushModalNavigationActivity(fragment);
        dismissActivity();
        if (templateFragment != null) templateFragment.dismissActivity();
    }

    @Override
    public void onDestroyView()
    {
        // Releases the service and stops any page still loading before the view is torn down.
        if (printService != null) printService.release();
        shotView.stopLoading();
        super.onDestroyView();
    }

    /**
     * Computed in `startPreview` by scaling the screen size to the order's skin; it must be set
     * before the first load finishes.
     */
    private CameraSize snapSize;

    @Override
    public void onPrintPreviewFinishLoad(PrintPreviewShotView shotView)
    {
        // A null capture skips cropping, but the next page is still requested below.
        Bitmap bitmap = shotView.captureSnap(snapSize.width, snapSize.height);

        if (bitmap != null)
        {
            CropTask task = new CropTask(bitmap, currentPage, pageIndex);
            task.setListener(snapDelegate);
            task.startThread();
        }

        pageIndex++;
        showPage(pageIndex);
    }

    /**
     * Runs when a crop finishes. The page it reports may differ from `currentPage`, since loading
     * moves on while the crop runs.
     */
    private CropTask.CropListener snapDelegate = new CropTask.CropListener(){

        @Override
        public void onCorpSnapCompleted(LoadTask task, int index)
        {
            // The key is built from the page's alignment and its index; for example, a page
            // cropped at index 4 gets `previewKey(its type, 4)`.
            task.setResult(PrintPreviewService.previewKey(task.getPrintType(), index));

            // A top-right page also marks the service's last page as top-left
            if (task.getPrintType() == ImageAlignment.TypeTopRight)
            {
                LoadTask left = printService.getLastPage();
                if (left != null)
                {
                    left.setResult(PrintPreviewService.previewKey(ImageAlignment.TypeTopLeft, index));
                }
            }
        }

    };

    /**
     * Loads the page at `index`. A null page ends the walk once the index passes the last page; a
     * page already finished also ends it, because no load callback then fires to advance
     * `pageIndex`.
     */
    private void showPage(int index)
    {
        currentPage = printService.getItem(index);

        if (currentPage == null || currentPage.finished) return;

        shotView.setWebPageUrl(currentPage.path);
    }

    @Override
    public void onPrintPreviewProgressChanged(PrintPreviewShotView view, int arg1)
    {
        if (currentPage != null) currentPage.setProgress(arg1);
    }

    @Override
    protected void viewDidLoad(ViewGroup rootView)
    {
        super.viewDidLoad(rootView);

        // Swipe-back is disabled on this screen.
        setIsSupportSlideBack(false);

        tableView.viewDidLoad();

        // Three cases: with an order, the preview starts at once and the table is told the data
        // changed; with only an `sn`, a loading hud is shown and the preview waits for
        // `serviceDelegate`; with neither, the empty view is shown.
        if (order != null)
        {
            printService.setOrder(order);
            startPreview();
            printService.dataChanged();
            return;
        }

        if (sn != null)
        {
            hubShow(R.string.print_preview_loading_service);
            printService.setSn(sn);
            printService.addDelegate(serviceDelegate);
            return;
        }

        emptyView.showView(true);
    }

    /**
     * Requires `order` to be set.
     */
    final void startPreview()
    {
        // The overlay fades over 300 ms and is hidden when the fade ends; page loading starts
        // right away from the current `pageIndex`.
        Animation anim = AnimationHelper.createAlphaAnimation(true, 300);
        anim.setAnimationListener(new AnimationListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                preView.showView(false);
            }
        });
        preView.startAnimation(anim);

        snapSize = order.skin.scaleSize(context.getScreenSize());

        showPage(pageIndex);
    }

    public void setOrder(Order order)
    {
        this.order = order;
    }

    public void setPreFragment(StoryBookTemplateFragment fragment)
    {
        templateFragment = fragment;
    }

    public void setShowRightButton(boolean b)
    {
        showRightButton = b;
    }

    /**
     * Returns this so it can be chained right after construction.
     */
    public StoryBookPrintPreviewFragment setSn(String sn)
    {
        this.sn = sn;
        return this;
    }

    /**
     * Removes itself on either outcome so it reacts only once.
     */
    BaseService2.ServiceListener serviceDelegate = new BaseService2.ServiceListener()
    {

        @Override
        public void onServiceSucceed(boolean isEmpty)
        {
            printService.removeDelegate(this);
            order = printService.getOrder();
            startPreview();
        }

        @Override
        public void onServiceError(String error)
        {
            printService.removeDelegate(this);
            emptyView.showView(true);
            emptyView.setInfo(R.string.print_preview_loading_error);
        }

    };

    @Override
    public void onPrintPreviewError(PrintPreviewShotView arg0)
    {
        // Skips the failed page and moves on.
        pageIndex++;
        showPage(pageIndex);
    }

}
