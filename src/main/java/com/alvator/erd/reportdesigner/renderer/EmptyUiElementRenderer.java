package com.alvator.erd.reportdesigner.renderer;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.graphics.GRectangle;
import com.alvator.report2.raw.model.RawElement;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.Icon;

/**
 * This subclass of UiElementRenderer is used to draw placeholders for elements that 
 * need special handling when being edited, but are not otherwise rendered in the 
 * Report Designer.  For example, an empty icon plus a text string may be drawn. 
 */
public class EmptyUiElementRenderer extends UiElementRenderer
{
	/**
	 * Creates an EmptyUiElementRenderer with the specific icon and name string.
	 */
	public EmptyUiElementRenderer(Icon icon, String name)
	{
		m_Icon = icon;
		m_Name = name;
	}
    
    /**
     * Does the actual work of rendering the content.
     */
    protected void drawContent(RenderContext cxt, RawElement e,
            GRectangle grc)
    {
        Graphics2D g = cxt.getGraphics();
        
		g.setColor(Color.black);
        Rectangle rc = grc.getChildRect();
		// Clip, translate and scale are applied in this order and undone in reverse at the end,
		// leaving the caller's Graphics2D as it was.
		Shape oldClip = g.getClip();
		g.clip(rc);
        g.translate(rc.x, rc.y);
    	g.scale(20.0, 20.0);
		g.setFont(new Font("SansSerif", Font.PLAIN, 12));
		
		int x = 0;
		int y = 0;
		FontMetrics fm = g.getFontMetrics();
		ElixirFrame f = Elixir.get(ElixirFrame.class);
		m_Icon.paintIcon(f.getFrame(), g, x, y);
		x += m_Icon.getIconWidth() + 5;
		// Starting y at the ascent puts the first text baseline one ascent below the top edge,
		// level with the icon.
		y += fm.getAscent();
		if (StringUtil.notEmpty(m_Name))
		{
			g.drawString(m_Name, x, y);
			y += fm.getHeight();
		}
		
    	g.scale(.05, .05);
        g.translate(-rc.x, -rc.y);
		g.setClip(oldClip);
    }
	
	private Icon m_Icon;
	
	private String m_Name;
}
