/*
 * Stand-in for the GPUImage 1.x library (jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter),
 * which no registry serves. Written from the app's callers: a filter that blurs nothing (no OpenGL).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter
{
}
