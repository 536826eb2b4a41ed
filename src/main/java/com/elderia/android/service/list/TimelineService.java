/*
 * Lists the stories of a single day. setDate turns any time on that day into a start and end of
 * day and triggers a refresh. run then passes both bounds as Unix seconds, together with the
 * current page, to listTimeline. setDate has to run before the first request, since run reads both
 * dates.
 */
package com.elderia.android.service.list;

import com.obdaza.android.util.CalendarDate;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.mvc.model.Story;

import java.util.ArrayList;
import java.util.Calendar;

public final class TimelineService extends ListCache<Story>
{
    private CalendarDate startDate;

    private CalendarDate endDate;
    
    /**
     * 设置日期
     * 
     * @param date
     */
    public final void setDate(Calendar date)
    {
        // A null date returns early without refreshing, keeping the previous range.
        if (date == null) return;
        // For a calendar set to 15:30 on some day, startDate becomes 00:00 of that day and endDate
        // the end of the same day, so the query covers exactly one day.
        this.startDate = CalendarDate.of(date).startOfDay();
        this.endDate = this.startDate.endOfDay();
        super.refresh(false);
    }
    
    @Override
    protected void beforeReceived(ApiResponse c)
    {
        ArrayList<Story> stories = c.getJsonArrayWithType("stories", Story.class);
        // An empty or missing "stories" array leaves the items untouched instead of appending
        // anything.
        if (stories == null || stories.isEmpty()) return;
        this.appendItems(stories);
    }

    @Override
    public RequestHandle run()
    {
        return api().listTimeline(this.startDate.toUnixSeconds(), this.endDate.toUnixSeconds(), this.pagination.page, this.pagination.pageSize, false, this);
    }

    @Override
    protected void initFlags()
    {
        this.editEnabled = true;
    }

}
