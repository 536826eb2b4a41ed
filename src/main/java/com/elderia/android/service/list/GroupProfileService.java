/*
 * Loads one group's profile and performs quit, join or disband actions on it; the constructor
 * switches the progress hub to manual mode. The action field records which request is in flight so
 * that apiReceived can interpret the response. ActionUnknow marks a profile load and replaces the
 * stored group, while ActionJoin copies the member level into the group already held. destory is
 * overridden to do nothing, so teardown happens only through destroyInternal.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.Group2;
import com.elderia.android.mvc.activity.application.profile.GroupProfileFragment.GroupAction;

import org.json.JSONObject;

public final class GroupProfileService extends BaseService2
{
    private Group2 group;
    
    /**
     * Set before each request and read when that request's response arrives.
     */
    private GroupAction action;

    /**
     * @return the action
     */
    public final GroupAction getAction()
    {
        return this.action;
    }
    
    public GroupProfileService()
    {
        this.setManualHub(true);
    }
    
    public final void loadGroup(long groupId)
    {
        this.action = GroupAction.ActionUnknow;
        this.requestHandle = api().getRequest("/group/view?group_id=" + groupId, true, this);
    }

    public final void performAction(GroupAction action, long groupId)
    {
        this.action = action;
        // Any other action sends no request and leaves requestHandle as it was.
        switch (this.action)
        {
            case ActionQuit:
                this.requestHandle = api().postRequest(
                        "/group/quit",
                        new ApiParams("group_id", groupId) , true, this);
                break;
            case ActionJoin:
                this.requestHandle = api().joinGroup(groupId, this);
                break;
            case ActionDisband:
                this.requestHandle = api().postRequest("/group/disband", new ApiParams("group_id", groupId) , true, this);
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void apiReceived(ApiResponse c)
    {
        // get relation
        if (this.action == GroupAction.ActionJoin) {
            // The join response's "groupUser" level becomes the group's relation, defaulting to 0
            // when absent; this writes into this.group, so the profile must already have been
            // loaded.
            JSONObject json = c.getJson("groupUser");
            if (json != null) {
                this.group.groupRelations = json.optInt("level", 0);
            }
        }
        // Only a profile load replaces the group; quit and disband responses leave it as it was.
        if (this.action == GroupAction.ActionUnknow)
            this.group = c.getJsonWithType("group", Group2.class);
        
        super.apiReceived(c);
    }

    
    public final Group2 getGroup()
    {
        return this.group;
    }
    
    @Override
    public void destory()
    {
    }
    
    /**
     * Runs the inherited teardown that destory skips here, letting the owner decide when the
     * service is released.
     */
    public final void destroyInternal() {
        super.destory();
    }

    @Override
    public RequestHandle run()
    {
        return null;
    }

}
