/*
 * A fixed toolbar drives an attached IViewerCanvas through a zoom combo box and a navigation panel
 * whose Navigator forwards page commands to whichever canvas is current. setViewer attaches the
 * canvas, enables zoom only for a Zoomable canvas and refreshes navigation. The open overloads
 * load a file, a stream or an object into the canvas, then refresh navigation, reapply the
 * selected zoom and update the view. actionPerformed turns an "Open" command into a file chooser
 * that ends in open(File).
 */
package com.alvator.report2.runtime.demo.swing;

import com.alvator.glint.viewer.IViewerCanvas;
import com.alvator.glint.viewer.Zoomable;
import com.alvator.print.Printable;
import com.alvator.ui.INavigation;
import com.alvator.ui.JNavigationPanel;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

/**
 * A default tool bar for an <code>IViewerCanvas</code>.
 * Default functions include zooming and navigating of the report,
 * opening new report streams.
 */

public class ViewerToolBar extends JToolBar implements Serializable, ActionListener {

	// ----------------------------------------------------------------------
	// Constants
	// ----------------------------------------------------------------------

	private static final String[]  ZOOM_LABELS  = { "50%", "75%", "100%", "150%", "200%", "300%", "400%" };
	/**
	 * Parallel to ZOOM_LABELS: the selected combo index picks the value here, so index 2 ("100%")
	 * yields 100, and both arrays must keep the same length and order.
	 */
	private static final int[]     ZOOM_VALUES  = {    50,    75,    100,    150,    200,    300,    400 };

	// ----------------------------------------------------------------------
	// Members
	// ----------------------------------------------------------------------

	private IViewerCanvas          m_Bean;
	private JComboBox<String>      m_Zoom;
	private JButton                m_Open;
	private JButton                m_Print;
	private JNavigationPanel       m_NavPanel;

	/**
	 * Optional; while null, the file chooser keeps its default filter.
	 */
	private FileFilter             m_FileFilter;

	// ----------------------------------------------------------------------
	// Constructor
	// ----------------------------------------------------------------------

