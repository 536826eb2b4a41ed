/*
 * Keeps a paged list of one user's books and creates, edits and deletes single books. run lists
 * the books for the user set through setUserId, while runAdd2, editBook and runDelete2 send
 * individual changes. The bind methods turn each reply into the book the inherited edit-list cache
 * should apply, returning null when there is nothing to apply. editBook refuses to start while
 * another request is pending, and getEditPosition2 finds the edited book in the list by bookId.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.EditListCache;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.Book;

public final class StoryBookService extends EditListCache
{

    @Override
    protected Object bindEditData2(ApiResponse c)
    {
        Book newBook = c.getJsonWithType("book", Book.class);
        // The edit counts only when the item being edited has a non-zero bookId; in that case the
        // book parsed from the reply is returned in its place.
        if (this.currentItem == null || ((Book)this.currentItem).bookId == 0)
        {
            return null;
        } else
        {
            return newBook;
        }
    }

    @Override
    public RequestHandle run()
    {
        return UserManager.instance.getRequest(
                "/book/list?user_id=" + this.userId + "&page=" + this.pagination.page + "&pagesize="
                        + this.pagination.pageSize,
                true,
                this
        );
    }

    private long userId;

    /**
     * @param mUserId
     *            the userId to set
     */
    public final void setUserId(long mUserId)
    {
        this.userId = mUserId;
    }

    /**
     * 编辑书类
     * 
     * @param book
     */
    public final boolean editBook(Book book)
    {
        // A null book, or a request still in flight with requestHandle set, makes the call return
        // false without sending anything.
        if (book == null || this.requestHandle != null) return false;
        this.currentItem = book;
        this.requestHandle = null;
        if (this.currentItem == null)
        {
            return false;
        } else
        {
            // 构建修改参数
            ApiParams params = book.toParams();
            // The server identifies the book by "id", which is added as a string after the book's
            // own fields.
            params.add("id", "" + ((Book)this.currentItem).bookId);
            this.requestHandle = api().postRequest("/storybook/edit", params, true, this);
        }
        // If postRequest gives no handle, serviceType is left as it was and false is returned.
        if (this.requestHandle == null)
            return false;
        else
        {
            this.serviceType = BaseService2.ServiceType.EditType;
            return true;
        }
    }

    @Override
    protected int getEditPosition2()
    {
        // Books are matched by bookId, so the list's copy is found even when currentItem is a
        // different object; with no match, the base class decides the position.
        for (int i = 0; i < this.allItems.size(); i++)
        {
            if (((Book)this.allItems.get(i)).bookId == ((Book)this.currentItem).bookId)
                return i;
        }
        return super.getEditPosition2();
    }
    
    @Override
    protected void beforeReceived(ApiResponse c)
    {
        this.appendItems(getJsonArrayWithType("books", Book.class));
    }

    @Override
    protected RequestHandle runDelete2(Object item)
    {
        Book book = (Book)item;
        if (book == null) return null;
        return UserManager.instance.postRequest(
                "/book/delete", new ApiParams("id", book.bookId), true, this
        );
    }

    @Override
    protected Object bindDeleteData2(ApiResponse c)
    {
        if (this.currentItem == null)
            return null;
        // Returns the item that was being deleted; the reply itself is not read.
        return (Book)this.currentItem;
    }

    @Override
    protected Object bindAddData2(ApiResponse c)
    {
        this.currentItem = c.getJsonWithType("book", Book.class);
        if (this.currentItem == null || ((Book)this.currentItem).bookId == 0)
        {
            return null;
        } else
        {
            // A created book goes to the front of the list, while a reply without a book, or with
            // bookId 0, adds nothing.
            this.allItems.add(0, (Book)this.currentItem);
            return (Book)this.currentItem;
        }
    }

    @Override
    protected RequestHandle runAdd2(Object newItem)
    {
        Book book = (Book)newItem;
        // The new book's own parameters are posted to the create endpoint unchanged.
        return api().postRequest("/storybook/create", book.toParams(), true, this);
    }

    @Override
    protected void initFlags()
    {
        this.addEnabled = true;
        this.editEnabled = true;
    }
}
