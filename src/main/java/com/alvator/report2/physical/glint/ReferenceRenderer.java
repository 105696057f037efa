/*
 * Draws a Reference element's title as a blue, underlined serif link to the reference id, then
 * moves the drawing origin down past it. An empty or missing title draws nothing and leaves the
 * origin where it was.
 */
package com.alvator.report2.physical.glint;

import com.alvator.glint.Color;
import com.alvator.glint.Font;
import com.alvator.glint.GlintRenderContext;
import com.alvator.glint.GraphicsCodes;
import com.alvator.glint.IGlint;
import com.alvator.report2.logical.model.LogicalElement;
import com.alvator.report2.logical.model.Reference;
import com.alvator.report2.physical.PhysicalRenderContext;
import com.alvator.util.StringUtil;

import org.apache.log4j.Logger;

/**
 * Class that handles the rendering of <b>Reference</b> element.
 *
 */
public class ReferenceRenderer extends BasicPhysicalRenderer {

	/**
	* Renders the <b>Reference</b> element.
	*/
	@Override
	public void render(PhysicalRenderContext cxt, LogicalElement e) {
		Reference log = (Reference)e;
		String title = log.getTitle();
		if(StringUtil.notEmpty(title)){
			GlintRenderContext gcxt = (GlintRenderContext)cxt;
			IGlint g = gcxt.getGlint();
			
			// style 4: underlined
			IGlint.FontId font = g.defineFont(Font.newInstance("Serif", Font.UNDERLINE, 200));
			IGlint.ColorId color = g.defineColor(Color.BLUE);
			int ascent = 240;
			
			// The URL is set just before the text and reset just after, so only the title carries
			// the link.
			g.setURL(log.getRefId(), title);
			g.drawText(font, color, 0, ascent, GraphicsCodes.ALIGN_LEFT, title);
			g.resetURL();
			// Shifts the origin by the same 240 used as the baseline, so later drawing starts
			// below the title.
			g.offsetOrigin(0, ascent);
		}
	}

	protected Logger getLog() {
		return m_Log;
	}

	// static data
	private static Logger m_Log = Logger.getLogger(ReferenceRenderer.class);
}
