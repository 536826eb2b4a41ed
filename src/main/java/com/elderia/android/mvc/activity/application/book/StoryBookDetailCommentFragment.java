/*
 * Comment list for one book, handing all comment work to a StoryBookDetailCommentPartial created
 * in loadView. setBook must come before loadView, because the partial reads the book then. It must
 * also come before navigatorBarLoaded, which titles the screen with the book's name. The left
 * button dismisses and refreshes the origin with flag 222.
 */
package com.elderia.android.mvc.activity.application.book;

import android.view.ViewGroup;

import com.obdaza.android.mvc.view.widget.navigatorbar.LasqueNavigatorBar;
import com.elderia.android.R;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.mvc.view.widget.ElderiaNavigatorBar;

public class StoryBookDetailCommentFragment extends ElderiaFragment {
    public static final int layoutId = R.layout.application_story_book_detail_comment_fragment;
    /**
     * Package-private so the partial can read it through its fragment reference.
     */
    Book book;

    private StoryBookDetailCommentPartial partial;

    public StoryBookDetailCommentFragment() {
        setRootViewLayoutId(layoutId);
    }

    @Override
    protected void loadView(ViewGroup mainView) {
        super.loadView(mainView);
        partial = new StoryBookDetailCommentPartial(this);
        partial.loadView(mainView);
    }

    @Override
    public void navigatorBarLeftAction(LasqueNavigatorBar.NavigatorBarButtonInterface button) {
        dismissActivityWithAnim();
        refreshOriginFragment(222);
    }

    @Override
    protected void navigatorBarLoaded(LasqueNavigatorBar navigatorBar) {
        super.navigatorBarLoaded(navigatorBar);
        setTitle(book.name);
        setNavLeftButton(getResString(R.string.complete), ElderiaNavigatorBar.ElderiaNavButtonStyle.highlight);
    }

    public void setBook(Book book) {
        this.book = book;
    }
}
