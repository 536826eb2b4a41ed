/*
 * Singleton that holds the badge counters in one UnreadCounts object and pushes them to registered
 * listeners. A server refresh through run, or JSON passed to applyJson, ends in apiReceived, which
 * reloads the counters. An incoming push in handleIntent raises a single counter. The clear and
 * set methods change counters locally. Each change calls dataChanged, which hands the same object
 * to every listener. reset drops both the listeners and the state.
 */
package com.elderia.android.service.account;

import android.content.Intent;

import com.obdaza.android.util.camera.MessageAlert;
import com.obdaza.android.util.camera.NotificationHelper;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.app.AppContext;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.model.PushMessage;
import com.elderia.android.common.mvc.model.UnreadCounts;
import com.elderia.android.common.mvc.model.User;
import com.elderia.android.common.mvc.model.type.BadgeType;
import com.elderia.android.common.mvc.model.type.EmailVerifyResult;
import com.elderia.android.mvc.activity.guide.ElderiaEntryActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public final class PushService extends BaseService2 {
    public static final PushService INSTANCE = new PushService();
    /**
     * Kept in registration order; addListener rejects null and duplicates.
     */
    private ArrayList<PushServiceListener> listeners = new ArrayList<PushServiceListener>();
    private UnreadCounts state;

    public PushService() {
        setManualHub(true, true);
    }

    /**
     * Created on first use, so after reset the next access builds a new object.
     */
    private UnreadCounts getState() {
        if (state == null) {
            state = new UnreadCounts();
        }
        return state;
    }

    /**
     * Asks the server for counts only when a user is logged in.
     */
    public final void buildTypeCodeMap() {
        if (UserManager.isLoggedIn()) {
            run();
        }
    }

    public final void setUnreadCount(int count) {
        getState().pending = count;
        dataChanged();
    }

    public final void handleIntent(Intent intent) {
        PushMessage pushMessage = new PushMessage(intent);
        MessageAlert.alert(AppContext.getFramework(), pushMessage.getSound());
        // A notification is shown when the app is not running or is in the background. If the app
        // is not running at all, the method returns before the counters change; if it is only in
        // the background, the counters are still updated.
        boolean appRunning = ElderiaEntryActivity.appRuning();
        if (!appRunning || !AppContext.getFramework().isAppOnForeground()) {
            NotificationHelper.showNotification(AppContext.getFramework(), pushMessage, 2014529, AppContext.instance.getActivityName());
            if (!appRunning) {
                return;
            }
        }

        UnreadCounts counts = getState();
        switch(pushMessage.getType()) {
        case TypeSystem:
            if (pushMessage.getTypeId() == EmailVerifyResult.MsgEmailVaildSucceed) {
                UserManager.instance.refreshUserInfo();
            }
            break;
        case TypeFriendInvite:
        case TypeGroupInvite:
        case TypeRequestGroup:
            counts.contacts += 1;
            dataChanged();
            break;
        case TypeComment:
        case TypeReply:
            // Pushes that lack either story id are ignored. A reply on the current user's own
            // story raises comments, and a reply on anyone else's story raises commentsOther.
            if (pushMessage.storyId != 0L && pushMessage.storyUserId != 0L) {
                if (pushMessage.storyUserId == UserManager.getUserId()) {
                    counts.comments += 1;
                } else {
                    counts.commentsOther += 1;
                }

                dataChanged();
            }
            break;
        default:
            break;
        }
    }

    public final void updateUserInfo(User user) {
        getState().loaded = user.isFullyVerified();
        dataChanged();
    }

    public final void addListener(PushServiceListener listener) {
        // A new listener gets the current state at once instead of waiting for the next change.
        if (listener != null && !listeners.contains(listener)) {
            listener.onPushServiceInfoChanged(getState());
            listeners.add(listener);
        }
    }

    /**
     * Stores the JSON on the service and passes the service itself as the ApiResponse, so
     * apiReceived reads the JSON it was just given.
     */
    public final void applyJson(JSONObject json) {
        this.json = json;
        apiReceived(this);
    }

    @Override
    @Deprecated
    public final BaseService2 addDelegate(BaseService2.ServiceListener serviceListener) {
        return null;
    }

    @Override
    protected final void apiReceived(ApiResponse apiResponse) {
        UnreadCounts counts = getState();
        counts.fromJson(apiResponse.getJson());
        // Assigned after fromJson, so the API's verification flag is the value that is kept.
        counts.loaded = this.api().isUserVerified();
        super.apiReceived(apiResponse);
    }

    public final void reset() {
        listeners.clear();
        state = null;
    }

    public final void setPendingCount(int count) {
        getState().unread = count;
        dataChanged();
    }

    /**
     * Each case clears a counter only when it is positive; a zero counter returns early. For
     * example, with comments at 4 it becomes 0, the server is told through updateInfo(true, badge
     * value, null), and listeners are notified; with comments at 0 nothing happens.
     */
    public final void clearUnread(BadgeType badgeType) {
        if (UserManager.isLoggedIn() && badgeType != null && badgeType != BadgeType.TypeUnknow) {
            UnreadCounts counts = getState();
            switch (badgeType) {
            case TypeUnreadStoryBooks:
                if (counts.storyBooks > 0) {
                    counts.storyBooks = 0;
                    break;
                }
                return;
            case TypeUnreadStoryComments:
                if (counts.comments > 0) {
                    counts.comments = 0;
                    break;
                }
                return;
            case TypeUnreadNewsComments:
                if (counts.commentsOther > 0) {
                    counts.commentsOther = 0;
                    break;
                }
                return;
            case TypeNewContacts:
                if (counts.contacts > 0) {
                    counts.contacts = 0;
                    break;
                }
                return;
            case TypeSystemMessages:
                if (counts.system > 0) {
                    counts.system = 0;
                    break;
                }
                return;
            default:
                return;
            }

            api().updateInfo(true, badgeType.getValue(), null);
            dataChanged();
        }
    }

    /**
     * Handles only TypeSystemAddressBook, and only locally: it resets unread and notifies
     * listeners without a server call.
     */
    public final void clearUnreadCount(BadgeType badgeType) {
        if (UserManager.isLoggedIn() && badgeType != null && badgeType != BadgeType.TypeUnknow) {
            UnreadCounts counts = getState();
            switch(badgeType) {
                case TypeSystemAddressBook:
                    if (counts.unread > 0) {
                        counts.unread = 0;
                        dataChanged();
                        return;
                    }
                    break;
                default:
                    return;
            }

        }
    }

    public final void removeListener(PushService.PushServiceListener pushServiceListener) {
        if (pushServiceListener != null) {
            listeners.remove(pushServiceListener);
        }
    }

    @Override
    @Deprecated
    public final void removeDelegate(BaseService2.ServiceListener serviceListener) {
    }

    /**
     * Each listener receives the live state object, so later changes to it are visible through the
     * same reference.
     */
    @Override
    public final void dataChanged() {
        Iterator<PushServiceListener> iterator = listeners.iterator();

        while(iterator.hasNext()) {
            PushServiceListener pushServiceListener = iterator.next();
            pushServiceListener.onPushServiceInfoChanged(getState());
        }

    }

    @Override
    public final RequestHandle run() {
        // Unlike the clear in clearUnread, which passes true, the badge value and no handler, this
        // passes false and 0 and registers this service to handle the reply.
        return this.api().updateInfo(false, 0, this);
    }

    public interface PushServiceListener {
        void onPushServiceInfoChanged(UnreadCounts counts);
    }
}
