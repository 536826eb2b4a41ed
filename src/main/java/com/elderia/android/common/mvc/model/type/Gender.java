package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import com.elderia.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 性别.
 */
public enum Gender {
	/** The type unknown. */
	TypeUnknow(0, "保密", R.string.gender_type_unknow, R.drawable.common_icon_gender, R.drawable.common_other_avatar_gender),
	
	/** The type male. */
	TypeMale(1, "男", R.string.gender_type_male, R.drawable.common_icon_male, R.drawable.common_other_avatar_male),

	/** The type female. */
	TypeFemale(2, "女", R.string.gender_type_female, R.drawable.common_icon_female, R.drawable.common_other_avatar_female);

	/** The code. */
	private int value;

	/** The Constant valueMap. */
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, Gender> codeMap = new HashMap<Integer, Gender>();

	// static initializer for codeMap
	static {
		Gender[] genders = values();
		for (Gender gender : genders) {
			codeMap.put(gender.value, gender);
		}
	}

	/** The label. */
	private String label;

	/** The label res id. */
	private int labelResId;

	/** The icon res id. */
	private int iconResId;
	
	/** The avatar res id. */
	private int avatarResId;

	/**
	 * Gets the value.
	 * 
	 * @return the value
	 */
	public final int getValue() {
		return value;
	}

	/**
	 * Gets the label.
	 * 
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * Instantiates a new gender type.
	 * 
	 * @param value
	 *            the value
	 * @param label
	 *            the label
	 * @param labelResId
	 *            the label res id
	 * @param iconResId
	 *            the icon res id
	 * @param avatarResId
	 *            the avatar res id
	 */
	Gender(int value, String label, int labelResId, int iconResId, int avatarResId) {
		this.value = value;
		this.label = label;
		this.labelResId = labelResId;
		this.iconResId = iconResId;
		this.avatarResId = avatarResId;
	}
	
	
	/**
	 * Looks up the gender by its value, falling back to TypeUnknow.
	 * 
	 * @param value
	 * @return the matching gender
	 */
	public static Gender fromValue(int value) {
		Gender gender = codeMap.get(value);
		return gender == null ? TypeUnknow : gender;
	}

	/**
	 * Gets the label res id.
	 * 
	 * @return the label res id
	 */
	public final int getLabelResId() {
		return labelResId;
	}

	/**
	 * Gets the icon res id.
	 * 
	 * @return the icon res id
	 */
	public final int getIconResId() {
		return iconResId;
	}
	

	/**
	 * Gets the avatar res id.
	 * 
	 * @return the avatar res id
	 */
	public final int getAvatarResId() {
		return avatarResId;
	}

}
