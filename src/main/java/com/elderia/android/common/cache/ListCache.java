/*
 * Paged, optionally cached list service. refresh() either resets to page one or advances the page,
 * then calls the subclass's run(). apiReceived copies the response's pagination block, sets
 * hasMore and lastUpdateTime, and notifies listeners. For a live response, saveToCache then stores
 * the first page as JSON under a key built from the class, user id and cacheKeyTag. loadData
 * replays that JSON through the same path with fromCache set, then asks the server. addItem and
 * deleteItem start single-item requests whose replies come back through the add and delete
 * handlers, which rebuild visibleItems from allItems.
 */
package com.elderia.android.common.cache;

import com.obdaza.android.util.DateUtil;
import com.obdaza.android.util.JsonUtil;
import com.obdaza.android.util.LogUtil;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.R;
import com.elderia.android.common.mvc.model.PageInfo;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表缓存
 *
 * @param <T>
 */
public abstract class ListCache<T> extends BaseService2 {
    public interface ManualLoadListener {
        void onServiceManuaLoadStart();
    }

    public ListCache() {
        // Field initializers for pagination and allItems run before this body, so both already
        // exist here; ten rows per page holds until a response's pagination block overrides it.
        this.pagination.pageSize = 10;
        initFlags();
        resetPagination();
    }

    public interface DataChangedListener<T> {
        void onServiceDataCDChanged(T data, int positionOfData, ServiceType serviceType);
    }

    private String buildCacheKey() {
        // With user id 7 and the default empty cacheKeyTag, the key ends in "_7_", so each service
        // class, user and tag gets a separate entry.
        return String.format("ListCache_%s_%s_%s", this.getClass().getName(), UserManager.getUserId(), this.cacheKeyTag);
    }

    protected boolean editEnabled;

    public int indexOf(T pos) {
        int index = -1;
        if(visibleItems != null && pos != null) index = visibleItems.indexOf(pos);
        return index;
    }

    public final ListCache<T> onTaskAdded(final ManualLoadListener listener) {
        manualLoadListener = listener;
        return this;
    }

    public T getItem(int position) {
        T entity = null;
        if(visibleItems != null && position >= 0 && position < visibleItems.size()) {
            entity = visibleItems.get(position);
        }
        return entity;
    }

    public ArrayList<T> search(String conditionKey) {
        // Returns null, not an empty list, when the key or visibleItems is null; otherwise the
        // visible items matchesCondition accepts, which by default is none.
        if(conditionKey != null && this.visibleItems != null) {
            ArrayList<T> arrayList = new ArrayList<T>();
            for (T unit : this.visibleItems) {
                if(matchesCondition(conditionKey, unit)) {
                    arrayList.add(unit);
                }
            }
            return  arrayList;
        } else {
            return null;
        }
    }

    protected T currentItem;

    protected void buildTypeCodeMap() {
        if(visibleItems != null) visibleItems.clear();
    }

    protected Calendar lastUpdateTime;

    private DataChangedListener<T> dataChangedListener;

    /**
     * 设置数据改变事件
     */
    public final void setDataChangedListener(DataChangedListener<T> listener) {
        dataChangedListener = listener;
    }

    /**
     * 数据成功改变事件
     *
     * @param posChanged 变化数据位置
     */
    public void notifyItemChanged(T changedData,int posChanged,ServiceType serviceType){
        // With no DataChangedListener set, falls back to notifying every ServiceListener; once one
        // is set, it alone receives add, delete and edit changes.
        if(dataChangedListener == null){
            dataChanged();
        }else{
            dataChangedListener.onServiceDataCDChanged(changedData,posChanged,serviceType);
        }
    }

    protected void appendItems(ArrayList<T> entitys) {
        if(entitys != null) {
            this.allItems.addAll(entitys);
        }

        this.visibleItems = new ArrayList<T>(allItems);
    }
    /**
     * 缓存json中请求时间(秒)的key
     */
    private static final String TTP = "ttp";
    protected final void saveToCache(JSONObject microBlogArrayList) {
        if(this.useCache && this.pagination.page <= 1) {
            if(lastRequestTime != null) {
                // Stored in whole seconds under "ttp", e.g. 90,500 ms becomes 90; apiReceived
                // reads it back when replaying the cache.
                long timeInSec = lastRequestTime.getTimeInMillis() / 1000L;
                if(microBlogArrayList != null && TTP != null) {
                    try {
                        microBlogArrayList.put(TTP, timeInSec);
                    } catch (JSONException jsonException) {
                        LogUtil.logExceptionWithMessage(jsonException, "putLong: %s | %s | %s", microBlogArrayList, TTP, timeInSec);
                    }
                }
            }
            api().saveString(buildCacheKey(), microBlogArrayList == null ? null : microBlogArrayList.toString());
        }

    }