	public ViewerToolBar()
	{
		setFloatable(false);
		setRollover(true);
		setLayout(new FlowLayout(FlowLayout.LEFT));

		m_Zoom = new JComboBox<String>(ZOOM_LABELS);
		m_Zoom.setBorder(null);
		m_Zoom.setSelectedIndex(2); // 100 %
		// Disabled because no canvas is attached yet; setViewer enables it only for a Zoomable
		// canvas.
		m_Zoom.setEnabled(false);
		m_Zoom.addItemListener(
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent ev)
				{
					// The event's state is ignored and the current selected index is read, so
					// every item event applies the newly selected value.
					setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
				}
			}
		);
		add(m_Zoom);
		// Navigator reads m_Bean on every call, so the panel follows whatever canvas setViewer
		// attaches later.
		m_NavPanel = new JNavigationPanel(new Navigator());
		m_NavPanel.setBorder(null);
		add(m_NavPanel);
	}

	// ----------------------------------------------------------------------
	// Public Functions
	// ----------------------------------------------------------------------

	public void setFileFilter(FileFilter ff)
	{
		m_FileFilter = ff;
	}

	public void actionPerformed(ActionEvent ev)
	{
		// Commands are matched by exact string; only "Open" loads anything.
		if(ev.getActionCommand().equals("Open"))
		{
			JFileChooser c = new JFileChooser();
			if(m_FileFilter != null)
				c.setFileFilter(m_FileFilter);

			// getFrame returns null when the toolbar has no JFrame ancestor, and the chooser is
			// then shown without an owner.
			int retVal = c.showOpenDialog(getFrame());
			if(retVal == JFileChooser.APPROVE_OPTION)
			{
				open(c.getSelectedFile());
			}
		}
		else if(ev.getActionCommand().equals("Print"))
		{
		}
	}

	public void open(File f)
	{
		// With no canvas attached, each open overload does nothing.
		if(m_Bean != null)
		{
			try
			{
				m_Bean.read(f);
				if(m_NavPanel != null)
				{
				  // Navigation is refreshed after read so the page count and page number reflect
				  // the newly loaded content.
				  m_NavPanel.refresh();
					m_NavPanel.setStatus();
				}
				// Reapplies the zoom currently chosen in the combo box so new content does not
				// depend on any earlier zoom setting.
				if(m_Bean instanceof Zoomable && m_Zoom != null)
				  ((Zoomable)m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
				m_Bean.update();
			}
			catch(IOException ex)
			{
				// A read failure is reported to the user, and refresh, zoom and update are
				// skipped.
				JOptionPane.showMessageDialog(getFrame(), "Can't load file: " + ex);
			}
		}
	}

	public void open(Object data)
	{
		if(m_Bean != null)
		{
    	// Unlike the file and stream forms, setObject is not wrapped in a try because no
    	// IOException is caught here.
    	m_Bean.setObject(data);

			if(m_NavPanel != null)
			{
        m_NavPanel.refresh();
				m_NavPanel.setStatus();
			}
			if(m_Bean instanceof Zoomable && m_Zoom != null)
        ((Zoomable)m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
			m_Bean.update();
		}
	}

	public void open(InputStream is)
	{
		if(m_Bean != null)
		{
			try
			{
				// The stream is read but not closed here; the caller keeps ownership of it.
				m_Bean.read(is);

				if(m_NavPanel != null)
				{
				  m_NavPanel.refresh();
					m_NavPanel.setStatus();
				}
				if(m_Bean instanceof Zoomable && m_Zoom != null)
          ((Zoomable)m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
				m_Bean.update();
			}
			catch(IOException ex)
			{
				JOptionPane.showMessageDialog(getFrame(), "Can't load file: " + ex);
			}
		}
  }

  /**
   * Accepts null: instanceof is then false, so zoom is disabled. The null checks skip buttons that
   * were never created.
   */
  public void setViewer(IViewerCanvas bean)
  {
    m_Bean = bean;
    if(m_Zoom != null)
      m_Zoom.setEnabled(m_Bean instanceof Zoomable);
    if(m_Print != null)
      m_Print.setEnabled(m_Bean instanceof Printable);
    if(m_Open != null)
      m_Open.setEnabled(m_Bean != null);

		if(m_NavPanel != null)
		{
	    m_NavPanel.refresh();
			m_NavPanel.setStatus();
		}
		// The zoom is applied to the new canvas, but unlike open, update is not called here.
		if(m_Bean instanceof Zoomable)
		{
	    if(m_Zoom != null)
	      ((Zoomable)m_Bean).setZoomPercent(ZOOM_VALUES[m_Zoom.getSelectedIndex()]);
		}
  }

	public IViewerCanvas getViewer() { return m_Bean; }

	private void setZoomPercent(int zoom)
	{
		// A null or non-Zoomable canvas ignores the zoom change.
		if(m_Bean instanceof Zoomable)
		{
			((Zoomable)m_Bean).setZoomPercent(zoom);
			m_Bean.update();
		}
	}

	/**
	 * Walks up the parent chain to the nearest JFrame, returning null if there is no parent or no
	 * JFrame ancestor, for example when the toolbar sits in a JDialog.
	 */
	private JFrame getFrame()
	{
		Container c = getParent();
		if(c == null)
			return null;
		while(! (c instanceof JFrame))
		{
			c = c.getParent();
			if(c == null)
				return null;
		}
		return (JFrame)c;
	}

	// ----------------------------------------------------------------------
	// Inner Classes
	// ----------------------------------------------------------------------
	private class Navigator implements INavigation
	{
		/**
		 * Each Navigator method does nothing without a canvas, returning false for moves and 0 for
		 * the page count and page number.
		 */
		public void first() { if(m_Bean != null) {m_Bean.first();}}
		public boolean previous() { if(m_Bean != null) {return m_Bean.previous();} else {return false;}}
		public boolean next() { if(m_Bean != null) {return m_Bean.next();} else {return false;}}
		public void last() { if(m_Bean != null) {m_Bean.last();}}
    public boolean gotoPage(int index) { if(m_Bean != null) { return m_Bean.gotoPage(index); } else { return false; } }
		public int getPageCount() { if(m_Bean != null) {return m_Bean.getPageCount();} else {return 0;}}
		public int getPageNo() { if(m_Bean != null) {return m_Bean.getPageNo();} else {return 0;}}
  }
}
