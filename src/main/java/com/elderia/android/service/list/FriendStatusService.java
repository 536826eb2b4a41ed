/*
 * Loads the friend status list and indexes each entry by its fuid, so findFriend can look up a
 * status without scanning. An empty or missing list leaves the earlier items and map unchanged.
 */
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

  public Friend findFriend(String fuid)
  {
    HashMap map = this.friendMap;
    Friend friend = null;
    // Returns null for a null id, or before the first non-empty response has built the map.
    if ((map != null) && (fuid != null))
      friend = (Friend)this.friendMap.get(fuid);
    return friend;
  }

  @Override
  protected void beforeReceived(ApiResponse response)
  {
    ArrayList<Friend> users = getJsonArrayWithType("users", Friend.class);
    if ((users == null) || (users.isEmpty()))
    {
    	return;
    }
  	allItems.addAll(users);
    visibleItems = new ArrayList(allItems);
    // If two entries share a fuid, the later one in the response wins.
    HashMap map = new HashMap(users.size());
    Iterator iterator = users.iterator();
    while (iterator.hasNext())
    {
      Friend friend = (Friend)iterator.next();
      map.put(friend.fuid, friend);
    }
    this.friendMap = map;
  }

  @Override
  public RequestHandle run()
  {
    return api().getRequest("/friend/friendliststatus", true, this);
  }
}
