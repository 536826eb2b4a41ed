package com.obdaza.android.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理Json字符串的工具类
 */
public final class JsonUtil
{
	
	/**
	 * 取出json对象中的json数组
	 * @param json Json对象
	 * @param name JsonArray名称
	 * @return JsonArray实例
	 */
	public static JSONArray getJsonArray(JSONObject json, String name)
	{
		if (json == null || name == null) return null;
		return json.optJSONArray(name);
	}
	
	/**
	 * 转换字符串为Json实体
	 * @param inString Json字符串
	 * @return Json对象，解析失败时返回null
	 */
	public static JSONObject parseJsonObject(String inString)
	{
		JSONObject info = null;
		if (inString != null)
		{
			try {
				info = new JSONObject(inString);
			} catch (JSONException e) {
				LogUtil.logException(e);
			}
		}
		return info;
	}
	
	/**
	 * 取出json数组中指定索引的json对象
	 * @param json Json数组
	 * @param index 索引
	 * @return json对象
	 */
	public static JSONObject getJsonObjectAt(JSONArray json, int index)
	{
		if (json == null || index >= json.length()) return null;
		return json.optJSONObject(index);
	}
	
	/**
	 * 取出json对象中的json对象
	 * @param json json对象
	 * @param name json对象名
	 * @return json对象
	 */
	public static JSONObject getJsonObject(JSONObject json, String name)
	{
		if (json == null || name == null) return null;
		return json.optJSONObject(name);
	}
}
