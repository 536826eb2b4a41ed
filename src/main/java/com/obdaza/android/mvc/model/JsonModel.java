package com.obdaza.android.mvc.model;

import com.obdaza.android.util.ReflectUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class JsonModel {

	/* cache of binders */
	private final static Map<String, ModelBinder> binderCache = new HashMap<String, ModelBinder>();

	/**
	 * Initialize model using a JSON object
	 *
	 * @param jsonObject
	 *            the JSON object
	 */
	public void fromJson(JSONObject jsonObject) {
		if (jsonObject != null) {

			Class<?> clazz = this.getClass();

			ModelBinder binder = binderCache.get(clazz.getName());
			if (binder == null) {
				binder = new ModelBinder(clazz);
				binderCache.put(clazz.getName(), binder);
			}

			binder.bindJson(this, jsonObject);
		}
	}

	/**
	 * Returns the text built from this instance, or the default form if none was built
	 *
	 * @return the string
	 */
	@Override
	public String toString() {

		StringBuilder buffer = ReflectUtil.dump(this);

		return buffer != null ? buffer.toString()
				: super.toString();
	}

}
