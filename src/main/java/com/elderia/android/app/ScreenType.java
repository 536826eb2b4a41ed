/*
 * Maps a screen width to a component scale factor.
 */
package com.elderia.android.app;

/**
 * 定义组件尺寸填充倍率.
 * @category Constant
 */
public enum ScreenType
{
    LargeType(3, 1280),
    IphoneType(2, 960),
    NomarlType(1, 640),
    MiniType(4, 100);

    /**
     * Takes the first constant in declaration order whose minWidth the width reaches, so that
     * order must stay descending; 720 gives NomarlType, 200 matches MiniType and is mapped to
     * NomarlType, and below 100 gives null.
     */
    public static ScreenType forWidth(final int width)
    {
        ScreenType target = null;
        for (ScreenType value : ScreenType.values())
            if (width >= value.minWidth)
            {
                target = value;
                break;
            }
        return target == MiniType ? NomarlType : target;
    }

    private int minWidth;
    private int scale;
    private ScreenType(final int value, final int minWidth)
    {
        this.scale = value;
        this.minWidth = minWidth;
    }

    public final int getScale()
    {
        return this.scale;
    }
}
