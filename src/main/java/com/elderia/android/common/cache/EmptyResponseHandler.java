/*
 * Handler whose success and failure callbacks do nothing, used by CacheHttpClient for requests
 * sent without a handler so their results are discarded.
 */
package com.elderia.android.common.cache;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

 final class EmptyResponseHandler extends AsyncHttpResponseHandler {
        final CacheHttpClient client;

        EmptyResponseHandler(CacheHttpClient client) {
            this.client = client;
        }

        @Override
        public final void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
        }

        @Override
        public final void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        }

    }
