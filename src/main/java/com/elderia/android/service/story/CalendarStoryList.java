/*
 * Loads the stories of one calendar month and flattens their photos into a single image list that
 * can be paged through across story boundaries. setCalendar fixes the month window and triggers a
 * refresh; run then requests every story between dateCursor and pageCursor. beforeReceived appends
 * the results to allItems and rebuilds two parallel lists. In those lists, entry i of positions
 * says which story and which photo within it entry i of images came from. setCalendar must have
 * been called before run, because run reads both cursors.
 */
package com.elderia.android.service.story;

import com.obdaza.android.util.CalendarDate;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.mvc.model.AlbumImage;
import com.elderia.android.common.mvc.model.Story;
import com.elderia.android.common.mvc.model.entity.StoryPosition;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日历时间轴故事<br>
 * 故事和照片消息会交叉相连<br>
 */
public final class CalendarStoryList extends ListCache
{
    /**
     * First day of the selected month, used as the inclusive start of the request window.
     */
    private CalendarDate dateCursor;
    /**
     * Exactly one month after dateCursor, used as the end of the request window.
     */
    private CalendarDate pageCursor;
    /**
     * Kept index-aligned with images: positions.get(i) locates images.get(i) inside allItems.
     */
    private ArrayList<StoryPosition> positions;
    private ArrayList<AlbumImage> images;

    /**
     * A story whose images are null or empty adds nothing, so its storyIndex simply has no
     * entries. For example, stories with 2, 0 and 1 images give positions (0,0), (0,1), (2,0).
     */
    private void addStoryPositions(Story story, int storyIndex)
    {
        if (story.images != null && !story.images.isEmpty()) {
            int imageIndex = 0;

            for (AlbumImage image : story.images) {
                images.add(image);
                StoryPosition position = new StoryPosition(storyIndex, imageIndex);
                positions.add(position);
                imageIndex++;
            }
        }
    }

    /**
     * Both lists are replaced with new instances rather than cleared, so a list handed out earlier
     * by getImages keeps its old contents.
     */
    private void rebuildPositions()
    {
        // 重组故事位置
        positions = new ArrayList<StoryPosition>();
        images = new ArrayList<AlbumImage>();
        int storyIndex = 0;

        // storyIndex advances for every story, including those without images, so it stays equal
        // to the story's index in allItems, which getStory relies on.
        for (Story story : (ArrayList<Story>) allItems) {
            addStoryPositions(story, storyIndex);
            storyIndex++;
        }
    }

    public final Story getStory(StoryPosition position)
    {
        return position == null ? null : (Story)getItem(position.storyIndex);
    }

    @Override
    public final void notifyItemChanged(Object updateItem, int index, BaseService2.ServiceType type)
    {
        Story story = (Story)updateItem;
        // 故事变化后重组图片位置
        rebuildPositions();
        super.notifyItemChanged(story, index, type);
    }

    /**
     * 设置日历参照系，并刷新
     */
    public final void setCalendar(Calendar calendar)
    {
        if (calendar != null) {
            // A calendar on any day of a month is normalised to the first of that month;
            // pageCursor then lands on the first of the following month.
            dateCursor = CalendarDate.of(calendar).firstDayOfMonth();
            pageCursor = dateCursor.plusMonths(1);
            refresh(false);
        }
    }

    /**
     * 获取某个故事位置
     */
    public final StoryPosition getPosition(int index)
    {
        // Returns null when no data has been received yet (positions is still null) or when the
        // index is past the last image.
        return positions != null && index < positions.size() ? positions.get(index) : null;
    }

    @Override
    protected final void beforeReceived(ApiResponse response)
    {
        ArrayList<Story> stories = response.getJsonArrayWithType("stories", Story.class);
        // An empty or missing array leaves allItems, visibleItems and the image lists unchanged.
        if (stories != null && !stories.isEmpty()) {
            allItems.addAll(stories);
            // 重组故事位置
            visibleItems = new ArrayList<Story>(allItems);
            rebuildPositions();
        }
    }

    @Override
    protected final RequestHandle runDelete2(Object item)
    {
        Story story = (Story)item;
        return api().deleteStory(story.storyId, this);
    }

    @Override
    protected final Object bindDeleteData2(ApiResponse response)
    {
        return currentItem == null ? null : (Story)currentItem;
    }

    public final ArrayList<AlbumImage> getImages()
    {
        return images;
    }

    public final int getImageCount()
    {
        // Returns 0 before the first successful load, when images has never been built.
        return images == null ? 0 : images.size();
    }

    @Override
    public final RequestHandle run()
    {
        // The whole month is fetched as page 1 with a page size of 1000, so no further paging is
        // requested.
        return api().listTimeline(dateCursor.toUnixSeconds(), pageCursor.toUnixSeconds(), 1, 1000, true, this);
    }
}
