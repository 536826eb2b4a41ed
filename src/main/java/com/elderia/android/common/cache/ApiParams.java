/*
 * Request parameters for the async HTTP client, built from alternating key/value arguments or from
 * a map, with helpers for in-memory file uploads and for adding more pairs later.
 */
package com.elderia.android.common.cache;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.util.Map;

/**
 * Api请求参数 (表单或文件)
 */
public class ApiParams extends RequestParams {

	private static final long serialVersionUID = -2361532651417735520L;

	/**
	 * @param keysAndValues 键值对: key1, value1, key2, value2...
	 */
	public ApiParams(Object... keysAndValues) {
		super(keysAndValues);
	}

	public ApiParams(Map<String, String> source) {
		super(source);
	}

	/**
	 * 添加内存中的文件数据
	 */
	public void put(String key, byte[] data, String fileName, String contentType) {
		// Null data is skipped, so no empty file part is added.
		if (data != null)
			put(key, new ByteArrayInputStream(data), fileName, contentType);
	}

	/**
	 * 添加多个键值对: key1, value1, key2, value2...
	 */
	public void putPairs(Object... keysAndValues) {
		// An odd trailing key has no value and is dropped: with five arguments, pairs 0-1 and 2-3
		// are added and the fifth argument is ignored.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
	}
}
