/*
 * Base for book-setting screens that hold a selected story list, shared by the create and edit
 * flows. A state bar shows the selected count against the total entries. Its right button rejects
 * an empty selection. When creating, it then pushes CreateBookFragment carrying this screen's
 * list, service, type and pre-origin. When editing, it refreshes the pre-origin and pops to the
 * root. Cancel asks for confirmation only when creating.
 */
package com.elderia.android.mvc.activity.application.book;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.obdaza.android.mvc.activity.ActivityController;
import com.obdaza.android.mvc.view.LasqueViewHelper;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.StoryList;
import com.elderia.android.mvc.view.application.book.CreateStateBarView;
import com.elderia.android.service.list.StoryBookService;

public class SetBookBaseFragment extends ElderiaFragment implements
        CreateStateBarView.CreateStateBarListener {
    protected CreateStateBarView createStateBarView;
    protected StoryList selectedItems;
    protected StoryBookService bookService;
    /**
     * Controller that started the flow before the origin; it may be null, in which case
     * refreshPreOriginFragment does nothing.
     */
    protected ActivityController preOriginFragment;
    protected SetBookType setBookType;

    protected void cancel() {
        // setBookType must be set first, because switching on a null enum throws
        // NullPointerException.
        switch (setBookType) {
        case Create:
            // Only the confirm callback is overridden, so only confirming hides the keyboard and
            // dismisses.
            LasqueViewHelper.alert(new LasqueViewHelper.AlertDelegate() {

                @Override
                public void onAlertConfirm(AlertDialog alertDialog) {
                    context.hideSoftInput();
                    dismissActivityWithAnim();
                }
            }, getActivity(), "创建相册", "取消创建相册？", "否", "是");
            break;
        case Edit:
            context.hideSoftInput();
            dismissActivityWithAnim();
            break;
        default:
            break;
        }
    }

    public ActivityController getPreOriginFragment() {
        return preOriginFragment;
    }

    protected void goCreateStoryBook() {
        CreateBookFragment f = new CreateBookFragment();
        // Passes on the existing origin, or this fragment when none is set, so the next screen
        // keeps the same origin.
        f.setOriginFragment(getOriginFragment() == null ? this : getOriginFragment());
        f.setSelectedItems(selectedItems);
        f.setPreOriginFragment(preOriginFragment);
        f.setBookType(setBookType);
        f.setBookService(bookService);
        pushFragment(f);
    }

    protected void goEditStoryBook() {
        // Editing finishes here: the pre-origin gets flag 9, then the stack pops back to its root.
        refreshPreOriginFragment(9);
        popFragmentRoot();
    }

    @Override
    protected void loadView(ViewGroup mainView) {
        createStateBarView = (CreateStateBarView) getViewById(R.id.createStateBarView);
        createStateBarView.setCreateStateBarListener(this);
    }

    @Override
    public void onLeftButtonClick(View v) {
    }

    @Override
    public void onRightButtonClick(View v) {
        // An empty selection shows a toast and stops before any navigation.
        if (validateBookEmpty()) {
            return;
        }
        switch (setBookType) {
        case Create:
            goCreateStoryBook();
            break;
        case Edit:
            goEditStoryBook();
            break;
        default:
            break;
        }
    }

    public void refreshPreOriginFragment(int flag) {
        if (preOriginFragment == null) {
            return;
        }
        preOriginFragment.onRefreshData(flag);
    }

    public void setBookService(StoryBookService bookService) {
        this.bookService = bookService;
    }

    public void setBookType(SetBookType bookType) {
        this.setBookType = bookType;
    }

    public void setPreOriginFragment(ActivityController preOriginFragment) {
        this.preOriginFragment = preOriginFragment;
    }

    public void setSelectedItems(StoryList selectedItems) {
        this.selectedItems = selectedItems;
    }

    protected void setStateBarText() {
        // Same update as viewDidLoad, and it can be called again after the selection changes.
        createStateBarView.setStateText(selectedItems.size(), selectedItems.getTotalEntries());
    }

    protected boolean validateBookEmpty() {
        boolean empty = selectedItems.size() == 0;
        if (empty) {
            context.showToast(R.string.book_empty_msg);
        }
        return empty;
    }

    @Override
    protected void viewDidLoad(ViewGroup mainView) {
        createStateBarView.setStateText(selectedItems.size(), selectedItems.getTotalEntries());
    }

    public enum SetBookType {
        Create(0), Edit(1);

        private int flag;

        /**
         * @param flag the flag set
         */
        private SetBookType(int flag) {
            this.flag = flag;
        }

        /**
         * @return the flag
         */
        public final int getFlag() {
            return flag;
        }
    }

}
