/*
 * A user profile read from JSON. When the same object has a "homenation" key, a HomeLocation is
 * built from it as well. Helpers pick a display name, a usable email and a home-region text
 * through RegionCache, and toUserParams builds the parameters for a friend update.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.elderia.android.common.mvc.model.type.Gender;
import com.elderia.android.service.account.RegionCache;

public class User extends JsonModel implements Serializable {

	private static final long serialVersionUID = 9209652963627079059L;

	/**
	 * userId and userIdString are both bound to user_id, giving the same value as a number and as
	 * text.
	 */
	@JsonField(name = "user_id")
	public long userId;

	@JsonField(name = "user_id")
	public String userIdString;

	@JsonField(name = "token")
	public String token;

	@JsonField(name = "username")
	public String userName;

	@JsonField(name = "nickname")
	public String nickname;

	@JsonField(name = "notename")
	public String noteName;

	@JsonField(name = "notemsg")
	public String noteMsg;

	public String remark;

	@JsonField(name = "avatar")
	public String avatar;

	@JsonField(name = "gender")
	public int gender;

	@JsonField(name = "birthday")
	public Calendar birthday;

	@JsonField(name = "summary")
	public String summary;

	@JsonField(name = "email")
	public String email;

	@JsonField(name = "email_status")
	public boolean emailVerified;

	@JsonField(name = "mobile")
	public String mobile;

	@JsonField(name = "mobile_status")
	public boolean mobileVerified;

	@JsonField(name = "is_friend")
	public boolean isFriend;// 是否为好友

	@JsonField(name = "is_change")
	public boolean isChange;

	@JsonField(name = "theme_bg")
	public String themeBg;

	@JsonField(name = "regtime")
	public Calendar regTime;

	public final Gender getGenderType() {
		return Gender.fromValue(gender);
	}

	@JsonField(name = "pic_num")
	public int picNum;

	@JsonField(name = "story_num")
	public int storyNum;

	public HomeLocation homeAddress;

	@JsonField(name = "images")
	public ArrayList<AlbumImage> images;

	@Override
	public final void fromJson(JSONObject json) {
		super.fromJson(json);
		if(json != null) {
			if(json.has("homenation")) {
				homeAddress = new HomeLocation();
				homeAddress.fromJson(json);
			}
		}
	}

	/**
	 * Returns null for a null or empty email and for the placeholder guest address.
	 */
	public final String getValidEmail() {
		return (!StringUtils.isEmpty(email)) && (!"guest@mail.example".equals(email)) ? email : null;
	}

	/**
	 * Uses the same rules as Region.getRegionName on the home codes. It returns "" when there is
	 * no homeAddress or the province has no name.
	 */
	public final String getHomeText() {
		String result = "";

		if(homeAddress != null) {
			String province = RegionCache.getRegionName(homeAddress.homeProvince);
			if(province != null) {
				result = province;
				String city = RegionCache.getRegionName(homeAddress.homeCity);
				if ((city != null) && (!city.equalsIgnoreCase(result))) {
					result = String.format("%s %s", result, city);
				} else {
					city = null;
				}
				String area = RegionCache.getRegionName(homeAddress.homeArea);
				if ((area != null)
						&& (city != null)
						&& (!area.equalsIgnoreCase(city))) {
					result = String.format("%s %s", result, area);
				}
			}
		}
		return result;
	}

	/**
	 * Requires both mobile and email to be verified and isChange to be false.
	 */
	public final boolean isFullyVerified() {
		return (mobileVerified) && (emailVerified) && (!isChange);
	}

	/**
	 * Falls back in order through noteName, userName, email and mobile, skipping null or empty
	 * values, and returns "" when all are empty.
	 */
	public final String getDisplayName() {
		return !StringUtils.isEmpty(noteName) ? noteName : !StringUtils.isEmpty(userName) ? userName
				: !StringUtils.isEmpty(email) ? email : !StringUtils.isEmpty(mobile) ? mobile
						: "";
	}

	public final String getNoteOrNickname() {
		return !StringUtils.isEmpty(noteName) ? noteName : !StringUtils.isEmpty(nickname) ? nickname
				: "";
	}

	/**
	 * userId is sent as fuid. The note fields are put even when they are null.
	 */
	public final Map<String, String> toUserParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fuid", String.valueOf(userId));
		params.put("notename", noteName);
		params.put("notemsg", noteMsg);
		return params;
	}

}
