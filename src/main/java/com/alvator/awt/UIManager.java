/*
 * Static helpers for the application's main frame, which is kept in one shared static field that
 * is either set explicitly or looked up on first use; cursor and enabled-state changes go through
 * that frame, and a separate helper keeps any window on screen.
 */
package com.alvator.awt;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;

public class UIManager
{
	private static JFrame m_Frame;

	/**
	 * Right and bottom overflow are clamped before left and top, so a window larger than the
	 * screen ends pinned at 0. For example, with a screen 1024 wide, x 900 and width 300, x
	 * becomes 724.
	 */
	static	public void constrainToScreen(Window w)
	{
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle rc = w.getBounds();

		if (rc.x + rc.width > dim.width)
			rc.x = dim.width - rc.width;
		if (rc.y + rc.height > dim.height)
			rc.y = dim.height - rc.height;
		if (rc.x < 0)
			rc.x = 0;
		if (rc.y < 0)
			rc.y = 0;
		w.setBounds(rc.x, rc.y, rc.width, rc.height);
	}

	public static void setFrame(JFrame f)
	{
		m_Frame = f;
	}

	/**
	 * A frame passed to setFrame wins; otherwise the first call fetches it from Elixir and caches
	 * it.
	 */
	public static JFrame getFrame()
	{
		if (m_Frame == null) {
			m_Frame = Elixir.get(ElixirFrame.class).getFrame();
		}
		return m_Frame;
	}

	public static void setFrameEnabled(boolean b)
	{
		getFrame().setEnabled(b);
	}

	/**
	 * Returns the previous cursor so callers can restore it.
	 */
	public static Cursor setCursor(Cursor c)
	{
		Cursor old = getFrame().getCursor();
		getFrame().setCursor(c);
		return old;
	}

	public static void setWaitCursor()
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
	}

	public static void setDefaultCursor()
	{
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
