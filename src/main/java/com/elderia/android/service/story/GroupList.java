/*
 * Fetches the list of groups from /group/listbystory and keeps it for lookup by id. run clears the
 * loaded flag before each request, and apiReceived sets it again after storing the groups and
 * calling the superclass. isLoaded is therefore false while a request is in flight.
 */
package com.elderia.android.service.story;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.Group2;

import java.util.ArrayList;

/**
 * 分组列表
 */
public final class GroupList extends BaseService2
{
    private ArrayList<Group2> groups;
    private boolean loaded;

    public final Group2 findGroup(long groupId)
    {
        // Ids below 1 are never matched, and the search is linear, returning the first group with
        // that id.
        if (groups != null && !groups.isEmpty() && groupId >= 1) {
            for (Group2 group : groups) {
                if (group.groupId == groupId) {
                    return group;
                }
            }
        }

        return null;
    }

    public final boolean isLoaded()
    {
        return loaded;
    }

    @Override
    protected final void apiReceived(ApiResponse response)
    {
        groups = response.getJsonArrayWithType("groups", Group2.class);
        super.apiReceived(response);
        loaded = true;
    }

    public final ArrayList<Group2> getGroups()
    {
        return groups;
    }

    @Override
    protected final ApiParams buildParams()
    {
        return null;
    }

    @Override
    public final RequestHandle run()
    {
        loaded = false;
        return api().getRequest("/group/listbystory", true, this);
    }

    public GroupList()
    {
        setManualHub(true, true);
    }
}
