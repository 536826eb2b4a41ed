/*
 * Stores the home region as four numeric codes. User.fromJson fills it from the same flat JSON
 * object, and applyValue sets one level at a time.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;

public final class HomeLocation extends JsonModel implements Serializable {

	private static final long serialVersionUID = -8828810910499673276L;

	@JsonField(name = "homenation")
	public int homeNation;

	@JsonField(name = "homeprovince")
	public int homeProvince;

	@JsonField(name = "homecity")
	public int homeCity;

	@JsonField(name = "homearea")
	public int homeArea;

	/**
	 * Levels 0 to 3 map to nation, province, city and area. Any other level, or a null value,
	 * changes nothing.
	 */
	public final void applyValue(UserLevel value) {
		if (value != null)
			switch (value.level) {
			case 0:
				this.homeNation = value.userId;
				break;
			case 1:
				this.homeProvince = value.userId;
				break;
			case 2:
				this.homeCity = value.userId;
				break;
			case 3:
				this.homeArea = value.userId;
			}
	}

}
