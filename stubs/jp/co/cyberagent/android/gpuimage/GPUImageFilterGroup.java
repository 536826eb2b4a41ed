/*
 * Stand-in for the GPUImage 1.x library (jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup),
 * which no registry serves. Written from the app's callers. It holds its filters and hands the
 * output size on to them; nothing is drawn (no OpenGL).
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter
{
	protected final List<GPUImageFilter> mFilters = new ArrayList<GPUImageFilter>();

	public void addFilter(GPUImageFilter filter)
	{
		mFilters.add(filter);
	}

	@Override
	public void onOutputSizeChanged(int width, int height)
	{
		super.onOutputSizeChanged(width, height);
		for (GPUImageFilter filter : mFilters)
			filter.onOutputSizeChanged(width, height);
	}
}
