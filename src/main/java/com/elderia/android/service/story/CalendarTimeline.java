/*
 * Serves a month-per-entry calendar running from the user's registration month up to the current
 * month. Entry index i is the month i months after calendarIndex. Its ItemCache is created lazily
 * and cached by the unix seconds of that month's first day. applyCursor chooses the request window
 * and refreshes; run requests stories between startCursor and endCursor. beforeReceived then marks
 * each month in the window ready, records their indexes in dayKeys and files each returned record
 * under its month. clearItems marks every cached month not ready without dropping it.
 */
package com.elderia.android.service.story;

import android.annotation.SuppressLint;

import com.obdaza.android.util.CalendarDate;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.api.StoryApi;
import com.elderia.android.common.mvc.model.ItemCache;
import com.elderia.android.common.mvc.model.SyncRecord;
import com.elderia.android.common.mvc.model.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 日历数据源<br>
 */
public final class CalendarTimeline extends ListCache
{
    // 日历起点
    private CalendarDate calendarIndex;
    // 当前加载区间
    private CalendarDate startCursor;
    /**
     * Exclusive end of the window; beforeReceived walks months while the cursor is before it.
     */
    private CalendarDate endCursor;
    /**
     * First day of the month after the current one, fixed at construction; the default window ends
     * here.
     */
    private CalendarDate baseCursor;
    // 当前区间各日期的索引
    private ArrayList<Integer> dayKeys = new ArrayList<Integer>();
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, ItemCache> itemCache = new HashMap<Integer, ItemCache>();
    // 日历时长
    private int count;
    private CalendarListener listener;

    private int indexOf(ItemCache item)
    {
        // Converts a month entry back to its calendar index; a null entry maps to -1.
        return item == null ? -1 : calendarIndex.monthsSince(item.getDateHelper());
    }

    private void resetCursors()
    {
        // The default window spans the two months before baseCursor. For example, with baseCursor
        // on 1 June, startCursor is 1 April and beforeReceived covers April and May.
        endCursor = baseCursor;
        startCursor = endCursor.plusMonths(-2);
    }

    @Override
    public final int indexOf(Object object)
    {
        return indexOf((ItemCache)object);
    }

    @Override
    public final Object getItem(int index)
    {
        return getItem2(index);
    }

    /**
     * 刷新某个分区数据
     */
    public final void applyCursor(CalendarDate cursor)
    {
        if (listener != null) {
            listener.onCalendarServiceWillLoad();
        }

        // A null cursor reloads the default two-month window; any other cursor loads only the
        // single month starting there.
        if (cursor == null) {
            resetCursors();
            refresh(false);
        } else {
            startCursor = cursor;
            endCursor = startCursor.plusMonths(1);
            refresh(true);
        }
    }

    public final void setDataChangedListener(CalendarListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final int getCount()
    {
        return count;
    }

    public final ItemCache getItem2(int index)
    {
        ItemCache item;
        // The key is the unix seconds of the month start, the same key beforeReceived uses, so
        // both share one ItemCache per month.
        CalendarDate dateCursor = calendarIndex.plusMonths(index);
        item = itemCache.get(dateCursor.toUnixSeconds());

        if (item == null) {
            item = new ItemCache(dateCursor);
            itemCache.put(dateCursor.toUnixSeconds(), item);
        }

        return item;
    }

    /**
     * 对缓存列表赋值
     */
    @Override
    @SuppressLint("UseSparseArrays")
    protected final void beforeReceived(ApiResponse response)
    {
        ArrayList<SyncRecord> records = response.getJsonArrayWithType("stories", SyncRecord.class);

        HashMap<Integer, ItemCache> usedItems = new HashMap<Integer, ItemCache>();
        dayKeys.clear();

        // 初始化日期
        for (CalendarDate cursor = startCursor; cursor.compareByTime(endCursor) < 0; cursor = cursor
                .plusMonths(1)) {
            ItemCache item = itemCache.get(cursor.toUnixSeconds());
            if (item == null) {
                item = new ItemCache(cursor);
            }
            item.setReady(true);
            int index = indexOf(item);
            dayKeys.add(index);
            usedItems.put(item.getDateHelper().toUnixSeconds(), item);
        }

        // 填充各个日期下的数据
        if (records != null) {
            for (SyncRecord record : records) {
                // Records are matched only against months in the current window; records dated
                // outside it are dropped.
                ItemCache item = usedItems.get(record.getDateHelper().toUnixSeconds());
                if (item != null) {
                    item.addItem(record);
                }
            }
        }

        // 缓存结果
        itemCache.putAll(usedItems);
    }

    @Override
    protected final ApiParams buildParams()
    {
        return null;
    }

    public final ArrayList<Integer> getDayIndexes()
    {
        // Returns the live list, which the next response clears and refills.
        return dayKeys;
    }

    @Override
    protected final void clearItems()
    {
        if (itemCache != null) {
            Collection<ItemCache> items = itemCache.values();
            for (ItemCache item : items) {
                item.setReady(false);
            }
        }
    }

    @Override
    public final void release()
    {
        super.release();
        listener = null;
    }

    @Override
    public final RequestHandle run()
    {
        StoryApi api = api();
        long userId = UserManager.getUserId();
        int startRawTime = startCursor.toUnixSeconds();
        int endRawTime = endCursor.toUnixSeconds();
        // The query is built by hand, so buildParams returns null.
        String path = String.format("/story/timelinesimple?user_id=%s&starttime=%s&endtime=%s&orderby=%s", userId,
                startRawTime, endRawTime, "asc");

        return api.getRequest(path, true, this);
    }

    public interface CalendarListener
    {
        public void onCalendarServiceWillLoad();
    }

    public CalendarTimeline()
    {
        // Uses the user supplied by UserManager; with a null user, no fields are set.
        this(UserManager.instance.prefsEditor());
    }

    private CalendarTimeline(User user)
    {
        if (user != null) {
            cacheKeyTag = "" + user.userId;
            CalendarDate regTime = CalendarDate.of(user.regTime);
            // One more than regTime.monthsFromToday(), so a result of 0 still yields a one-month
            // calendar; it also becomes the pagination total.
            count = regTime.monthsFromToday() + 1;
            calendarIndex = regTime.firstDayOfMonth();
            baseCursor = CalendarDate.now().firstDayOfNextMonth();
            pagination.total = count;
            resetCursors();
        }
    }
}
