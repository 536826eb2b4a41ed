package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.mvc.model.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class FriendStatusService extends ListCache<Friend>
{
  private HashMap<String, Friend> friendMap;

  public Friend findFriend(String paramString)
  {
    HashMap localHashMap = this.friendMap;
    Friend localFriend = null;
    if ((localHashMap != null) && (paramString != null))
      localFriend = (Friend)this.friendMap.get(paramString);
    return localFriend;
  }

  @Override
  protected void beforeReceived(ApiResponse paramApiResponse)
  {
    ArrayList<Friend> users = getJsonArrayWithType("users", Friend.class);
    if ((users == null) || (users.isEmpty()))
    {
    	return;
    }
  	allItems.addAll(users);
    visibleItems = new ArrayList(allItems);
    HashMap localHashMap = new HashMap(users.size());
    Iterator localIterator = users.iterator();
    while (localIterator.hasNext())
    {
      Friend local1 = (Friend)localIterator.next();
      localHashMap.put(local1.fuid, local1);
    }
    this.friendMap = localHashMap;
  }

  @Override
  public RequestHandle run()
  {
    return api().getRequest("/friend/friendliststatus", true, this);
  }
}
