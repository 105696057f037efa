package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.Elixir;
import com.alvator.graphics.GRectangle;
import com.alvator.report2.IRenderFactory;
import com.alvator.report2.logical.callback.Callback;
import com.alvator.report2.raw.model.CallbackElement;
import com.alvator.report2.raw.model.RawElement;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.log4j.Logger;

/**
 * Renders a callback element.
 */
public class CallbackRenderer extends UiElementRenderer
{
	/**
	 * Draws a callback object onto the design device.
	 * 
	 * @param cxt the context of this render operation
	 * @param e the element being drawn
	 * @param grc associated graphical property information
	 */
	protected void drawContent(RenderContext cxt, RawElement e, GRectangle grc)
	{
		CallbackElement ce = (CallbackElement)e;
		Graphics2D g2 = cxt.getGraphics();
		Rectangle rc = grc.getChildRect();

		String type = ce.getType();
		// The callback implementation is looked up by the element's type through the registered
		// render factory.
		IRenderFactory rf = Elixir.get(IRenderFactory.class);
		Callback c = (Callback)rf.getCallback(type);
		// An unknown type is logged and leaves the element blank, not failing the repaint.
		if (c != null)
			c.renderDesign(ce, g2, rc);
		else
			m_Log.warn("No callback available for type " + type);
	}

	private static final Logger m_Log = Logger.getLogger(CallbackRenderer.class);
}
