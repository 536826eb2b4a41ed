/*
 * Loads feedback entries page by page from the feedback list endpoint, using the cache's page
 * number and page size. Each returned "feedbacks" array is appended to the inherited list cache,
 * and adding and editing are both enabled in its flags.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.mvc.model.Feedback;

public final class FeedbackService extends ListCache<Feedback>
{
    @Override
    public RequestHandle run()
    {
        return api().getRequest(String
                .format(
                        "/feedback/list?page=%s&pagesize=%s",
                        this.pagination.page,
                        this.pagination.pageSize
                ), true, this);
    }

    @Override
    protected void beforeReceived(ApiResponse c)
    {
        this.appendItems(c.getJsonArrayWithType("feedbacks", Feedback.class));
    }
    
    @Override
    protected void initFlags()
    {
        this.addEnabled = true;
        this.editEnabled = true;
    }
}
