/*
 * Shows a preview of a book as a table backed by a PreviewPageList built from the book, with a
 * header showing the book itself on top. loadView must bind the table first, and setBook must be
 * called before viewDidLoad builds the service. The right navigation button dismisses the
 * activity.
 */
package com.elderia.android.mvc.activity.application.book;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.mvc.view.application.book.BookPreviewTableHeader;
import com.elderia.android.mvc.view.application.book.BookPreviewTableView;
import com.elderia.android.service.list.PreviewPageList;

public class PreviewBookFragment extends ElderiaFragment {
    public static final int layoutId = R.layout.application_preview_story_book_fragment;
    private BookPreviewTableView tableView;
    private BookPreviewTableHeader tableHeader;
    private Book book;
    private PreviewPageList service;

    public PreviewBookFragment() {
        setRootViewLayoutId(layoutId);
    }

    @Override
    protected void loadView(ViewGroup mainView) {
        tableView = (BookPreviewTableView) getViewById(R.id.tableView);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar lasqueNavigatorBar) {
        setTitle(R.string.book_preview);
        setNavRightButton(R.string.cancel);
    }

    @Override
    public void navigatorBarRightAction(LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        super.navigatorBarRightAction(button);
        dismissActivityWithAnim();
    }

    public void setBook(Book book) {
        this.book = book;
    }

    @Override
    protected void viewDidLoad(ViewGroup mainView) {
        service = new PreviewPageList(book);
        // The service is attached and its sections rebuilt before the table's own viewDidLoad, so
        // the sections exist by the time that call runs.
        tableView.setService(service);
        service.rebuildSections();
        tableView.viewDidLoad();
        // The header is inflated against the table's top holder, given the book and loaded, and
        // only then added to that holder.
        tableHeader = (BookPreviewTableHeader) context.inflate(
                R.layout.mvc_view_application_book_preview_table_header,
                tableView.getTopHolderView());
        tableHeader.setModel(book);
        tableHeader.viewDidLoad();
        tableView.addInTopHolderView(tableHeader);
    }
}
