/*
 * Links a book item to one stored image. It can be built from an AlbumImage: albumImageId becomes
 * itemId and imageMongoId becomes imageId, and BookItem.toImages reverses this mapping.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;

public final class BookImage extends JsonModel implements Serializable {

	private static final long serialVersionUID = 8989151514942810218L;

	@JsonField(name = "title")
	public String title;

	@JsonField(name = "width")
	public int width;

	@JsonField(name = "height")
	public int height;

	@JsonField(name = "book_item_id")
	public long itemId;

	@JsonField(name = "image_mongo_id")
	public String imageId;

	public BookImage() {
	}

	public BookImage(AlbumImage image) {
		this.itemId = image.albumImageId;
		this.imageId = image.imageMongoId;
	}
}
