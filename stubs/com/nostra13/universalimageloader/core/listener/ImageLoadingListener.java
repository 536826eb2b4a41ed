/*
 * Stand-in for Universal Image Loader's core.listener.ImageLoadingListener, a name that the
 * served release 1.9.1 lacks: 1.9.1 has the same interface in core.assist, which this one extends.
 */
package com.nostra13.universalimageloader.core.listener;

public interface ImageLoadingListener extends com.nostra13.universalimageloader.core.assist.ImageLoadingListener
{
}
