/*
 * Presents a book's pages as sections without any network request: each book item becomes a
 * header, and its image list becomes that section's rows. rebuildSections must be called to fill
 * or refresh the lists from the book given to the constructor.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.SectionedListCache;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.common.mvc.model.BookImage;
import com.elderia.android.common.mvc.model.BookItem;

import java.util.ArrayList;

public final class PreviewPageList extends SectionedListCache<BookImage, BookItem> {

    private Book source;

    public PreviewPageList(Book source1) {
        source = source1;
    }

    private void fillItems() {
        // A book with no items leaves the sections empty.
        if (source.items == null || source.items.isEmpty()) {
            return;
        }
        for (BookItem item : source.items) {
            headerItems.add(item);
            sections.add(item.images);
        }
    }

    @Override
    protected void beforeReceived(ApiResponse apiResponse) {
    }

    public void rebuildSections() {
        sections = new ArrayList<ArrayList<BookImage>>();
        headerItems = new ArrayList<BookItem>();
        fillItems();
        buildIndexPaths();
    }

    @Override
    public RequestHandle run() {
        return null;
    }
}
