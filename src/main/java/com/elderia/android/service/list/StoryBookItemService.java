/*
 * Loads one story book by id and presents it as sections: each book item becomes a section header,
 * and that item's images become the section's rows. beforeReceived rebuilds both lists from
 * scratch on each response and then calls buildIndexPaths. Because of this, headerItems and
 * sections stay the same length and in the same order. setBookId must come before run.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.SectionedListCache;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.common.mvc.model.BookImage;
import com.elderia.android.common.mvc.model.BookItem;

import java.util.ArrayList;

/**
 * 故事所属的书上的页
 */
public final class StoryBookItemService extends
        SectionedListCache<BookImage, BookItem>
{
    private Book book;

    @Override
    protected void beforeReceived(ApiResponse c)
    {
        // New lists replace the old ones rather than being appended to, so the cache holds only
        // the latest response.
        this.sections = new ArrayList<ArrayList<BookImage>>();
        this.headerItems = new ArrayList<BookItem>();
        this.parseBook(c);
        this.buildIndexPaths();
    }

    private void parseBook(ApiResponse c)
    {
        this.book = c.getJsonWithType("book", Book.class);
        ArrayList<BookItem> items = this.book.items;
        // A book without items is still stored, but sections and headers stay empty.
        if (items == null || items.isEmpty()) return;
        for (BookItem item : items)
        {
            this.headerItems.add(item);
            // Each section gets its own copy of the item's images, so changes to a section's list
            // leave item.images as it was.
            ArrayList<BookImage> images = new ArrayList<BookImage>(
                    item.images);
            this.sections.add(images);
        }
    }
    
    private long bookId;

    /**
     * @param mBookId
     *            the bookId to set
     */
    public final void setBookId(long mBookId)
    {
        this.bookId = mBookId;
    }
    
    /**
     * @return the book
     */
    public final Book getBook()
    {
        return this.book;
    }

    @Override
    public RequestHandle run()
    {
        return api().getRequest("/storybook/getbookitem?id=" + bookId, true, this);
    }
}
