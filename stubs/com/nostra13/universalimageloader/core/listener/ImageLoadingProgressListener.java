/*
 * Stand-in for Universal Image Loader's core.listener.ImageLoadingProgressListener, a name that the
 * served release 1.9.1 lacks: 1.9.1 has the same interface in core.assist, which this one extends.
 */
package com.nostra13.universalimageloader.core.listener;

public interface ImageLoadingProgressListener extends com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener
{
}
