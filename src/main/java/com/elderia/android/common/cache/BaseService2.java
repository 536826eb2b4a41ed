/*
 * Base for network-backed services. A subclass's run() starts a request, and its handle is kept in
 * requestHandle, so isLoading() tells whether one is in flight. ok() routes a response by
 * serviceType to the normal, add, delete or edit handler. The default normal handler calls
 * dataChanged(), which tells every registered ServiceListener whether the data came from cache.
 * oom() forwards errorInfo to each listener's onServiceError, and omg() resets serviceType before
 * tearing down through destory().
 */
package com.elderia.android.common.cache;

import com.obdaza.android.util.LogUtil;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务类的基类
 */
public abstract class BaseService2 extends ApiResponse {

    /**
     * 监听服务的回调
     */
    public interface ServiceListener {

        void onServiceSucceed(boolean fromCache);

        void onServiceError(final String errorInfo);
    }

    /**
     * 服务类型
     */
    public enum ServiceType {
        /**
         * 正常
         */
        NormalType,
        /**
         * 删除
         */
        DeleteType,
        /**
         * 添加
         */
        AddType,
        /**
         * 编辑
         */
        EditType
    }


    /**
     * Ignores null and any listener already registered (by equals), and returns this so calls can
     * be chained.
     */
    public BaseService2 addDelegate(ServiceListener serviceListener) {
        if (serviceListener != null && !delegates.contains(serviceListener)) {
            delegates.add(serviceListener);
        }
        return this;
    }

    public void removeDelegate(ServiceListener serviceListener) {
        if (serviceListener != null)
            delegates.remove(serviceListener);
    }

    protected List<ServiceListener> delegates = new ArrayList<ServiceListener>();

    /**
     * 缓存的请求
     */
    public RequestHandle requestHandle;

    /**
     * 是否来自本地缓存
     * {@link ListCache}
     */
    protected boolean fromCache;

    /**
     * 当前请求类型
     * {@link ServiceType}
     */
    protected ServiceType serviceType;

    public ServiceType getServiceType() {
        return serviceType;
    }


    @Override
    public void ok(ApiResponse response) {
        // A null serviceType counts as a plain list response, so services that never set a type
        // still reach apiReceived; the switch below has no NormalType case.
        if (serviceType == null || serviceType == ServiceType.NormalType) {
            apiReceived(response);
        } else {
            switch (serviceType) {
                case DeleteType:
                    apiDeletedReceived(response);
                    break;
                case AddType:
                    apiAddedReceived(response);
                    break;
                case EditType:
                    apiEditReceived(response);
                    break;
            }
        }
    }

    @Override
    public void omg(ApiResponse response) {
        super.omg(response);
        // Cleared so the next response is routed to apiReceived again instead of the add, delete
        // or edit handler.
        serviceType = null;
        // destory() is overridable, so a subclass decides how much is torn down here; ListCache's
        // override keeps the listeners and the request.
        destory();
    }

    /**
     * 当前api请求是否还在进行
     *
     * @return boolean
     */
    public boolean isLoading() {
        // Only as accurate as the nulling done in opre() and cancelRequest().
        return requestHandle != null;
    }


    /**
     * 请求结束后清除requestHandle
     */
    @Override
    public void opre(ApiResponse handler) {
        // Cleared before super.opre so anything it triggers already sees isLoading() as false.
        requestHandle = null;
        super.opre(handler);
    }

    /**
     * 在发出网络请求时使用
     */
    protected ApiParams buildParams() {
        return null;
    }

    /**
     * 由子类实现的网络请求
     *
     * @return a RequestHandle instance
     */
    public abstract RequestHandle run();

    protected UserManager api() {
        return UserManager.instance;
    }


    /**
     * 添加后的回调
     *
     * @param arg Api请求返回的数据
     */
    protected void apiAddedReceived(ApiResponse arg) {
        LogUtil.logWarning("You need overwrite the function apiAddedReceived(ApiListener arg) in: ", getClass());
    }

    /**
     * 删除后的回调
     *
     * @param arg Api请求返回的数据
     */
    protected void apiDeletedReceived(ApiResponse arg) {
        LogUtil.logWarning("You need overwrite the function apiDeletedReceived(ApiListener arg) in: ", getClass());
    }

    /**
     * 编辑后的回调
     *
     * @param arg Api请求返回的数据
     */
    protected void apiEditReceived(ApiResponse arg) {
        LogUtil.logWarning("You need overwrite the function apiEditReceived(ApiListener arg) in: ", getClass());
    }

    /**
     * 请求成功后的回调
     */
    protected void apiReceived(ApiResponse arg) {
        this.dataChanged();
    }

    /**
     * 调用{@link ServiceListener}的回调
     */
    public void dataChanged() {
        // Iterates a copy so a listener may add or remove delegates from inside its callback
        // without a ConcurrentModificationException.
        for (ServiceListener serviceListener : new ArrayList<ServiceListener>(delegates)) {
            serviceListener.onServiceSucceed(fromCache);
        }
    }


    public void cancelRequest() {
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        requestHandle = null;
    }


    @Override
    public void destory() {
        // Cancels first, then drops every listener, so nothing notified after this point reaches
        // the old listeners.
        cancelRequest();
        delegates.clear();
        super.destory();
    }

    /**
     * 数据请求错误
     */
    @Override
    public void oom(ApiResponse response) {
        super.oom(response);
        for (ServiceListener serviceListener : new ArrayList<ServiceListener>(delegates)) {
            serviceListener.onServiceError(errorInfo);
        }
    }

}
