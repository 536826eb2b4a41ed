/*
 * Holds a delivery address that is read from JSON and written back as request parameters. fromJson
 * fills the annotated fields and, when the same flat object carries a "country" key, also builds a
 * Region from it. toParams turns the address, including its region, into ApiParams.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.cache.ApiParams;

public class Address extends JsonModel implements Serializable {

	private static final long serialVersionUID = 9057051557429207556L;

	@JsonField(name = "user_address_id")
	public long addressId;

	@JsonField(name = "consignee")
	public String consignee;

	@JsonField(name = "address")
	public String address;

	@JsonField(name = "zipcode")
	public String zipcode;

	@JsonField(name = "mobile")
	public String mobile;

	public Region region;

	/**
	 * Text fields are added only when non-null, so unset fields are left out of the request.
	 * Region codes are written only when a region exists, as decimal strings; for example, a city
	 * code of 3101 becomes "3101".
	 */
	public final ApiParams toParams() {
		ApiParams params = new ApiParams();
		if (this.consignee != null) {
			params.add("consignee", this.consignee);
		}
		if (this.mobile != null) {
			params.add("mobile", this.mobile);
		}
		if (this.address != null) {
			params.add("address", this.address);
		}
		if (this.zipcode != null) {
			params.add("zipcode", this.zipcode);
		}
		if (this.region != null) {
			params.put("country", "" + this.region.country);
			params.put("province", "" + this.region.province);
			params.put("city", "" + this.region.city);
			params.put("district", "" + this.region.district);
		}
		return params;
	}

	/**
	 * The region is read from the same JSON object as the address, not from a nested one, so it
	 * picks up that object's country, province, city and district keys.
	 */
	@Override
	public final void fromJson(JSONObject json) {
		super.fromJson(json);
		if (json != null) {
			if (json.has("country")) {
				this.region = new Region();
				this.region.fromJson(json);
			}
		}
	}

}
