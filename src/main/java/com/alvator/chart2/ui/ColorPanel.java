/*
 * Provides a labelled colour picker that places a name label, a picker button and a sample swatch
 * into a caller's ArchLayout container. The colour is kept as a name string; StandardColor
 * converts it to a Color for the chooser and the swatch, and converts the chosen Color back to a
 * name. build must be called before setEnabled, which uses the button that build creates.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.arch.ui.ArchLayout;
import com.alvator.ui.JColorChooserEx;
import com.alvator.ui.StandardColor;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ColorPanel
{
	public ColorPanel(String name)
	{
		m_Name = name;
		m_View = new View();
	}

	public void setSolidColors(boolean solid)
	{
		m_SolidColors = solid;
	}

	/**
	 * The container's layout must already be an ArchLayout or the cast fails; keys come from id,
	 * e.g. id bg gives bg-name, bg-button and bg-view.
	 */
	public void build(Container c, String id)
	{
		String label = id + "-name";
		String button = id + "-button";
		String view = id + "-view";

		// Name of color, e.g. "Area Background".
		c.add(label, m_ColorLabel = new JLabel(m_Name + ":"));

		// Button that click brings up the color picker.
		m_Button = new JButton(new ColorAction());
		m_Button.setMargin(new Insets(0, 0, 0, 0));
		c.add(button, m_Button);

		// Color view that displays the sample color.
		c.add(view, m_View);

		ArchLayout layout = (ArchLayout) c.getLayout();

		layout.stickLeft(label);
		layout.vCenter(label, button);
		layout.vCenter(view, button);
		// The swatch spans from 5 right of the button to the right edge, at the button's height.
		layout.putRight(view, button, 5);
		layout.setHeight(view, button);
		layout.stickRight(view);
	}

	/** Set the color currently displayed. color can be null. */
	public void setColor(String color)
	{
		m_Color = color;
		m_View.repaint();
	}

	public String getColor()
	{
		return m_Color;
	}

	public void setEnabled(boolean enabled)
	{
		m_Button.setEnabled(enabled);
	}

	protected void popup()
	{
		ElixirFrame f = Elixir.get(ElixirFrame.class);

		// The comparison below is by reference, so only a chooser result that is a different Color
		// object replaces the stored name.
		Color oldColor = StandardColor.lookup(m_Color, (Color) null);
		Color newColor = JColorChooserEx.showDialog(f.getFrame(), m_Name, oldColor, m_SolidColors);

		if( oldColor != newColor )
		{
			m_Color = StandardColor.getColorName(newColor);
			m_View.repaint();
		}
	}

	private class ColorAction extends ChartAction
	{
		public ColorAction()
		{
			super("Chart.Color");
		}

		public void actionPerformed(ActionEvent ev)
		{
			popup();
		}
	}

	private class View extends JComponent
	{
		public void paint(Graphics g)
		{
			Dimension sz = getSize();

			g.setColor(Color.white);
			g.fillRect(0, 0, sz.width, sz.height);

			// Draw a checkerboard pattern that will
			// eventually recede into the background.

			g.setColor(Color.gray);
			// Square side is half the height: for height 21 the side is 10; top squares cover rows
			// 0-9 and bottom ones are drawn 11 tall from row 10, so the odd last row is covered
			// too.
			int y = sz.height / 2;
			int x;
			boolean top = true;
			// y is 0 for heights below 2; the loop would then never advance.
			for( x=0; y > 0 && x < sz.width; x+= y )
			{
				if( top )
				{
					g.fillRect(x, 0, y, y);
				}
				else
				{
					g.fillRect(x, y, y, y+1);
				}
				top = !top;
			}

			// A null or unresolvable name leaves the checkerboard visible; a resolved colour is
			// painted over it, so only a translucent one lets the pattern show through.
			Color color = StandardColor.lookup(m_Color, (Color) null);
			if( color != null )
			{
				g.setColor(color);
				g.fillRect(0, 0, sz.width, sz.height);
			}
		}
	}

	private String m_Name;
	private String m_Color;
	private JButton m_Button;
	private JLabel m_ColorLabel;
	private View m_View;
	private boolean m_SolidColors;
}
