/*
 * Wraps a partial's scrollToView call as a Runnable so a Handler can post it and run it later.
 */
package com.elderia.android.mvc.activity.application.book;

class ScrollToViewRunnable implements Runnable {
    private final StoryBookCommentBasePartial partial;

    ScrollToViewRunnable(StoryBookCommentBasePartial partial) {
        this.partial = partial;
    }

    @Override
    public void run() {
        partial.scrollToView();
    }
}
