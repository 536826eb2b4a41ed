/*
 * Loads story counts page by page from the book time-select endpoint through the shared
 * UserManager instance and appends each "counts" array to the list cache. initFlags sets only
 * editEnabled, so addEnabled keeps whatever value the base class gives it.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.StoryStats;

public final class TimeSelectService extends ListCache<StoryStats>
{
    
    @Override
    public RequestHandle run()
    {
        return UserManager.instance.getRequest(
                String.format(
                        "/book/timeselect?page=%s&pagesize=%s",
                        this.pagination.page,
                        this.pagination.pageSize
                ),
                true, this
        );
    }
    
    @Override
    protected void beforeReceived(ApiResponse c)
    {
        this.appendItems(c.getJsonArrayWithType("counts", StoryStats.class));
    }
    
    @Override
    protected void initFlags()
    {
        this.editEnabled = true;
    }
}
