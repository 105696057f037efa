/*
 * Swing panel that shows a MapState's map in a DashboardPlotPanel and rebuilds that panel whenever
 * the state reports a change. A left click selects the data rows whose key matches the clicked
 * shape and passes a click or double-click URL to the state. getImage paints the current plot
 * panel into an image, which the save menu's copy-to-clipboard action uses.
 */
package com.alvator.perspective.view.map;

import com.alvator.glint.g2d.URLMap;
import com.alvator.map.panel.PointOfInterest;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.MapState;
import com.alvator.perspective.state.StateListener;
import com.alvator.perspective.view.CopyToClipboardAction;
import com.alvator.perspective.view.IImageView;
import com.alvator.perspective.view.ISwingView;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.BitSet;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class SwingMapView extends JPanel implements ISwingView, IImageView, StateListener
{
	private MapState m_MapState;
	private DashboardPlotPanel m_PlotPanel;

	public SwingMapView(ViewPanelHolder holder, MapState state)
	{
		m_MapState = state;
		// Listening makes every state change call stateChanged, which rebuilds the plot panel.
		m_MapState.addStateListener(this);
		setOpaque(true);

		setLayout(new BorderLayout());
		refresh();
	}

	public void updatePresentation()
	{
	}

	public void setState(IState state)
	{
		// Passing the current state is a no-op; otherwise the listener moves to the new state, so
		// the old state no longer triggers refreshes.
		if (state != m_MapState)
		{
			if (m_MapState != null) m_MapState.removeStateListener(this);
			m_MapState = (MapState)state;
			if (m_MapState != null) m_MapState.addStateListener(this);
			refresh();
		}
	}

	public Content getContent()
	{
		return m_MapState.getContent();
	}

	public IState getState()
	{
		return m_MapState;
	}

	public JComponent getComponent()
	{
		return this;
	}

	public JMenuItem buildSaveMenu()
	{
		return new JMenuItem(new CopyToClipboardAction(this));
	}

	public void addPopupItems(JPopupMenu pm, Point pt)
	{
	}

	/**
	 * Paints the plot panel at its current size; a panel not yet laid out has zero size, and
	 * BufferedImage rejects a zero width or height.
	 */
	public BufferedImage getImage()
	{
		Dimension sz = m_PlotPanel.getSize();
		BufferedImage img = new BufferedImage(sz.width, sz.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = img.createGraphics();
		m_PlotPanel.paint(g2);
		g2.dispose();
		return img;
	}

	public void refresh()
	{
		// The old panel's listeners are detached before the panel is dropped, so only the new
		// panel sends mouse events to m_ML.
		if (m_PlotPanel != null)
		{
			m_PlotPanel.removeMouseListener(m_ML);
			m_PlotPanel.removeMouseMotionListener(m_ML);
			remove(m_PlotPanel);
		}

		if (m_MapState != null)
		{
			m_PlotPanel = new DashboardPlotPanel(m_MapState);
			m_PlotPanel.addMouseListener(m_ML);
			m_PlotPanel.addMouseMotionListener(m_ML);

			m_PlotPanel.refresh();
			add(m_PlotPanel, BorderLayout.CENTER);
		}
		// validate and repaint make the layout pick up the swapped child panel.
		validate();
		repaint();
	}

	public void stateChanged(IState state)
	{
		refresh();
	}

   /**
    * One shared instance lets refresh remove exactly the listener it added; field initializers run
    * before the constructor body, so it exists when the constructor calls refresh.
    */
   private final ML m_ML = new ML();

	private class ML extends MouseAdapter implements MouseMotionListener
	{
		public void mouseClicked(MouseEvent ev)
		{
			if (!SwingUtilities.isLeftMouseButton(ev)) return;

			String key = m_PlotPanel.getKey(ev.getPoint());
			// The selection is always updated from the shape key, even when the click lands on a
			// point of interest.
			BitSet selection = m_PlotPanel.getSelection(key);
			m_MapState.setSelection(selection);

			PointOfInterest poi = m_PlotPanel.getPointOfInterest(ev.getPoint());

			// A point of interest under the click wins, so id 7 gives "poi/7"; otherwise the shape
			// key is used.
			String url = (poi != null) ? "poi/" + String.valueOf(poi.getId()) : key;

			// Only single and double clicks are reported; a triple click still changes the
			// selection but sends no click.
			int count = ev.getClickCount();
			if (count == 1)
			{
				m_MapState.click(url);
			}
			else if (count == 2)
			{
				m_MapState.doubleClick(url);
			}
		}

		public void mouseDragged(MouseEvent ev)
		{
		}

		public void mouseMoved(MouseEvent ev)
		{
			Cursor csr = DEFAULT;
			URLMap map = null;
			if (map != null)
			{
				// URL map coordinates are scaled by 20
				Point pt = ev.getPoint();
				pt.x *= 20;
				pt.y *= 20;

				URLMap.URLStruct s = map.getURLStruct(pt);
				if (s != null) csr = HAND;
			}
			setCursor(csr);
		}
	}

	private static final Cursor DEFAULT = Cursor.getDefaultCursor();
	private static final Cursor HAND = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
}
