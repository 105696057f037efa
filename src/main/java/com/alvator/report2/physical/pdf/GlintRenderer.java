/*
 * Replays a Glint element's stored byte stream into a PDFGlint at the element's left and top
 * position. It draws with the PDF writer, font mapper and graphics of the current
 * PDFRenderContext.
 */
package com.alvator.report2.physical.pdf;

import com.alvator.glint.GlintInput;
import com.alvator.glint.IGlint;
import com.alvator.pdf.PDFGlint;
import com.alvator.report2.logical.model.Glint;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Graphics2D;
import java.io.ByteArrayInputStream;

import org.apache.log4j.Logger;

public class GlintRenderer extends BasicPhysicalRenderer
{
	public void render(PhysicalRenderContext cxt, LogicalElement e)
	{
		Glint log = (Glint)e;
		PDFRenderContext pcxt = (PDFRenderContext)cxt;
		PdfContentByte cb = pcxt.getDirectContent();

		// The graphics state is saved before drawing and restored afterwards. Because exceptions
		// are logged and swallowed, the restore still runs after a failed replay.
		cb.saveState();

		try
		{
			IGlint iglint = null;
			
			iglint =
				new PDFGlint(
					pcxt.getWriter(),
					pcxt.getFontMapper(),
					(Graphics2D)pcxt.getGraphics());

			ByteArrayInputStream bais = new ByteArrayInputStream(log.getByteArray().getBytes());

			GlintInput.read(
				bais,
				true,
				iglint,
				(float)log.getLeft(),
				(float)log.getTop());

		}
		catch (Exception ex)
		{
			m_Log.error(ex.toString());
			ex.printStackTrace();
		}

		cb.restoreState();		
	}
	
	private static Logger m_Log = Logger.getLogger(GlintRenderer.class);
}
