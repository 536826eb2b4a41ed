/*
 * An image entry with a title, description and relative url. getFullUrl prefixes the url with the
 * server base URL.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.app.ServerUrls;

public final class ImageInfo extends JsonModel implements Serializable {

	private static final long serialVersionUID = -5442221704980735702L;

	@JsonField(name = "title")
	public String title;

	@JsonField(name = "desc")
	public String desc;

	@JsonField(name = "url")
	public String url;
	
	/**
	 * Returns null for a null or empty url. Otherwise a url of "img/a.jpg" becomes the base URL
	 * followed by "/img/a.jpg".
	 */
	public final String getFullUrl() {
		return (this.url == null) || (this.url.isEmpty()) ? null : new StringBuilder(String.valueOf(ServerUrls.baseUrl)).append("/").append(this.url).toString();
	}

}
