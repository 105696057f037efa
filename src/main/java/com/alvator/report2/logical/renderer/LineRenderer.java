/*
 * Renders a visible Line element as a Rectangle from buildRect that holds one logical Line. Its
 * clip follows curved corners but ignores padding. All line geometry, style and arrow attributes
 * are copied one to one from the raw element, and invisible lines add nothing to the context.
 */
package com.alvator.report2.logical.renderer;

import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.model.Rectangle;
import com.alvator.report2.raw.model.Line;
import com.alvator.report2.raw.model.RawModelElement;

import org.apache.log4j.Logger;

public class LineRenderer extends BasicLogicalRenderer {

	public LineRenderer() {
	}

	@Override
	public void render(LogicalRenderContext cxt, RawModelElement element) {
		Line raw = (Line)element;
		if (raw.isVisible()) {
			Rectangle rect = buildRect(raw);
			rect.setCurvedClip(true);
			// Unlike images, padding is not applied to the clip, so the line may draw into the
			// padded area.
			rect.setPaddedClip(false);
			com.alvator.report2.logical.model.Line line =
					new com.alvator.report2.logical.model.Line();
			line.setRaw(raw);
			insetBorder(raw, line);
			copyLineAttrs(raw, line);
			rect.addLogicalElement(line);
			cxt.addElement(rect);
		}
	}

	/**
	 * Passes fourteen values straight across: endpoints, divisor, width, colour, style and both
	 * arrows' style, width and colour. An attribute not copied here never reaches the logical
	 * line.
	 */
	public void copyLineAttrs(Line in, com.alvator.report2.logical.model.Line out) {
		out.setX1(in.getX1());
		out.setY1(in.getY1());
		out.setX2(in.getX2());
		out.setY2(in.getY2());
		out.setDivisor(in.getDivisor());
		out.setLineWidth(in.getLineWidth());
		out.setLineColor(in.getLineColor());
		out.setLineStyle(in.getLineStyle());
		out.setArrowStyle1(in.getArrowStyle1());
		out.setArrowStyle2(in.getArrowStyle2());
		out.setArrowWidth1(in.getArrowWidth1());
		out.setArrowWidth2(in.getArrowWidth2());
		out.setArrowColor1(in.getArrowColor1());
		out.setArrowColor2(in.getArrowColor2());
	}

	@Override
	protected Logger getLog() {
		return m_Log;
	}

	private static Logger m_Log = Logger.getLogger(LineRenderer.class);
}
