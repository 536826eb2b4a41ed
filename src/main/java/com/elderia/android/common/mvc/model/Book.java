/*
 * Models a photo book made of BookItem entries, each holding images. It is filled from JSON
 * through the base model and serialized by toParams into indexed form parameters, one set per
 * item. The type and visibility are stored as raw ints, and helper methods convert to and from
 * BookType and BookVisibility. countImages totals the images across all items.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.obdaza.android.util.CalendarDate;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.mvc.model.type.BookType;
import com.elderia.android.common.mvc.model.type.BookVisibility;

public class Book extends JsonModel implements Serializable {

	private static final long serialVersionUID = -4608932604966127627L;

	@JsonField(name = "book_id")
	public long bookId;

	@JsonField(name = "book_id_hash")
	public String bookIdHash;

	@JsonField(name = "order_book_id_hash")
	public String orderBookIdHash;

	@JsonField(name = "order_book_id")
	public long orderBookId;

	@JsonField(name = "name")
	public String name;

	@JsonField(name = "description")
	public String description;

	@JsonField(name = "skin_id")
	public int skinId;

	@JsonField(name = "bookitems")
	public ArrayList<BookItem> items;

	@JsonField(name = "created")
	public Calendar created;

	@JsonField(name = "last_pic")
	public String lastPic;

	@JsonField(name = "type")
	public int type;

	@JsonField(name = "viewperm")
	public int viewPerm;
	
	@JsonField(name = "pic_num")
	public int picNum;
	
	@JsonField(name = "topic_num")
	public int topicNum;
	
	@JsonField(name = "user")
	public User user;
	
	/**
	 * Each item i produces title[i], type_id[i] and dateline[i], so two items give title[0],
	 * title[1] and so on, with matching indexes tying the three keys together. A null item title
	 * is replaced with "" on the item itself before it is sent. Each dateline is sent as Unix
	 * seconds through CalendarDate.
	 */
	public final ApiParams toParams() {
		ApiParams params = new ApiParams();
		params.add("name", this.name);
		params.add("skin_id", ("" + this.skinId));
		params.add("description", this.description);
		params.add("type", "" + this.type);
		params.add("viewperm", "" + this.viewPerm);
		if ((this.items != null) && (!this.items.isEmpty())) {
			for (int i = 0; i < this.items.size(); i++) {
				String str = String.format("title[%s]", i);
				BookItem item = this.items.get(i);
				if (item.title == null)
					item.title = "";
				params.add(str, item.title);
				params.add(String.format("type_id[%s]", i), ""
						+ this.items.get(i).typeId);
				params.add(String.format("dateline[%s]", i), ""
						+ CalendarDate.of(this.items.get(i).dateline).toUnixSeconds());
			}
		}
		return params;
	}

	public final void setType(BookType type) {
		if (type != null)
			this.type = type.getValue();
	}

	/**
	 * A null object is ignored entirely. When book_id is absent or zero, source_book_id is used as
	 * the id instead, and it stays 0 if that key is missing too.
	 */
	@Override
	public final void fromJson(JSONObject json) {
		if (json == null)
			return;
		super.fromJson(json);
		if (this.bookId == 0)
			this.bookId = json.optLong("source_book_id", 0L);
	}

	/**
	 * Stores the int code of BookVisibility, which getViewPermType maps back to the enum.
	 */
	public final void setPublic(boolean value) {
		if (value) {
			this.viewPerm = BookVisibility.BookPublic.getValue();
		} else {
			this.viewPerm = BookVisibility.BookPrivate.getValue();
		}
	}

	public final BookVisibility getViewPermType() {
		return BookVisibility.fromValue(this.viewPerm);
	}

	/**
	 * Items whose image list is null add nothing, and a null or empty item list gives 0.
	 */
	public final int countImages() {
		int result = 0;
		if ((this.items != null) && (!this.items.isEmpty())) {
			result = 0;
			for (BookItem i : this.items)
				if (i.images != null)
					result += i.images.size();
		}
		return result;
	}

}
