package com.elderia.android.common.mvc.model.type;

import android.annotation.SuppressLint;

import com.elderia.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 群组上传方式
 */
public enum GroupUploadType {

	/** 所有人. */
	TypeAll(0, R.string.group_upload_type_all),

	/** 主人. */
	TypeMaster(1, R.string.group_upload_type_master);
	
	/** The code. */
	private int value;
	
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, GroupUploadType> codeMap = new HashMap<Integer, GroupUploadType>();
	
	// initialize the map
	static {
		GroupUploadType[] types = GroupUploadType.values();
		for (GroupUploadType type : types) {
			codeMap.put(type.value, type);
		}
	}

	/** The label. */
	private int labelResId;

	private GroupUploadType(int code, int labelResId) {
		this.value = code;
		this.labelResId = labelResId;
	}
	
	/**
	 * Looks up the upload type by its value.
	 * 
	 * @param code
	 * @return the matching upload type, or null
	 */
	public static GroupUploadType fromValue(int code){
		GroupUploadType role = codeMap.get(code);
		return role;
	}
	
	public final int getValue() {
		return value;
	}

	public final int getLabelResId() {
		return labelResId;
	}
	
}
