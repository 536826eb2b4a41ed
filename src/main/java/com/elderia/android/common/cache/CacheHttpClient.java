/*
 * AsyncHttpClient bound to the given HTTP port that logs each GET and POST URL. When the caller
 * passes no response handler, it substitutes a shared no-op EmptyResponseHandler, so such requests
 * still have a handler.
 */
package com.elderia.android.common.cache;

import com.obdaza.android.util.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public final class CacheHttpClient extends AsyncHttpClient {
    /**
     * One instance per client, reused for every request sent without a handler.
     */
    private ResponseHandlerInterface defaultHandler = new EmptyResponseHandler(this);
    public CacheHttpClient(int httpPort) {
        super(httpPort);
    }

    @Override
    public final RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        LogUtil.logInfo("post: %s", url);
        return super.post(url, params, (responseHandler == null) ? defaultHandler : responseHandler);
    }

    @Override
    public final RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        LogUtil.logInfo("get: %s", url);
        return super.get(url, params, (responseHandler == null) ? defaultHandler : responseHandler);
    }

}
