/*
 * Lists and bulk-deletes notification messages for one content model, with news mapped to
 * is_mine=0 and story to is_mine=1 on both the list and delete endpoints. Listing goes through run
 * and beforeReceived, which appends the "messages" array. deleteMessages posts a batch delete
 * whose reply lands in apiDeletedReceived, which resets paging and the cache.
 */
package com.elderia.android.service.feed;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.mvc.model.NotificationMessage;
import com.elderia.android.common.mvc.model.type.ContentModel;

import java.util.ArrayList;

import org.json.JSONObject;

public final class MessageListService extends ListCache<NotificationMessage>
{
	private ContentModel model;

	public MessageListService(ContentModel modelArg)
	{
		this.model = modelArg;

		if (this.model != null)
		{
			// Keying the cache by model code keeps news and story messages in separate cache
			// entries; with a null model the tag is left unchanged.
			this.cacheKeyTag = modelArg.getCode();
		}
	}

	public final boolean deleteMessages()
	{
		boolean dreq = false;

		// Nothing is sent when no messages are shown, and any model other than news or story also
		// returns false without a request.
		if ((this.visibleItems != null) && (!this.visibleItems.isEmpty()))
		{
			this.serviceType=BaseService2.ServiceType.DeleteType;
			
			if (this.model == ContentModel.ModelNews)
			{
				dreq = true;
				this.requestHandle = this.api().postRequest("/message/batchdel", 
						new ApiParams("is_mine", "0"), true, this);
			}
			else if (this.model == ContentModel.ModelStory)
			{
				dreq = true;
				this.requestHandle = this.api().postRequest("/message/batchdel",
						new ApiParams("is_mine", "1"), true, this);
			}
		}
		else
		{
			dreq = false;
		}

		return dreq;
	}

	@Override
	protected final void apiDeletedReceived(ApiResponse response)
	{
		// Clears paging and the cached JSON, then rebuilds the visible list from all items before
		// notifying listeners.
		this.resetPagination();
		this.saveToCache((JSONObject) null);
		this.visibleItems = new ArrayList<NotificationMessage>(this.allItems);
		this.dataChanged();
	}

	@Override
	protected final void beforeReceived(ApiResponse rsp)
	{
		this.appendItems(rsp.getJsonArrayWithType("messages", NotificationMessage.class));
	}

	@Override
	protected final ApiParams buildParams()
	{
		return null;
	}

	@Override
	protected final void initFlags()
	{
		this.addEnabled = false;
		this.editEnabled = true;
	}

	@Override
	public final RequestHandle run()
	{
		RequestHandle req = null;
		// Any other model, including null, yields no request and a null handle.
		if (this.model == ContentModel.ModelNews)
		{
			req = this.api().getRequest("/message/list?target=story&is_mine=0&page=" + this.pagination.page + "&pagesize="
				+ this.pagination.pageSize, true, this);
		}
		else if (this.model == ContentModel.ModelStory)
		{
			req = this.api().getRequest(String.format("/message/list?target=story&is_mine=1&page=%s&pagesize=%s",
							Integer.valueOf(this.pagination.page), Integer.valueOf(this.pagination.pageSize)), true, this);
		}
		
		return req;
	}
}
