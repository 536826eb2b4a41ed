/*
 * Lists the comments on one story and keeps that story's embedded topics and topicCount in step
 * with adds and deletes. setStory resets paging and seeds the list from the comments already
 * embedded in the story. It sets hasMore when the story reports more comments than it carries. run
 * pages further comments with the story id, so setStory must be given a non-null story before run
 * or any add or delete. runAdd2 posts either a reply to an existing topic or a new top-level
 * comment.
 */
package com.elderia.android.service.story;

import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.util.LogUtil;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.api.StoryApi;
import com.elderia.android.common.mvc.model.Comment;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.type.CommentType;

import java.util.ArrayList;

/**
 * 时间轴评论列表<br>
 */
public final class TopicReplyList extends ListCache
{
    /**
     * The story whose comments are shown; its topics list and topicCount are changed directly on
     * add and delete.
     */
    private Story story;

    public final void setStory(Story story)
    {
        this.story = story;
        resetPagination();
        buildTypeCodeMap();
        if (this.story != null && this.story.topics != null) {
            appendItems(this.story.topics);
            // For example, a topicCount of 25 with 10 embedded topics leaves hasMore true, so
            // later pages are requested.
            hasMore = this.story.topicCount > visibleItems.size();
        }
    }

    @Override
    protected final void beforeReceived(ApiResponse response)
    {
        appendItems(response.getJsonArrayWithType("topics", Comment.class));
    }

    @Override
    protected final ApiParams buildParams()
    {
        return null;
    }

    @Override
    protected final RequestHandle runDelete2(Object deleteItem)
    {
        Comment comment = (Comment)deleteItem;
        // A null comment starts no request and returns null.
        return comment == null ? null : api().deleteTopic(comment.topicId, this);
    }

    public final Story getStory()
    {
        return story;
    }

    @Override
    protected final Object bindDeleteData2(ApiResponse response)
    {
        Object originalItem = null;
        if (currentItem != null) {
            originalItem = currentItem;
            LasqueProgressHub.setTitle(R.string.comment_delete_completed, 800);
            // The story's count and embedded list are updated together, so the story stays
            // consistent with the visible list.
            story.topicCount--;
            if (story.topics != null) {
                story.topics.remove(currentItem);
            }
        }

        return currentItem == null ? null : (Comment)originalItem;
    }

    @Override
    protected final Object bindAddData2(ApiResponse response)
    {
        currentItem = response.getJsonWithType("topic", Comment.class);

        // A missing topic, or one with topicId 0, is treated as a failed add: it is logged and no
        // item is returned.
        if (currentItem == null || ((Comment)currentItem).topicId == 0) {
            LogUtil.logWarning("bindAddData error: %s", response.getJson());
            return null;
        }
        LasqueProgressHub.setTitle(R.string.comment_add_completed, 800);
        story.topicCount++;
        // A story that had no comments gets a new list so that the first comment can be stored.
        if (story.topics == null) {
            story.topics = new ArrayList<Comment>();
        }

        // With forceRefresh the new comment goes to the front of both lists; otherwise it goes to
        // the end.
        if (forceRefresh) {
            story.topics.add(0, (Comment)currentItem);
            allItems.add(0, (Comment)currentItem);
        } else {
            story.topics.add((Comment)currentItem);
            allItems.add((Comment)currentItem);
        }

        return currentItem == null ? null : (Comment)currentItem;
    }

    @Override
    protected final RequestHandle runAdd2(Object newItem)
    {
        Comment comment = (Comment)newItem;

        if (comment == null) {
            return null;
        } else {
            StoryApi api = api();
            // A reply also sends to_tid with the topic it answers; a top-level comment is sent as
            // type "first" without it.
            if (comment.getCommentType() == CommentType.TypeReply) {
                String content = comment.content;
                long topicId = comment.topicId;
                long targetId = comment.targetId;
                return api.postRequest("/topic/create",
                        new ApiParams("content", content, "target_id", targetId, "to_tid", topicId, "from",
                                "android", "type", "reply", "target", "1"), true, this);
            } else {
                String content = comment.content;
                long targetId = comment.targetId;

                return api.postRequest("/topic/create",
                        new ApiParams("content", content, "target_id", targetId, "from", "android", "type", "first",
                                "target", "1"), true, this);
            }
        }

    }

    @Override
    protected final void initFlags()
    {
        // Adding is switched off through this flag.
        addEnabled = false;
        editEnabled = true;
    }

    @Override
    public final RequestHandle run()
    {
        StoryApi api = api();
        // Reads story directly, which fails if setStory has not been given a story.
        long targetId = story.storyId;
        int page = pagination.page;
        int pageSize = pagination.pageSize;

        return api.getRequest(String.format("/topic/line?target=1&target_id=%s&page=%s&pagesize=%s", targetId, page,
                pageSize), true, this);
    }
}
