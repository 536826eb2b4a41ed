/*
 * Lists printable templates for a book and opens a print preview for the one the user taps.
 * `setBook` must be called before any tap, because each tap builds a fresh `Order` from that book
 * and the tapped skin with one copy. If the book's page count is outside the skin's allowed range,
 * an alert warns first, and the preview opens from `onAlertConfirm`. The preview receives this
 * fragment so it can close it once an order is started.
 */
package com.elderia.android.mvc.activity.application.book.print;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.obdaza.android.mvc.view.widget.listview.LasqueListView;
import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.Skin;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.common.mvc.model.Order;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.service.list.TemplateService;
import com.elderia.android.validation.animation.AnimType;
import com.elderia.android.mvc.view.application.book.BookTemplateCell;
import com.elderia.android.mvc.view.application.book.BookTemplateTableView;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;

public class StoryBookTemplateFragment extends ElderiaFragment implements LasqueViewHelper.AlertDelegate, LasqueListView.OnListViewItemClickDelegate<Skin, BookTemplateCell>
{
    public static final int layoutId = R.layout.application_story_book_template_fragment;

    private BookTemplateTableView bookTableView;
    private TemplateService templateService;
    private Book book;
    /**
     * Rebuilt on every tap and kept so that `onAlertConfirm` can still open the preview for the
     * last tapped template.
     */
    private Order order;

    @Override
    protected void loadView(ViewGroup rootView)
    {
        bookTableView = (BookTemplateTableView) getViewById(R.id.tableView);
        bookTableView.setTopDpHeight(10);
    }

    @Override
    public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface view)
    {
        super.navigatorBarLeftAction(view);
        // Closes this screen with a downward animation after the superclass has handled the left
        // button.
        dismissActivityWithAnim(AnimType.down);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar bar)
    {
        super.navigatorBarLoaded(bar);
        setTitle(R.string.template_title);
        setNavLeftButton(getResString(R.string.cancel), ElderiaNavigatorBar.ElderiaNavButtonStyle.button);
    }

    @Override
    public void onAlertConfirm(AlertDialog dialog)
    {
        openPreview();
    }

    @Override
    protected void onFragmentAnimationEnd(boolean isOpen, boolean isFinish)
    {
        // Refreshes only after an opening animation that is not a finishing one, so closing this
        // screen triggers no reload.
        if (!isOpen || isFinish) return;
        templateService.refresh(false);
    }

    @Override
    public void onListViewItemClick(Skin model, BookTemplateCell view)
    {
        order = new Order();
        order.book = book;
        order.skin = model;
        order.bookNum = 1;
        // The warning fills the format string with the skin's `minPic` and `maxPic`; the preview
        // is not opened here but through the alert delegate.
        if (order.isPageOutOfRange())
        {
            String info = String.format(getResString(R.string.template_select_warning), order.skin.minPic, order.skin.maxPic);
            LasqueViewHelper.alert(this, getActivity(), "继续预览？", info, "取消", "继续预览");
            return;
        }
        openPreview();
    }

    public void setBook(Book book)
    {
        this.book = book;
    }

    @Override
    protected void viewDidLoad(ViewGroup rootView)
    {
        templateService = new TemplateService();
        // Caching is enabled before the table is bound and the first load is made.
        templateService.setCacheEnabled(true);

        bookTableView.setService(templateService);
        bookTableView.viewDidLoad();
        bookTableView.setItemClickDelegate(this);

        // The initial load is started only after the table and click delegate are set up, so
        // results arrive at a view that is ready.
        templateService.loadData(true, true);
    }

    private void openPreview()
    {
        // Passes on this screen's origin fragment so the order flow can later refresh it, and
        // passes itself so the preview can dismiss it.
        StoryBookPrintPreviewFragment fragment = new StoryBookPrintPreviewFragment();
        fragment.setOriginFragment(getOriginFragment());
        fragment.setOrder(order);
        fragment.setPreFragment(this);
        pushModalNavigationActivity(fragment);
    }

    public StoryBookTemplateFragment()
    {
        setRootViewLayoutId(layoutId);
    }
}
