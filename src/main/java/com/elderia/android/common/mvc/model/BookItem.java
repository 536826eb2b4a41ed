/*
 * One entry of a book. It can be built from a Story, with each AlbumImage wrapped as a BookImage,
 * and toImages converts those back into AlbumImage objects for display.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang.StringUtils;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;

public final class BookItem extends JsonModel implements Serializable {

	private static final long serialVersionUID = -167347670407321252L;

	@JsonField(name = "type_id")
	public long typeId;

	@JsonField(name = "title")
	public String title;

	@JsonField(name = "location")
	public LocationAddress location;

	@JsonField(name = "dateline")
	public Calendar dateline;

	@JsonField(name = "images")
	public ArrayList<BookImage> images;

	/**
	 * Returns null when there is no location or when its address is null or empty, and never
	 * returns an empty string.
	 */
	public final String getLocationName() {
		return this.location != null ? !StringUtils.isEmpty(this.location.address) ? this.location.address
				: null
				: null;
	}

	/**
	 * Returns null rather than an empty list when there are no images. Only the id fields survive
	 * the round trip through BookImage.
	 */
	public final ArrayList<AlbumImage> toImages() {
		if ((this.images != null) && (!this.images.isEmpty())) {
			ArrayList<AlbumImage> result = new ArrayList<AlbumImage>(
					this.images.size());
			for (BookImage i : this.images) {
				AlbumImage image = new AlbumImage();
				image.albumImageId = i.itemId;
				image.imageMongoId = i.imageId;
				result.add(image);
			}
			return result;
		}
		return null;
	}

	public BookItem() {
	}

	/**
	 * The story's id becomes typeId and its created time becomes the dateline. The image list is
	 * allocated only when the story has at least one image, so images otherwise stays null.
	 */
	public BookItem(Story story) {
		this.typeId = story.storyId;
		this.title = story.title;
		this.location = story.location;
		this.dateline = story.created;
		if ((story != null) && (story.images != null)
				&& (!story.images.isEmpty())) {
			this.images = new ArrayList<BookImage>(story.images.size());
			for (AlbumImage image : story.images)
				this.images.add(new BookImage(image));
		}
	}
}
