/*
 * Keeps a paged list of comments on one book, loads pages from the topic-line endpoint using the
 * book's id, and adds or deletes single comments through topic create and delete requests. The
 * inherited list cache drives the flow: run builds each page request and beforeReceived appends
 * the parsed "topics" array. runAdd2 and runDelete2 send a single change, and bindAddData2 and
 * bindDeleteData2 apply the server's reply to the local list and to the book's topic counter.
 * setBook must be called before run, since run reads the book id.
 */
package com.elderia.android.service.list;

import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.util.LogUtil;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.mvc.model.Book;
import com.elderia.android.common.mvc.model.Comment;
import com.elderia.android.common.mvc.model.type.CommentType;

/**
 * 评论服务
 */
public final class CommentService extends ListCache
{

    /**
     * 评论所属的书
     */
    private Book book;

    public final void setBook(Book book)
    {
        this.book = book;
        // Paging is reset and items cleared so that the next run starts at the first page for the
        // new book and no comments from the previous book remain.
        this.resetPagination();
        this.clearItems();
        if (this.book == null)
        {
        }
    }

    @Override
    protected void beforeReceived(ApiResponse c)
    {
        // Each page's parsed comments are added after the items the cache already holds.
        this.appendItems(c.getJsonArrayWithType("topics", Comment.class));
    }

    @Override
    protected ApiParams buildParams()
    {
        return null;
    }

    @Override
    protected RequestHandle runAdd2(Object newItem)
    {
        Comment comment = (Comment)newItem;
        if (comment == null) return null;
        // A reply carries "to_tid", the topic being answered, and type "reply"; any other comment
        // type starts a new topic with type "first". Both send target "2" and from "android".
        if (comment.getCommentType() == CommentType.TypeReply)
        {
            return api().postRequest(
                    "/topic/create",
                    new ApiParams(
                            "content", comment.content, "target_id", comment.targetId, "to_tid", comment.topicId,
                            "from", "android", "type", "reply", "target", "2"), true, this
            );
        } else
        {
            return api().postRequest(
                    "/topic/create",
                    new ApiParams(
                            "content", comment.content, "target_id", comment.targetId, "from", "android", "type",
                            "first", "target", "2"), true, this
            );
        }
    }

    @Override
    protected RequestHandle runDelete2(Object delete)
    {
        Comment comment = (Comment)delete;
        // A null item yields no request handle, so nothing is sent.
        if (comment == null) return null;
        return api().deleteTopic(comment.topicId, this);
    }
    
    /**
     * @return the book
     */
    public final Book getBook()
    {
        return this.book;
    }

    @Override
    protected Object bindDeleteData2(ApiResponse c)
    {
        if (this.currentItem == null)
        {
            return null;
        } else
        {
            LasqueProgressHub.setTitle(R.string.comment_delete_completed, 800);
            
            // The book's topic counter is kept in step with the list: a confirmed delete lowers it
            // by one, and a confirmed add raises it by one.
            this.book.topicNum--;
            return this.currentItem;
        }
        
    }

    @Override
    protected Object bindAddData2(ApiResponse c)
    {
        this.currentItem = c.getJsonWithType("topic", Comment.class);
        // A parsed comment whose topicId is 0 counts as not created; the raw response is logged
        // and null returned, leaving the list and the counter untouched.
        if (this.currentItem != null && ((Comment)this.currentItem).topicId != 0)
        {
            LasqueProgressHub.setTitle(R.string.comment_add_completed, 800);
            
            this.book.topicNum++;
            // With forceRefresh set, the new comment goes to the front of the list; otherwise it
            // is appended at the end.
            if (this.forceRefresh)
            {
                this.allItems.add(0, this.currentItem);
            } else
            {
                this.allItems.add(this.currentItem);
            }
            return this.currentItem;
            
        } else
        {
            LogUtil.logWarning("bindAddData error: %s", c.getJson());
            return null;
        }
    }

    @Override
    protected void initFlags()
    {
        this.addEnabled = false;
        this.editEnabled = true;
    }

    /**
     * Requests one page with target=2 and the book's id, filling the current page number and page
     * size from the inherited pagination.
     */
    @Override
    public RequestHandle run()
    {
        // 获取评论
        return api().getRequest(
                String.format(
                        "/topic/line?target=2&target_id=%s&page=%s&pagesize=%s",
                        this.book.bookId,
                        this.pagination.page,
                        this.pagination.pageSize
                ), true, this);
    }
}
