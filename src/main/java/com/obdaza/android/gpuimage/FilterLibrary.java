/*
 * Builds a filter catalog from the first XML plugin node: its settings (class root, version
 * defaulting to "1.0", sample image, cache folder) and one FilterInfo per filter child, kept both
 * as an ordered type list for position lookups and as a map keyed by type. The constructor then
 * starts a FilterLoadCallback, which sets cacheDir and calls cacheFilterImages to render the
 * sample through every filter into JPEG previews, then sets loaded. createFilterAt and
 * createFilterByType build FilterEntry objects from the stored info and classRoot.
 */
package com.obdaza.android.gpuimage;

import android.graphics.Bitmap;

import com.obdaza.android.util.CameraHost;
import com.obdaza.android.util.XmlUtils;
import com.obdaza.android.util.image.BitmapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Filter 图形库
 */
public final class FilterLibrary {
	/** 创建滤镜图形库 */
	public FilterLibrary(CameraHost cameraHost, NodeList filterNodes) {
		// With a null or empty node list the constructor returns early: no filters, no background
		// task, cacheDir stays null and loaded stays false.
		this.context = cameraHost;
		//读取XML配置文件
		if(filterNodes == null || filterNodes.getLength() == 0) return;
		//读取插件配置
		Node pluginNode = filterNodes.item(0);
		classRoot = XmlUtils.getChildText(pluginNode, "classRoot");
		version = XmlUtils.getChildText(pluginNode, "version");
		if(version == null) version = "1.0";
		sample = XmlUtils.getChildText(pluginNode, "sample");
		folder = XmlUtils.getChildText(pluginNode, "folder");
		//解析滤镜信息
		parseFilters(pluginNode);
		//后台嵌套处理线程
		FilterLoadCallback callback = new FilterLoadCallback(this);
		// Started only after parsing, so the task sees the filters and the folder, version and
		// sample values.
		callback.startThread();
	}

	//region Section: 滤镜列表

	/** 滤镜名称列表 */
	private ArrayList<String> filterNames = new ArrayList<String>();

	/** 滤镜列表 */
	private HashMap<String, FilterInfo> filtersByType = new HashMap<String, FilterInfo>();

	/** 滤镜默认缓存目录 */
	File cacheDir;

	/** Hook */
	CameraHost context;
	/** 滤镜执行类标识表 */
	private String classRoot;
	/** 滤镜版本 */
	String version;
	/** 测试图片 */
	String sample;
	/** 缓存文件夹 */
	String folder;
	
	/** 滤镜图像是否已缓存完成 */
	boolean loaded;
	
	/**
	 * 缓存滤镜图片
	 * 图像缓存定位 "[folder]/[version]/[filter.type].filter"
	 */
	void cacheFilterImages(Bitmap inputBitmap){
		if(inputBitmap == null) return;
		for (Map.Entry<String, FilterInfo> filter : this.filtersByType.entrySet()) {
			FilterInfo info = filter.getValue();
			//查找缓存文件，文件已存在则跳过
			File file = getFilterFile(info);
			// Existing files are kept, so each preview is rendered once per version folder; e.g.
			// type "sepia" with version "1.0" is looked for as <cache subdir>/1.0/sepia.filter.
			if(file.exists()) continue;
			//执行滤镜处理
			FilterEntry fe = new FilterEntry(this.context, classRoot, info);
			FilterImageProcessor processor = new FilterImageProcessor(this.context);
			processor.setFilter(fe.getFilter());
			Bitmap filtered = processor.getBitmapWithFilterApplied(inputBitmap);
			if(filtered != null){
				//写入文件
				BitmapHelper.saveJpeg(file, filtered, 90);
			}
		}
	}
	
	/**
	 * 解析滤镜信息
	 * @param pluginNode 插件配置节点
	 */
	private void parseFilters(Node pluginNode) {
		//读取滤镜节点
		ArrayList<Node> filterNodes = XmlUtils.getChildrenByName(pluginNode, "filter");
		if(filterNodes == null) return;
		//创建滤镜缓存表
		filterNames = new ArrayList<String>(filterNodes.size());
		// Both containers are rebuilt here; a duplicate type appears twice in filterNames, while
		// the map keeps only the last FilterInfo for it.
		filtersByType = new HashMap<String, FilterInfo>(filterNodes.size());
		for(Node filterNode : filterNodes){
			//生成滤镜信息
			FilterInfo filter = new FilterInfo();
			filter.title = XmlUtils.getChildText(filterNode, "title");
			filter.type = XmlUtils.getChildText(filterNode, "type");
			filter.summary = XmlUtils.getChildText(filterNode, "summary");
			filter.textures = parseTextures(filterNode);
			//写入滤镜缓存表
			filterNames.add(filter.type);
			filtersByType.put(filter.type, filter);
		}
	}

	/** 解析 Textures */
	private static ArrayList<String> parseTextures(Node pFilterNode) {
		//获取纹理列表
		ArrayList<Node> nodes = XmlUtils.getChildrenByName(pFilterNode, "textures");
		//滤镜信息合法性检查
		if(nodes == null) return null;
		//解析 Textures
		ArrayList<String> r = new ArrayList<String>(nodes.size());
		// Each textures child contributes its whole text content, in document order.
		for(Node textureNode : nodes)
			r.add(textureNode.getTextContent());
		return r;
	}
	
	/**
	 * 通过类型查找滤镜信息
	 * @param type 滤镜类型
	 * @return 滤镜信息
	 */
	public final FilterInfo findFilterInfo(String type){
		if(type == null) return null;
		return this.filtersByType.get(type);
	}
	
	/**
	 * 通过位置查找滤镜信息
	 * @param position 滤镜位置
	 * @return 滤镜实例
	 */
	public final FilterEntry createFilterAt(int position){
		// Positions at or past the list size yield null, and so does a listed type with no map
		// entry, such as a null type.
		if(position >= filterNames.size()) return null;
		FilterInfo filter = findFilterInfo(filterNames.get(position));
		if(filter == null) return null;
		return new FilterEntry(context, classRoot, filter);
	}
	
	/**
	 * 获取滤镜对应的缓存文件
	 * @param filter 滤镜
	 * @return 缓存文件
	 */
	public final File getFilterFile(FilterInfo filter){
		if(filter == null) return null;
		// The name is the type plus ".filter", resolved inside cacheDir, which stays null until
		// the background task sets it.
		return new File(this.cacheDir, String.format("%s.filter", filter.type));
	}
	/**
	 * 获取滤镜名称列表
	 * @return 滤镜名称列表
	 */
	public final ArrayList<String> getFilterNames(){
		// Returns the live list, so changes made by callers alter position lookups.
		return this.filterNames;
	}
	/**
	 * 通过类型查找滤镜信息
	 * @param type 滤镜类型
	 * @return 滤镜实例
	 */
	public final FilterEntry createFilterByType(String type) {
		FilterInfo filter = findFilterInfo(type);
		return filter == null ? null : new FilterEntry(this.context, classRoot, filter);
	}

	//endregion End[滤镜列表]
}
