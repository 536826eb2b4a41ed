/*
 * Holds a region as four numeric codes and builds a display name through RegionCache.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.service.account.RegionCache;

public final class Region extends JsonModel implements Serializable {

	private static final long serialVersionUID = -932117009797326229L;

	@JsonField(name = "country")
	public int country;

	@JsonField(name = "province")
	public int province;

	@JsonField(name = "city")
	public int city;

	@JsonField(name = "district")
	public int district;

	/**
	 * Returns "" when the province code has no name. A city is appended only when its name differs
	 * from the province's, and a district only when the city was kept and the district's name
	 * differs from it. So names A, B and C give "A B C", while A, A and C give just "A".
	 */
	public final String getRegionName() {
		String result = "";
		String province = RegionCache.getRegionName(this.province);
		if (province != null) {
			result = province;
			String city = RegionCache.getRegionName(this.city);
			if ((city != null) && (!city.equalsIgnoreCase(result))) {
				result = String.format("%s %s", result, city);
			} else {
				city = null;
			}
			String district = RegionCache.getRegionName(this.district);
			if ((district != null)
					&& (city != null)
					&& (!district.equalsIgnoreCase(city))) {
				result = String.format("%s %s", result, district);
			}
		}
		return result;
	}

	/**
	 * Levels 0 to 3 set country, province, city and district. Other levels, or a null value, are
	 * ignored.
	 */
	public final void applyValue(UserLevel value) {
		if (value != null)
			switch (value.level) {
			case 0:
				this.country = value.userId;
				break;
			case 1:
				this.province = value.userId;
				break;
			case 2:
				this.city = value.userId;
				break;
			case 3:
				this.district = value.userId;
			}
	}

}