    protected ManualLoadListener manualLoadListener;

    public final void setForceRefresh(boolean value) {
        this.forceRefresh = value;
    }

    /**
     * 是否把第一页数据存入本地缓存
     */
    public final void setCacheEnabled(boolean value) {
        this.useCache = value;
    }

    /**
     * 是否可上拉加载更多
     */
    public final void setPaginated(boolean value) {
        this.editEnabled = value;
    }

    public final void loadData(boolean value, boolean loadFromServer) {
        useCache = value;
        if (value) {
            json = JsonUtil.parseJsonObject(api().loadString(buildCacheKey()));
            if (json != null) {
                // The stored JSON is fed through apiReceived with this service as the response;
                // fromCache stays true until ok() clears it on the next live response, so
                // listeners and saveToCache can tell a replay from server data.
                fromCache = true;
                apiReceived(this);
            }
        }

        if (manualLoadListener != null) {
            manualLoadListener.onServiceManuaLoadStart();
        }

        if (loadFromServer) {
            refresh(false);
        }

    }

    /**
     * 请求数据，loadMore为false时从第一页重新加载
     */
    public final void refresh(boolean loadMore) {
        // At most one request at a time: while a handle is held, both a reload and a load-more
        // call do nothing.
        if (requestHandle == null) {
            if (!loadMore) {
                pagination.page = 1;
                hasMore = false;
                // clearItems empties allItems only; visibleItems is left as it was.
                clearItems();
            } else {
                if (pagination.page > pagination.totalPages) {
                    return;
                }
                // E.g. page 1 of 3 becomes page 2 before run() builds the request.
                pagination.page++;
            }
            requestHandle = run();
        }
    }

    protected boolean matchesCondition(String conditionKey,T data){
        LogUtil.logInfo("you neen overwrite the function of conditionSearch(String key, T item) in %s: %s",getClass(),conditionKey);
        return  false;
    }

    protected final void resetPagination(){
        this.pagination.page = 1;
        pagination.totalPages = 1;
        this.allItems.clear();
    }

    protected PageInfo pagination = new PageInfo();

    protected boolean useCache;

    protected boolean addEnabled;

    protected boolean forceRefresh;

    private boolean dirty;

    protected ArrayList<T> allItems = new ArrayList<T>();

    protected String cacheKeyTag = "";

    protected boolean hasMore;

    public void reload(boolean value) {
        this.loadData(true, true);
    }

    protected void clearItems(){
        if(allItems != null) allItems.clear();
    }

