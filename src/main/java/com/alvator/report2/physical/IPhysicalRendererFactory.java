package com.alvator.report2.physical;

import com.alvator.report2.physical.renderer.IPhysicalRenderer;

/**
 * Physical renderers are created from this factory.
 * <P>
 * This is to allow the physical renderers to be created in a generic way based
 * on the mime type.
 */
public interface IPhysicalRendererFactory
{
	/**
	 * Returns what type of mime type this factory renders to.
	 */
	public String getMimeType();

	/**
	 * Gets a renderer based on a mime type string.
	 */
	public IPhysicalRenderer getRenderer( String mimeType );
}
