/*
 * Runs one of three user actions: load a profile, send a friend request, or remove a friend. Each
 * action records its type in requestType before sending, so apiReceived, and callers through
 * getRequestType, know which reply arrived. Only the profile reply is parsed into user, which
 * buildTypeCodeMap returns; friend replies go straight to the base handling. run returns null, so
 * requests start only through the action methods. destory is a no-op, and release performs the
 * base cleanup.
 */
package com.elderia.android.service.list;

import com.loopj.android.http.RequestHandle;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.mvc.model.User;

public final class UserInfoService extends BaseService2 {
    private User user;
    /**
     * Overwritten by each action before its request is sent.
     */
    private UserRequestType requestType;

    public enum UserRequestType {
        TypeLoadInfo, TypeRequestFriend, TypeRemoveFriend
    }

    public UserInfoService() {
        setManualHub(true);
    }

    public final User buildTypeCodeMap() {
        return user;
    }

    public final void loadUserInfo(long userId) {
        requestType = UserRequestType.TypeLoadInfo;
        requestHandle = api().getRequest("/user/otherinfo?user_id=" + userId, true, this);
    }

    @Override
    protected final void apiReceived(ApiResponse response) {
        if (requestType == UserRequestType.TypeLoadInfo) {
            // Replies to friend actions leave user as it was.
            user = response.getJsonWithType("user", User.class);
        }
        super.apiReceived(response);
    }

    public final UserRequestType getRequestType() {
        return requestType;
    }

    public final void requestFriend(long userId) {
        requestType = UserRequestType.TypeRequestFriend;
        // The id is sent as its decimal string form.
        requestHandle = api().inviteFriend(new StringBuilder(String.valueOf(userId)).toString(), this);
    }

    public final void release() {
        super.destory();
    }

    public final void removeFriend(long userId) {
        requestType = UserRequestType.TypeRemoveFriend;
        requestHandle = api().postRequest("/friend/delete", 
                new ApiParams("fuid", userId), 
                true, this);
    }

    @Override
    public final void destory() {
    }

    @Override
    public final RequestHandle run() {
        return null;
    }
}
