package com.obdaza.android.gpuimage;

import java.util.List;

/**
 * 滤镜信息
 */
public final class FilterInfo {
	/** 名称 */
	public String title;
	/** 类型 */
	public String type;
	/** 简介 */
	public String summary;
	/** 纹理列表 */
	public List<String> textures;
}
