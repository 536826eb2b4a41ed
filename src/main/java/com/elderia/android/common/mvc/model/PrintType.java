/*
 * Describes a printable book format, read from JSON. fromJson reads the top-level object and then
 * its "ext_data" object into the same fields. The format supplies a base scale and a per-page
 * scale, which computeScale combines for a given page count, and getThumbUrl builds the preview
 * image URL.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.app.ServerUrls;

public class PrintType extends JsonModel implements Serializable {

	private static final long serialVersionUID = -1229347829833334177L;

	/**
	 * printTypeKey and printTypeId are both bound to skin_printtype_id, giving the same value as
	 * text and as a number.
	 */
	@JsonField(name = "skin_printtype_id")
	public String printTypeKey;

	@JsonField(name = "skin_printtype_id")
	public long printTypeId;

	@JsonField(name = "name")
	public String name;

	@JsonField(name = "thumb")
	public String thumb;

	@JsonField(name = "skin_scale")
	public float skinScale;

	@JsonField(name = "minpage")
	public int minPage;

	@JsonField(name = "maxpage")
	public int maxPage;

	@JsonField(name = "page_scale")
	public float pageScale;

	@JsonField(name = "folioSize")
	public String folioSize;

	@JsonField(name = "coverStuff")
	public String coverStuff;

	@JsonField(name = "coverTech")
	public String coverTech;

	@JsonField(name = "pageStuff")
	public String pageStuff;

	@JsonField(name = "pageTech")
	public String pageTech;

	@JsonField(name = "bindingTech")
	public String bindingTech;

	@JsonField(name = "printingTech")
	public String printingTech;

	/**
	 * Pages beyond minPage each add pageScale. With skinScale 1.0, minPage 20 and pageScale 0.01,
	 * 30 pages give 1.1, while 20 pages or fewer give 1.0.
	 */
	public final float computeScale(int pages) {
		float scale = this.skinScale;
		if (pages > this.minPage)
			scale += (pages - this.minPage) * this.pageScale;
		return scale;
	}

	public final String getThumbUrl() {
		return (this.thumb == null) || (this.thumb.isEmpty()) ? null : new StringBuilder(String.valueOf(ServerUrls.baseUrl)).append("/").append(this.thumb).toString();
	}

	@JsonField(name = "images")
	public ArrayList<ImageInfo> images;

	/**
	 * ext_data is parsed second, so its values are applied after the top-level ones.
	 */
	@Override
	public final void fromJson(JSONObject json) {
		super.fromJson(json);
		super.fromJson(json.optJSONObject("ext_data"));
	}
}
