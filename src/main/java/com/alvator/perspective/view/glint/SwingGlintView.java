/*
 * A canvas view that shows the eye object of a GlintState and redraws whenever that state reports
 * a change. The view registers as a listener on its current state and moves that registration when
 * setState swaps states. Mouse handling looks the pointer up in the canvas URL map. Hovering over
 * an entry shows a hand cursor, and a left click passes the entry's URL, or null, to the state as
 * a single or double click. getComponent returns a scroll pane that wraps the canvas, not the
 * canvas itself.
 */
package com.alvator.perspective.view.glint;

import com.alvator.glint.g2d.URLMap;
import com.alvator.glint.viewer.GlintCanvas;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.GlintState;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.StateListener;
import com.alvator.perspective.view.ISwingView;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SwingGlintView extends GlintCanvas implements ISwingView, StateListener
{
	public SwingGlintView (ViewPanelHolder holder, GlintState state)
	{
		m_GlintState = state;
		m_GlintState.addStateListener (this);

		ML ml = new ML ();

		addMouseListener (ml);
		addMouseMotionListener (ml);

		setOpaque (true);
		setBackgroundColor (null);

		// refresh runs before the scroll pane exists, which works because it only touches the
		// canvas.
		refresh ();

		m_Scroller = new JScrollPane (this);
		m_Scroller.setBorder (null);
		m_Scroller.setOpaque (false);
		m_Scroller.getViewport ().setOpaque (false);
	}

	public void updatePresentation ()
	{
	}

	@Override
	public void setState (IState state)
	{
		// The identity check means that setting the same state again neither re-registers the
		// listener nor redraws.
		if (state != m_GlintState)
		{
			if (m_GlintState != null)
			{
				m_GlintState.removeStateListener (this);
			}

			m_GlintState = (GlintState)state;

			if (m_GlintState != null)
			{
				m_GlintState.addStateListener (this);
			}

			refresh ();
		}
	}

	@Override
	public Content getContent ()
	{
		// Needs a non-null state.
		return (m_GlintState.getContent ());
	}

	@Override
	public IState getState ()
	{
		return (m_GlintState);
	}

	@Override
	public JComponent getComponent ()
	{
		return (m_Scroller);
	}

	@Override
	public JMenuItem buildSaveMenu ()
	{
		return (null);
	}

	@Override
	public void addPopupItems (JPopupMenu pm, Point pt)
	{
	}

	public void refresh ()
	{
		// Without a state the canvas is emptied.
		setObject (m_GlintState != null ? m_GlintState.getEye () : null);
		update ();
	}

	public void stateChanged (IState state)
	{
		refresh ();
	}

	private class ML extends MouseAdapter implements MouseMotionListener
	{
		public void mouseClicked (MouseEvent ev)
		{
			if (! SwingUtilities.isLeftMouseButton (ev))
			{
				return;
			}

			String url = null;

			URLMap map = getURLMap ();

			if (map != null)
			{
				Point pt = ev.getPoint ();

				// Pointer coordinates are multiplied by 20 to match the URL map's coordinates, so
				// a click at (3, 4) is looked up at (60, 80).
				pt.x *= 20;
				pt.y *= 20;

				URLMap.URLStruct s = map.getURLStruct (pt);

				if (s != null)
				{
					url = s.getURL ();
				}
			}

			// A click outside any URL region still reaches the state, with a null url. A third or
			// later click in a quick series is ignored.
			int count = ev.getClickCount ();

			if (count == 1)
			{
				m_GlintState.click (url);
			}
			else if (count == 2)
			{
				m_GlintState.doubleClick (url);
			}
		}

		public void mouseDragged (MouseEvent ev)
		{
		}

		public void mouseMoved (MouseEvent ev)
		{
			// The cursor falls back to the default on any move that lands outside a URL region, or
			// when there is no map.
			Cursor csr = DEFAULT;

			URLMap map = getURLMap ();

			if (map != null)
			{
				Point pt = ev.getPoint ();

				pt.x *= 20;
				pt.y *= 20;

				URLMap.URLStruct s = map.getURLStruct (pt);

				if (s != null)
				{
					csr = HAND;
				}
			}

			setCursor (csr);
		}
	}

	private GlintState m_GlintState;
	private JScrollPane m_Scroller; 

	private static final Cursor DEFAULT = Cursor.getDefaultCursor ();
	private static final Cursor HAND = Cursor.getPredefinedCursor (Cursor.HAND_CURSOR);
}
