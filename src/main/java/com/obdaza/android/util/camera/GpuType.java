/*
 * Parses a GL renderer name into the full string, its first space-separated word and a number
 * built from all its digits, and tests that against GpuConfig entries.
 */
package com.obdaza.android.util.camera;

import com.nostra13.universalimageloader.utils.L;

import org.apache.commons.lang.StringUtils;

/**
 * GPU属性
 * 
 */
public final class GpuType
{
	private String fullName;

	private String family;

    private int number;

	/**
	 * GPU属性
	 * 
	 * @param name
     */
    private GpuType(String name)
    {
        fullName = name;

        // A blank name such as a single space passes parse but splits into no words, leaving
        // family null and number 0.
        String[] items = StringUtils.split(fullName, " ");
        if (items == null || items.length == 0) return;

        family = items[0];
        // Digits from the whole name are joined, so "Abc 320 v2" yields 3202.
        String code = name.replaceAll("[^0-9]", "");
        if (code.length() > 0)
        {
            try
            {
                // Digit strings too long for int make parseInt throw; the error is logged and
                // number stays 0.
                number = Integer.parseInt(code);
            }
            catch (NumberFormatException e)
            {
                L.e(e, "GpuType: %s", name);
            }
        }
    }

    public static GpuType parse(String glName)
    {
        return StringUtils.isEmpty(glName) ? null : new GpuType(glName);
    }

    /**
     * 取得完整名称
     * 
     * @return {@code name}
     */
    public final String getFullName()
    {
        return this.fullName;
    }

    /**
     * 显卡类型是否匹配
     * 
     * @param entry
     * @return
     */
    public final boolean matches(GpuConfig.GpuEntry entry)
    {
        if (entry != null && entry.title != null)
        {
            String gpuTitle = entry.title;
            boolean flag = false;
            if (fullName != null && gpuTitle != null) 
            {
                flag = StringUtils.containsIgnoreCase(fullName, gpuTitle);
            }
            // For example, title "abc" with code 320 matches "ABC 320" but not "ABC 330", while
            // code 0 matches both.
            return flag && (entry.code <= 0 || entry.code == number);
        }
        return false;
    }

    @Override
    public final String toString()
    {
        return fullName;
    }
}
