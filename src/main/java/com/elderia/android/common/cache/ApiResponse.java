/*
 * Parses each HTTP reply body as a JSON object, decides success or failure, and drives the
 * callbacks in a fixed order: opre, then either ok or oom, then omg. Before ok it closes the
 * progress box unless manualHub is set. A reply counts as failed when the body cannot be parsed,
 * when the server sets "error", or when the transport fails. In those cases errorInfo holds a
 * readable message, which oom shows unless quiet is set. The typed getters turn the stored JSON
 * into JsonModel objects once ok has been reached.
 */
package com.elderia.android.common.cache;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.obdaza.android.mvc.model.JsonModel;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.obdaza.android.util.JsonUtil;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.ReflectUtil;
import com.elderia.android.R;
import com.elderia.android.app.AppContext;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Api请求的回调，同时保存请求返回的数据
 * <p>
 * 返回的数据为一个json对象；含有 "error"(可读的错误信息) 时为请求错误。
 * 回调顺序: opre → ok 或 oom → omg
 */
public abstract class ApiResponse extends AsyncHttpResponseHandler {

	/**
	 * 上传进度监听
	 */
	public interface ProgressListener {
		void onProgress(int bytesWritten, int totalSize);
	}

	/**
	 * 返回的json数据
	 */
	protected JSONObject json;

	/**
	 * 错误信息
	 */
	protected String errorInfo;

	/**
	 * 最后一次请求的时间
	 */
	protected Calendar lastRequestTime;

	/**
	 * 自行管理进度框，请求成功后不关闭
	 */
	private boolean manualHub;

	/**
	 * 出错时不提示
	 */
	private boolean quiet;

	private ProgressListener progressListener;

	/**
	 * 请求成功
	 */
	public abstract void ok(ApiResponse response);

	/**
	 * 数据请求错误，在进度框或提示中显示错误信息
	 */
	public void oom(ApiResponse response) {
		// Nothing is shown when there is no message or when the caller asked for quiet handling.
		if (errorInfo == null || quiet)
			return;
		// An open progress box is reused to show the message for 1500 ms; otherwise a toast is
		// shown.
		if (LasqueProgressHub.existHub())
			LasqueProgressHub.setTitle(errorInfo, 1500);
		else
			AppContext.getFramework().showToast(errorInfo);
	}

	/**
	 * 请求完成 (在ok或oom之后)
	 */
	public void omg(ApiResponse response) {
	}

	/**
	 * 请求结束 (在ok或oom之前)
	 */
	public void opre(ApiResponse response) {
	}

	/**
	 * 清除错误信息
	 */
	public void destory() {
		errorInfo = null;
	}

	public void setManualHub(boolean manualHub) {
		this.manualHub = manualHub;
	}

	public void setManualHub(boolean manualHub, boolean quiet) {
		this.manualHub = manualHub;
		this.quiet = quiet;
	}

	public void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}

	/**
	 * 提示信息
	 */
	protected void postInfo(int resId) {
		AppContext.getFramework().showToast(resId);
	}

	/**
	 * 检查返回数据是否为错误，并设置errorInfo
	 */
	protected boolean hasError(JSONObject json) {
		// A missing or unparsable body counts as a network error. Otherwise only an "error" value
		// from the server sets the message, and a reply without one clears any earlier message.
		errorInfo = json == null ? AppContext.getFramework().getContext().getString(R.string.api_network_error)
				: json.optString("error", null);
		return errorInfo != null;
	}

	public JSONObject getJson() {
		return json;
	}

	public JSONObject getJson(String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public <T extends JsonModel> T getJsonWithType(String key, Class<T> clazz) {
		return toModel(getJson(key), clazz);
	}

	/**
	 * @param path 以'.'分隔的路径，如 "list.pay"
	 */
	public <T extends JsonModel> T getJsonSubWithType(String path, Class<T> clazz) {
		JSONObject sub = json;
		// Each dot-separated key descends one level: for "list.pay" it reads json.list.pay, and a
		// missing level anywhere gives null.
		for (String key : path.split("\\."))
			sub = sub == null ? null : sub.optJSONObject(key);
		return toModel(sub, clazz);
	}

	public <T extends JsonModel> ArrayList<T> getJsonArrayWithType(String key, Class<T> clazz) {
		JSONArray array = json == null ? null : json.optJSONArray(key);
		if (array == null)
			return null;
		// Entries that are not JSON objects give null models and are skipped, so the list can be
		// shorter than the array.
		ArrayList<T> list = new ArrayList<T>(array.length());
		for (int i = 0; i < array.length(); i++) {
			T model = toModel(array.optJSONObject(i), clazz);
			if (model != null)
				list.add(model);
		}
		return list;
	}

	private static <T extends JsonModel> T toModel(JSONObject source, Class<T> clazz) {
		// A null source yields null without creating an instance.
		T model = source == null ? null : ReflectUtil.newInstance(clazz);
		if (model != null)
			model.fromJson(source);
		return model;
	}

	@Override
	public void onStart() {
		// Stamped when the request starts, before any reply arrives.
		lastRequestTime = Calendar.getInstance();
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		if (progressListener != null)
			progressListener.onProgress(bytesWritten, totalSize);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		json = parse(body);
		finish(hasError(json));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
		LogUtil.logInfo("onFailure: %s %s", statusCode, error);
		json = parse(body);
		// A server "error" message in the failure body is kept; otherwise the generic network
		// error text is used. Either way the reply is treated as failed.
		if (json == null || !hasError(json))
			errorInfo = AppContext.getFramework().getContext().getString(R.string.api_network_error);
		finish(true);
	}

	private static JSONObject parse(byte[] body) {
		return body == null ? null : JsonUtil.parseJsonObject(new String(body, StandardCharsets.UTF_8));
	}

	private void finish(boolean failed) {
		opre(this);
		if (failed) {
			oom(this);
		} else {
			// On failure this step is skipped and the progress box is left for oom to retitle.
			if (!manualHub)
				LasqueProgressHub.dismiss();
			ok(this);
		}
		omg(this);
	}
}