    protected void initFlags() {
        addEnabled = false;
        editEnabled = false;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final boolean isEditEnabled() {
        return this.editEnabled;
    }

    public final boolean isAddEnabled() {
        return this.addEnabled;
    }

    public final boolean isHasMore() {
        return this.hasMore;
    }

    public final ArrayList<T> getVisibleItems() {
        return this.visibleItems;
    }

    protected ArrayList<T> visibleItems;

    public void release() {
        // Calls BaseService2.destory directly, skipping this class's lighter override, so the
        // request is cancelled and every ServiceListener dropped before the two single listeners
        // are cleared.
        super.destory();
        manualLoadListener = null;
        dataChangedListener = null;
    }

    public final void markDirty(boolean value) {
        this.dirty = value;
    }

    public boolean deleteItem(T entity) {
        boolean queryOk = false;
        // Refused for a null item or while any request is in flight; the return value tells
        // whether a request actually started.
        if(entity != null && this.requestHandle == null) {
            this.currentItem = entity;
            this.requestHandle = runDelete2(entity);
            if(this.requestHandle != null) {
                // Set only after runDelete2 returns a handle, so ok() routes the reply to
                // apiDeletedReceived; omg() later resets it.
                this.serviceType = ServiceType.DeleteType;
                queryOk = true;
            }
        }

        return queryOk;
    }

    public final boolean addItem(T entity) {
        boolean queryOk = false;
        if(entity != null && this.requestHandle == null) {
            this.currentItem = entity;
            this.requestHandle = runAdd2(entity);
            if(this.requestHandle != null) {
                this.serviceType = ServiceType.AddType;
                queryOk = true;
            }
        }

        return queryOk;
    }

    protected RequestHandle runDelete2(T entity) {
        LogUtil.logWarning("You need overwrite the function runDelete(T item) in: ", getClass());
        return null;
    }

    protected RequestHandle runAdd2(T entity) {
        LogUtil.logWarning("You need overwrite the function runAdd(T item) in: ", getClass());
        return null;
    }

    @Override
    protected void apiAddedReceived(ApiResponse response) {
        T item = this.bindAddData2(response);
        if(item == null) {
            postInfo(R.string.api_add_error);
        } else {
            // Only looked up, not inserted: allItems is not changed here, so indexPos is -1 unless
            // the item is already in allItems.
            int indexPos = this.allItems.indexOf(item);
            this.visibleItems = new ArrayList<T>(this.allItems);
            notifyItemChanged(item,indexPos,ServiceType.AddType);
        }
    }

    protected T bindAddData2(ApiResponse response) {
        LogUtil.logWarning("You need overwrite the function protected T bindAddData(ApiListener arg) in: ", this.getClass());
        return null;
    }

    protected T bindDeleteData2(ApiResponse response) {
        LogUtil.logWarning("You need overwrite the function protected T bindDeleteData(ApiListener arg) in: ", this.getClass());
        return null;
    }

    @Override
    protected void apiDeletedReceived(ApiResponse response) {
        T item = this.bindDeleteData2(response);
        if(item == null) {
            postInfo(R.string.api_delete_error);
        } else {
            // Taken before removal so listeners get the row the item used to occupy; remove drops
            // only the first equal element.
            int index = this.allItems.indexOf(item);
            this.allItems.remove(item);
            this.visibleItems = new ArrayList<T>(this.allItems);
            notifyItemChanged(item,index,ServiceType.DeleteType);
        }

    }

    protected abstract void beforeReceived(ApiResponse response);

    @Override
    protected void apiReceived(ApiResponse response) {
        beforeReceived(response);
        // Starts from the request time; when lastRequestTime is null and a pagination block is
        // present, the stored "ttp" seconds are used, and failing both, the current time.
        lastUpdateTime = lastRequestTime;
        PageInfo pageInfo = response.getJsonWithType("pagination", PageInfo.class);
        if(pageInfo != null) {
            pagination.page = pageInfo.page;
            pagination.pageSize = pageInfo.pageSize;
            pagination.total = pageInfo.total;
            pagination.totalPages = pageInfo.totalPages;
            // E.g. page 2 of 3 leaves hasMore true, page 3 of 3 makes it false; without a
            // pagination block hasMore keeps its old value.
            hasMore = pagination.page < pagination.totalPages;
            if(lastRequestTime == null && response.getJson().has(TTP)) {
                lastUpdateTime = DateUtil.calendarFromSeconds(response.getJson().optLong(TTP, -1L));
            }
        }

        if(lastUpdateTime == null) {
            lastUpdateTime = Calendar.getInstance();
        }
        super.apiReceived(response);
        if(!fromCache) {
            saveToCache(response.getJson());
        }
    }

    public int getCount() {
        return visibleItems != null ? visibleItems.size() : 0;
    }

    /**
     * 只清空错误信息，不取消请求
     */
    @Override
    public void destory() {
        // Does not cancel the request or drop listeners, so when omg() calls destory() the service
        // stays usable; release() does the full teardown.
        this.errorInfo = null;
    }

    @Override
    public void ok(ApiResponse response) {
        // Cleared before dispatch so every live response reports fromCache false, even after a
        // cache replay.
        fromCache = false;
        super.ok(response);
    }

    @Override
    public void omg(ApiResponse response) {
        // Cleared before super resets serviceType, so the item given to addItem or deleteItem is
        // forgotten along with the request type.
        currentItem = null;
        super.omg(response);
    }
}
