/*
 * Draws a checkbox on the context's glint surface: an inset outline plus, when the value is true
 * or the report is a preview, a tick or cross in the element's colour.
 */
package com.alvator.report2.logical.callback;

import com.alvator.glint.Color;
import com.alvator.glint.ColorManager;
import com.alvator.glint.IGlint;
import com.alvator.glint.Pen;
import com.alvator.report2.raw.model.CallbackElement;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class CheckboxCallback implements Callback
{
	public void render(CallbackElement e, CallbackContext cxt)
	{
		String displayStyle = e.getString("DisplayStyle");
		IGlint g = cxt.getGlint();
		Dimension sz = cxt.getSize();
		int w = sz.width;
		int h = sz.height;

		boolean on = false;
		String colorName = e.getString("Color");
		Color c = ColorManager.lookup(colorName);
		IGlint.PenId pen = g.definePen(Pen.newInstance(c, 20));
		IGlint.ColorId hollow = g.defineColor(Color.NONE);
		g.drawRect(pen, hollow, 10, 10, w - 20, h - 20);
		Object o = cxt.getDataValue();
		// Preview always shows the checked state; otherwise only "#t" or Boolean.TRUE check it, so
		// null and any other value leave the box empty.
		on = (cxt.isPreview() ||
			"#t".equals(o) || Boolean.TRUE.equals(o));
		if (on)
		{
			int left = 20, right = w - 20, top = 20, bottom = h - 20;
			// For a 300 by 200 box the tick runs from (20,100) to (100,180) and then up to
			// (280,20); any other style draws no mark.
			if ("Tick".equals(displayStyle))
			{
				g.drawLine(pen, left, h / 2, w / 3, bottom);
				g.drawLine(pen, w / 3, bottom, right, top);
			}
			else if ("Cross".equals(displayStyle))
			{
				g.drawLine(pen, left, top, right, bottom);
				g.drawLine(pen, right, top, left, bottom);
			}
		}
		g.flush();
	}

	public void renderDesign(CallbackElement e, Graphics2D g,
		Rectangle rc)
	{
	}
}
