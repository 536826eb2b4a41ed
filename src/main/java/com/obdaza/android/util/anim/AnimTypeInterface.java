package com.obdaza.android.util.anim;

/**
 * 应用层动画类型接口，由应用的动画枚举实现
 */
public interface AnimTypeInterface extends AnimType {
}
