/*
 * Lists pending invitations page by page and answers them one at a time: accepting a friend,
 * joining a group, approving a group audit, or deleting all invitations in one batch. sendRequest
 * stores the item as currentItem and sends the matching request. The shared response handler
 * beforeReceived treats a null currentItem as a page of invitations and any other value as the
 * reply to that item's request. A successful answer updates the item in place and sets the
 * accepted flag, which callers read through isAccepted.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.ListCache;
import com.elderia.android.common.mvc.model.FeedItem;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.model.type.RequestType;

public final class FriendRequestService extends ListCache<FeedItem>
{
    @Override
    protected void beforeReceived(ApiResponse c)
    {
        // 确认成功的判定
        boolean shouldRemove = false;
        // With no item pending, the response is read as a page of invitations under "invites".
        if (this.currentItem == null)
        {
            this.appendItems(c.getJsonArrayWithType("invites", FeedItem.class));
        } else {
            switch (currentItem.getType())
            {
                // 全部处理时, 重置列表
                case TypeUnknown:
                    // After a batch delete, paging is reset and appendItems is given null instead
                    // of parsed items.
                    this.resetPagination();
                    this.appendItems(null);
                    break;
                case TypeFriend:
                    // A friend accept counts as done only when the response carries a "fuser" with
                    // a non-zero userId; that user then replaces the item's user.
                    User user = c.getJsonWithType("fuser", User.class);
                    if (user != null && user.userId != 0)
                    {
                        shouldRemove = true;
                        currentItem.user = user;
                    }
                    break;
                case TypeGroup:
                case TypeGroupAudit:
                    // Group joins and audits count as done without reading the response, and the
                    // item's group is marked as joined.
                    shouldRemove = true;
                    currentItem.group.joined = true;
                    break;
                default:
                    break;
            }

            if (shouldRemove)
            {
                // Only a successful answer sets the flag, and only to true; a failed answer leaves
                // the previous value in place.
                this.markAccepted(true);
            }
        }
    }
    
    public final void deleteAllInvites()
    {
        // A FeedItem of type TypeUnknown serves as the marker for a batch delete of all
        // invitations, and both sendRequest and beforeReceived dispatch on that type.
        FeedItem feed = new FeedItem();
        feed.setType(RequestType.TypeUnknown);
        this.sendRequest(feed);
    }

    /**
     * @param item
     */
    public void sendRequest(FeedItem item)
    {
        if (item != null)
        {
            // currentItem is set before the request so the response handler knows which item the
            // reply belongs to; a null item sends nothing and leaves currentItem unchanged.
            this.currentItem = item;
            switch (item.getType())
            {
                case TypeFriend:
                    this.requestHandle = api().acceptFriend(item.user.userIdString, this);
                    break;
                case TypeGroup:
                    this.requestHandle = api().joinGroup(item.group.groupId, this);
                    break;
                case TypeUnknown:
                    this.requestHandle = api().postRequest("/user/batchdelinvite", null, true, this);
                    break;
                case TypeGroupAudit:
                    // An audit approval sends both the group id and the invited user's id, so
                    // item.group and item.user must both be set.
                    this.requestHandle = api().postRequest(
                            "/group/audit",
                            new ApiParams(
                                    "group_id",
                                    item.group.groupId,
                                    "user_id",
                                    item.user.userId
                            ), true, this);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 确认
     */
    private boolean accepted;

    /**
     * 是否确认
     * 
     * @return the accepted
     */
    public final boolean isAccepted()
    {
        return this.accepted;
    }
    
    /**
     * @param accepted
     *            the accepted to set
     */
    public final void markAccepted(boolean accepted)
    {
        this.accepted = accepted;
    }
    
    @Override
    protected void initFlags()
    {
        this.addEnabled = true;
        this.editEnabled = true;
    }

    @Override
    public RequestHandle run()
    {
        // The page number and page size come from the inherited pagination.
        return api().getRequest(
                "/user/invitelist?page=" + this.pagination.page + "&pagesize=" + this.pagination.pageSize,
                true,
                this
        );
    }

}
