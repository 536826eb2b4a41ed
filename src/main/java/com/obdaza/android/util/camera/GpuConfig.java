/*
 * Holds a process-wide GPU size table parsed from XML and derives a maximum size from it.
 * getInstance has to run with the gpu node list before getMaxSize: the first node's maxsize gives
 * the default cap and its gpu children become GpuEntry records. getMaxSize combines the GL texture
 * limit, the heap limit and the table, matching entries against LasqueSurfaceView's GpuType, and
 * caches the result.
 */
package com.obdaza.android.util.camera;

import com.obdaza.android.mvc.view.LasqueSurfaceView;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.XmlUtils;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * GPU信息配置
 * 
 */
public final class GpuConfig
{
	/**
	 * GPU信息
	 * 
	 */
	public static final class GpuEntry
	{
		/**
		 * Matched case-insensitively as a substring of the GPU name.
		 */
		public String title;

        public String fullName;

		/**
		 * Compared with the number built from the GPU name's digits; 0 or below matches any
		 * number.
		 */
		public int code;

		/**
		 * Replaces the computed limit outright when this entry matches.
		 */
		public int size;

        @Override
        public final String toString()
        {
            return String.format("%s: {name: '%s', code: '%s', info: '%s', size: '%s', }", this.getClass().getName(), this.title, code, this.fullName, this.size);
        }
    }

    private static GpuConfig instance;

    private ArrayList<GpuEntry> entries;

	private int defaultMaxSize;

	private int cachedMaxSize;

	/**
	 * A null or empty list leaves entries null and defaultMaxSize 0; only the first node is read.
	 */
	private GpuConfig(NodeList gpuList)
	{
        if (gpuList == null || gpuList.getLength() == 0) return;
        Node node = gpuList.item(0);
        this.defaultMaxSize = XmlUtils.getIntAttribute(node, "maxsize");
        this.parseEntries(node);
    }

    /**
     * 取得默认最大的尺寸
     * 
     * @return Max Size
     */
    public static int getMaxSize()
    {
        if (instance != null)
        {
            GpuConfig iPhoneConfig = instance;
            // 0 means not yet computed, so a computation ending at 0 is redone on the next call.
            if (iPhoneConfig.cachedMaxSize == 0)
            {
                iPhoneConfig.cachedMaxSize = LasqueSurfaceView.getMaxTextureSize();
                if (iPhoneConfig.cachedMaxSize > 0) 
                {
                    // The texture limit is capped by the square root of one sixteenth of the heap
                    // limit; e.g. 268435456 bytes gives sqrt(16777216) = 4096, so an 8192 texture
                    // limit becomes 4096.
                    iPhoneConfig.cachedMaxSize = Math.min((int) Math.floor(Math.sqrt(Runtime.getRuntime().maxMemory() / 16.0)), iPhoneConfig.cachedMaxSize);
                }    
                iPhoneConfig.cachedMaxSize = Math.min(iPhoneConfig.defaultMaxSize, iPhoneConfig.cachedMaxSize);
                GpuType glType = LasqueSurfaceView.getGpuType();
                if (glType != null && iPhoneConfig.entries != null)
                {
                    // The first matching entry wins and its size replaces the computed value, even
                    // when larger.
                    for (GpuEntry entry : iPhoneConfig.entries)
                    {
                        if (glType.matches(entry))
                        {
                            iPhoneConfig.cachedMaxSize = entry.size;
                            break;
                        }
                    }
                }
            }
            return iPhoneConfig.cachedMaxSize;
        }
        // Before initialisation a fixed 4000 is returned and nothing is cached.
        LogUtil.logWarning("you need init GpuConfig!");
        return 4000;
    }

    /**
     * 初始化GpuConfig
     * 
     * @param gpuList
     * @return
     */
    public static synchronized GpuConfig getInstance(NodeList gpuList)
    {
        // Only the first call's list is parsed; later calls return the same instance and ignore
        // their argument.
        if (instance == null)
        {
            instance = new GpuConfig(gpuList);
        }
        return instance;
    }

	/**
	 * 解析信息
	 * 
	 * @param item
     */
    private void parseEntries(Node item) 
	{
        ArrayList<Node> gpuItems = XmlUtils.getChildrenByName(item, "gpu");
        // When no child list comes back, entries stays null and getMaxSize skips the table.
        if (gpuItems != null)
        {
            this.entries = new ArrayList<GpuEntry>(gpuItems.size());
            for (Node gpuItem : gpuItems)
            {
                GpuEntry entry = new GpuEntry();
                entry.title = XmlUtils.getAttribute(gpuItem, "title");
                entry.fullName = XmlUtils.getAttribute(gpuItem, "full");
                entry.code = XmlUtils.getIntAttribute(gpuItem, "code");
                entry.size = XmlUtils.getIntAttribute(gpuItem, "size");
                this.entries.add(entry);
            }
        }
    }
}
