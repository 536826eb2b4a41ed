/*
 * Describes a book skin: its page size, picture limits and asset locations. scaleSize fits the
 * skin's aspect ratio to a screen width, and getSkinPath builds the thumbnail URL from the skin's
 * folder.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.obdaza.android.util.CameraSize;
import com.elderia.android.app.ServerUrls;

public class Skin extends JsonModel implements Serializable {

	private static final long serialVersionUID = -6745634683745365756L;

	@JsonField(name = "skin_id")
	public long skinId;

	@JsonField(name = "name")
	public String name;

	@JsonField(name = "description")
	public String description;

	@JsonField(name = "foldername")
	public String folderName;

	@JsonField(name = "thumb")
	public String thumb;

	@JsonField(name = "css")
	public String css;

	@JsonField(name = "per_page")
	public int perPage;

	@JsonField(name = "preview_url")
	public String previewUrl;

	@JsonField(name = "width")
	public int width;

	@JsonField(name = "height")
	public int height;

	@JsonField(name = "hasfront")
	public boolean hasFront;

	@JsonField(name = "hasend")
	public boolean hasEnd;

	@JsonField(name = "minpic")
	public int minPic;

	@JsonField(name = "maxpic")
	public int maxPic;

	@JsonField(name = "frontpicnum")
	public int frontPicNum;

	/**
	 * The result keeps the monitor's width and takes its height from the skin's aspect ratio. A
	 * 600 by 800 skin gives a scale of 0.75, so a width of 1080 yields a height of floor(1080 /
	 * 0.75) = 1440. When the skin's width or height is 0, the new CameraSize is returned without
	 * its width or height being set.
	 */
	public final CameraSize scaleSize(CameraSize monitor) {
		CameraSize result = new CameraSize();
		float scale = 0.0F;
		if((width != 0) && (height != 0)) {
			scale = (float)width/(float)height;
		}
		if(scale != 0.0F) { 
			result.width = monitor.width;
			result.height = (int)Math.floor(result.width/scale);
		}
		return result;
	}

	/**
	 * Path segments are joined as given, so a null folderName or thumb appears as "null" in the
	 * URL.
	 */
	public final String getSkinPath() {
		return String.format("%s/template/skin/%s/%s", ServerUrls.baseUrl, folderName, thumb);
	}
}
