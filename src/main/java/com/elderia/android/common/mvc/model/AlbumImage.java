/*
 * One image of an album, filled from JSON by the JsonField key names. Size, checksum and progress
 * are kept as raw values.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.mvc.model.type.ProgressState;

import java.io.Serializable;

public class AlbumImage extends JsonModel implements Serializable {

	private static final long serialVersionUID = 7877222304585832154L;
	@JsonField(name = "album_image_id")
	public long albumImageId;
	@JsonField(name = "image_mongo_id")
	public String imageMongoId;
	@JsonField(name = "type")
	public String type;
	@JsonField(name = "name")
	public String name;
	@JsonField(name = "width")
	public int width;
	@JsonField(name = "height")
	public int height;
	@JsonField(name = "filesize")
	public long fileSize;
	@JsonField(name = "md5")
	public String md5;
	@JsonField(name = "current_size")
	public long currentSize;
	@JsonField(name = "status")
	public int status;

	/**
	 * The stored int maps to a ProgressState through fromValue on every call; the raw status stays
	 * the stored form.
	 */
	public final ProgressState getStatus() {
		return ProgressState.fromValue(status);
	}
}
