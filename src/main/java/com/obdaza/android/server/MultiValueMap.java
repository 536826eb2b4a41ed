/*
 * String map that also keeps repeated values: the plain map holds the latest value for each key,
 * and once a key is written a second time a list of all its values is kept beside it.
 */
package com.obdaza.android.server;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多重键值对参数表
 */
public final class MultiValueMap extends HashMap<String, String>{
	/** 序列化版本 */
	private static final long serialVersionUID = -977701350585802438L;
	
	/** 多重索引表 */
	private HashMap<String, ArrayList<String>> multiValues = new HashMap<String, ArrayList<String>>();
	
	/**
	 * 添加参数
	 * @param key 参数名称
	 * @param value 参数值
	 * @return 上一个参数值
	 */
	public final String putValue(String key, String value) {
		//清理名称
		key = key.replace("[]", "");
		//插入多重索引
	    ArrayList<String> values = this.getValues(key);
	    // E.g. putValue("a","1") stores only a=1; putValue("a","2") creates the list [1, 2]; a
	    // third call extends it to [1, 2, 3], while get("a") returns the latest value.
	    if (values != null) {
	    	values.add(value);
	    } else if (this.containsKey(key)) {
	    	ArrayList<String> al = new ArrayList<String>();
	    	al.add(this.get(key));
	    	al.add(value);
	    	multiValues.put(key, al);
	    }
	    //插入单索引
	    return super.put(key, value);
	}
	
	/**
	 * 该参数名称是否存在多值
	 * @param key 参数名称
	 * @return 是否存在多值
	 */
	public final boolean hasValues(Object key) {
		return multiValues.containsKey(key);
	}
	
	/**
	 * 获取某个参数名称对应的所有值
	 * @param key 参数名称
	 * @return 参数值列表
	 */
	public final ArrayList<String> getValues(Object key) {
		return multiValues.get(key);
	}

	@Override public final void clear() {
		multiValues.clear();
		super.clear();
	}

	@Override public final String put(String key, String value) {
		// Routing put through putValue applies the "[]" stripping and the list bookkeeping to
		// plain map writes as well.
		return putValue(key, value);
	}

	@Override public final String remove(Object key) {
		multiValues.remove(key);
		return super.remove(key);
	}
}
