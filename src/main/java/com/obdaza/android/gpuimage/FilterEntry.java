/*
 * Wraps one configured GPU filter. The constructor builds the filter class named by the config's
 * type through reflection and falls back to a pass-through GPUImageFilter when that fails. For
 * two-input filters it also loads the config's texture images through the CameraHost. copy builds
 * a fresh entry from the same inputs, so each copy owns a new filter object.
 */
package com.obdaza.android.gpuimage;

import com.obdaza.android.util.CameraHost;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public final class FilterEntry
{
	private CameraHost imageLoader;
	private GPUImageFilter filter;
	private String packageName;
	private FilterInfo config;
	private String resourcePath;
	public float intensity;
  
	public FilterEntry(CameraHost cameraHost, String classRoot, FilterInfo filterInfo)
  {
    this.imageLoader = cameraHost;
    this.packageName = classRoot;
    this.config = filterInfo;
    this.intensity = 1.0F;
    this.resourcePath = "FiltersResources/";
    try
    {
			// The class name is the package root, a dot and the config type, and the class needs
			// an accessible no-argument constructor.
			this.filter = (GPUImageFilter)Class.forName(this.packageName + "." + this.config.type).newInstance();
      if (this.filter instanceof UniformTwoInputFilter) 
				loadBitmaps((UniformTwoInputFilter)this.filter);
    }
    catch (ClassNotFoundException e)
    {
			e.printStackTrace();
    }
    catch (InstantiationException e)
    {
			e.printStackTrace();
    }
    catch (IllegalAccessException e)
    {
			e.printStackTrace();
    }
    // Any of the three caught failures leaves filter null, so this fallback keeps getFilter from
    // returning null.
    if (this.filter == null)
      this.filter = new GPUImageFilter();
  }

	@Override
	public final Object clone()
  {
    return copy();
  }

  @Override
  public final boolean equals(Object o)
  {
		// Entries match on filter type alone; the host, package root and intensity play no part.
		return ((o instanceof FilterEntry)) && (this.config.type.equals(((FilterEntry)o).config.type));
  }
  
	
  public final FilterEntry copy()
  {
		return new FilterEntry(this.imageLoader, this.packageName, this.config);
  }

  public final GPUImageFilter getFilter()
  {
    return this.filter;
  }

  // Extra textures are bound starting at input index 2.
  private void loadBitmaps(UniformTwoInputFilter textureFilter)
  {
    if (this.config.textures != null)
    {
      int i = 0;
			for (String str : this.config.textures)
      {
				// Texture names map to resource files: textures {"a","b"} give
				// "FiltersResources/a.png" at index 2 and "FiltersResources/b.png" at index 3.
				textureFilter.setBitmap(this.imageLoader.loadBitmap(this.resourcePath + str + ".png"), 2 + i);
				i++;
      }
    }
  }
}
