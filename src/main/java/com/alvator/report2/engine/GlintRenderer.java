package com.alvator.report2.engine;

import com.alvator.glint.EyeWriter;
import com.alvator.report2.logical.model.LogicalReport;

import java.io.IOException;
import java.io.OutputStream;

/** An eye renderer for rendering to a Glint stream.
 *
 */
public class GlintRenderer extends EyeRenderer
{
	/** Constructor.
	 *
	 *  @param os The output stream.
	 *  @param shareImages True if images are to be shared.
	 */
	public GlintRenderer(OutputStream os, boolean shareImages)
	{
		super(shareImages);
		// Only stored here: initEye opens the EyeWriter on this stream once the logical report,
		// and so its caption, is available.
		m_OutputStream = os;
	}

    /** Initialises the eye.
     *
     */
    @Override
    protected void initEye(LogicalReport logical, boolean shareImages) throws IOException
    {
    	// The writer is named after the report caption and writes to the stream given at
    	// construction.
    	m_Eye = new EyeWriter(logical.getCaption(), m_OutputStream, shareImages);
    }

    /** The output stream.
     *
     */
    protected OutputStream m_OutputStream;
}
