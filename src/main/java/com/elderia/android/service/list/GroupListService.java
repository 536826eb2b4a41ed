package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.SectionedListCache;
import com.elderia.android.common.mvc.model.Group;
import com.elderia.android.common.mvc.model.Holder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public final class GroupListService extends SectionedListCache
{
  private ArrayList<Group> groupUsers;

  private void parseGroups(ApiResponse paramApiResponse)
  {
    this.groupUsers = paramApiResponse.getJsonArrayWithType("groupUsers", Group.class);
    if (this.groupUsers == null)
      return;
   Iterator localIterator = this.groupUsers.iterator();
    while (localIterator.hasNext())
    {
      Group localPrintOrderGroupUser = (Group)localIterator.next();
      localPrintOrderGroupUser.localName = com.obdaza.android.util.text.StringEncoder.toSortKey(localPrintOrderGroupUser.name);
    }
    Collections.sort(this.groupUsers);
    Hashtable localHashtable = new Hashtable();
    Iterator localIterator2 = this.groupUsers.iterator();
    while (localIterator2.hasNext())
    {
      Group localPrintOrderGroupUser2 = (Group)localIterator2.next();
      ArrayList localArrayList = getSectionBucket(localPrintOrderGroupUser2.localName, localHashtable);
      Holder localCellItem = new Holder(localPrintOrderGroupUser2);
      localArrayList.add(localCellItem);
    }
    ArrayList localArrayList2 = new ArrayList(localHashtable.keySet());
    Collections.sort(localArrayList2);
    this.headerItems.addAll(localArrayList2);
    Iterator localIterator3 = localArrayList2.iterator();
    while (localIterator3.hasNext())
    {
      String str = (String)localIterator3.next();
      this.sections.add((ArrayList)localHashtable.get(str));
    }
  }

  @Override
  protected boolean matchesCondition(String condition, Object obj)
  {
    Holder contactHolder = (Holder)obj;
    if(contactHolder.group != null){
    	return StringUtils.containsIgnoreCase(contactHolder.group.name,condition)||StringUtils.containsIgnoreCase(contactHolder.group.localName,condition);
    }
    return false;
  }
  
  @Override
  public Object getHeader(int paramInt)
  {
    String str = (String)super.getHeader(paramInt);
    if (str != null)
    {
      str = str.toUpperCase();
    }
    return str;
  }

  @Override
  protected void beforeReceived(ApiResponse apiResponse)
  {
    this.sections = new ArrayList();
    this.headerItems = new ArrayList();
    parseGroups(apiResponse);
    buildIndexPaths();
  }

  @Override
  public RequestHandle run()
  {
    return api().getRequest("/group/list", true, this);
  }
  
  @Override
  protected ApiParams buildParams()
  {
    return null;
  }
  
  @Override
  public int getAllItemCount()
  {
    int i;
    if (this.groupUsers == null)
      i = 0;
    else
      i = this.groupUsers.size();
    return i;
  }
  
  @Override
  public ArrayList<String> getHeaderTitles()
  {
    return this.headerItems;
  }

  @Override
  protected void initFlags()
  {
    this.addEnabled = true;
    this.editEnabled = false;
  }
  
	public boolean removeItem(Object obj) {
	
		Holder contactHolder = (Holder)obj;
		
		if(contactHolder == null || contactHolder.group == null)return false;
		
		if(groupUsers != null)groupUsers.remove(contactHolder.group);
		int cnt = sections.size();
		for (int i = 0; i < cnt; i++) {
			ArrayList<Holder> items = (ArrayList<Holder>) sections.get(i);
			if (items.remove(contactHolder)) {
				// drop the section together with its header once it is empty
				if (items.isEmpty()) {
					sections.remove(i);
					headerItems.remove(i);
				}
				buildIndexPaths();
				dataChanged();
				return true;
			}
		}
		
		return false;
	}

}
