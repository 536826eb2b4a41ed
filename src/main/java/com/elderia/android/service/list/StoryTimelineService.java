/*
 * Paged list of stories from one user's timeline. run requests the current page and page size for
 * the queried user's id. beforeReceived appends each page's "stories" array, so pages accumulate
 * in the list. initFlags enables adding and editing.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.User;

public final class StoryTimelineService extends ListCache<Story> {
    private User query;

    public StoryTimelineService(User query) {
        this.query = query;
    }

    @Override
    protected final void beforeReceived(ApiResponse response) {
        appendItems(response.getJsonArrayWithType("stories", Story.class));
    }

    @Override
    protected final void initFlags() {
        addEnabled = true;
        editEnabled = true;
    }

    @Override
    public final RequestHandle run() {
        User user = query;
        int page = pagination.page;
        int pageSize = pagination.pageSize;
        // query must be non-null, because its userId is read to build the path.
        return api().getRequest(String.format("/story/timeline?page=%s&pagesize=%s&user_id=%s", page, pageSize, user.userId), true, this);
    }
}
