/*
 * Fetches the user's groups and shows them as sorted sections keyed by a sort key derived from
 * each group name, with headers in upper case. Each response resets the sections and headers,
 * parseGroups fills them and buildIndexPaths refreshes positions. removeItem later edits the same
 * structures in place, and filtering goes through matchesCondition on the name and the sort key.
 */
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
  /**
   * Sorted groups from the last response; null until one arrives, when getAllItemCount returns
   * zero.
   */
  private ArrayList<Group> groupUsers;

  private void parseGroups(ApiResponse apiResponse)
  {
    this.groupUsers = apiResponse.getJsonArrayWithType("groupUsers", Group.class);
    if (this.groupUsers == null)
      return;
   Iterator groupIterator = this.groupUsers.iterator();
    while (groupIterator.hasNext())
    {
      Group group = (Group)groupIterator.next();
      // localName is overwritten with the sort key, which both grouping and matchesCondition then
      // read.
      group.localName = com.obdaza.android.util.text.StringEncoder.toSortKey(group.name);
    }
    Collections.sort(this.groupUsers);
    Hashtable buckets = new Hashtable();
    Iterator sortedGroupIterator = this.groupUsers.iterator();
    while (sortedGroupIterator.hasNext())
    {
      Group group = (Group)sortedGroupIterator.next();
      ArrayList holders = getSectionBucket(group.localName, buckets);
      Holder item = new Holder(group);
      holders.add(item);
    }
    // Bucket keys come from an unordered Hashtable, so they are sorted to give a stable section
    // order that matches headerItems index for index.
    ArrayList sectionTitles = new ArrayList(buckets.keySet());
    Collections.sort(sectionTitles);
    this.headerItems.addAll(sectionTitles);
    Iterator titleIterator = sectionTitles.iterator();
    while (titleIterator.hasNext())
    {
      String str = (String)titleIterator.next();
      this.sections.add((ArrayList)buckets.get(str));
    }
  }

  @Override
  protected boolean matchesCondition(String condition, Object obj)
  {
    Holder contactHolder = (Holder)obj;
    // Entries without a group never match.
    if(contactHolder.group != null){
    	return StringUtils.containsIgnoreCase(contactHolder.group.name,condition)||StringUtils.containsIgnoreCase(contactHolder.group.localName,condition);
    }
    return false;
  }
  
  @Override
  public Object getHeader(int position)
  {
    String str = (String)super.getHeader(position);
    if (str != null)
    {
      str = str.toUpperCase();
    }
    return str;
  }

  @Override
  protected void beforeReceived(ApiResponse apiResponse)
  {
    // Fresh lists on each response keep a reload from appending onto earlier sections.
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
		
		// Holders without a group are rejected with false.
		if(contactHolder == null || contactHolder.group == null)return false;
		
		if(groupUsers != null)groupUsers.remove(contactHolder.group);
		int cnt = sections.size();
		// There are no fixed entries here, so the scan starts at section 0.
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
