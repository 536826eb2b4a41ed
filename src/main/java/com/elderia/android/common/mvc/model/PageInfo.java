/*
 * Paging totals from a JSON response: item count, page count, current page and page size.
 */
package com.elderia.android.common.mvc.model;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;

import java.io.Serializable;

public class PageInfo extends JsonModel implements Serializable {

	private static final long serialVersionUID = 8406305726650923539L;
	@JsonField(name = "total_items")
	public int total;
	@JsonField(name = "total_pages")
	public int totalPages;
	@JsonField(name = "current_page")
	public int page;
	@JsonField(name = "items_per_page")
	public int pageSize;

}
