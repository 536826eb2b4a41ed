/*
 * Adds story timeline, story deletion and topic deletion endpoints. The timeline is a paged GET
 * with a time range and sort order; deletions post one id.
 */
package com.elderia.android.common.api;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;

public abstract class StoryApi extends OrderBaseApi {

	public final RequestHandle listTimeline(int startTime, int endTime, int page, int pagesize, boolean ascend,
			ApiResponse callback) {
		// The boolean picks the orderby value: true sends asc, false sends desc.
		String orderby = ascend ? "asc" : "desc";
		// For page 1, pagesize 20, times 100 to 200, descending:
		// /story/timeline?page=1&pagesize=20&starttime=100&endtime=200&orderby=desc.
		String path = String.format("/story/timeline?page=%s&pagesize=%s&starttime=%s&endtime=%s&orderby=%s", page,
				pagesize, startTime, endTime, orderby);
		return getRequest(path, true, callback);
	}

	public final RequestHandle deleteStory(long storyId, ApiResponse callback) {
		return postRequest("/story/delete", new ApiParams("story_id", storyId), true, callback);
	}

	public final RequestHandle deleteTopic(long topicId, ApiResponse callback) {
		return postRequest("/topic/delete", new ApiParams("topicid", topicId), true, callback);
	}
}
