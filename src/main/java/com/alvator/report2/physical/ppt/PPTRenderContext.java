/*
 * Report-wide cache of loaded images for PowerPoint output, kept in RenderContext's cache under
 * each ImageInfo's key.
 */
package com.alvator.report2.physical.ppt;

import com.alvator.report2.RenderContext;

import java.awt.image.BufferedImage;

public class PPTRenderContext extends RenderContext
{
	public PPTRenderContext()
	{
		super(null);
	}
	// image location is cached here
	public void setImageInfo(ImageInfo info)
	{
		setCache(info.key, info);
	}
	public ImageInfo getImageInfo(String key)
	{
		return (ImageInfo)getCache(key);
	}
	/**
	 * Holds a bitmap, the key it is cached under and, once written, its location in the package.
	 * location stays mutable so the renderer can fill it in after the first write.
	 */
	public static class ImageInfo
	{
		public ImageInfo(String key, String location, BufferedImage image)
		{
			this.key = key;
			this.location = location;
			this.image = image;
		}
		public String key;
		public String location;
		public BufferedImage image; 
	}
}
