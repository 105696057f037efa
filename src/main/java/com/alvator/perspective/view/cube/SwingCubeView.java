/*
 * Swing panel that shows an InteractiveCubeCanvas for a CubeState and rebuilds it when that state
 * changes. The view listens to the state and to the canvas. Selection is copied in both
 * directions, with the state listener taken off during each copy so a change does not echo back.
 * The canvas is created the first time the state has a data source; until then a loading label is
 * shown. The save menu exports the full data, the selected data, an Excel copy of the
 * presentation, or clipboard text.
 */
package com.alvator.perspective.view.cube;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataException;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.PushContext;
import com.alvator.data2.olap.CubeDataSource;
import com.alvator.i18n.Bundle;
import com.alvator.perspective.I18N;
import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.cube.InteractiveCubeCanvas;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.CubeTable;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.CubeState;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.StateListener;
import com.alvator.perspective.util.ClipboardUtil;
import com.alvator.perspective.view.ISwingView;
import com.alvator.perspective.view.table.SwingTableView;
import com.alvator.ui.JFileChooserEx;
import com.alvator.ui.SwingUtil;
import com.alvator.util.CodeBlock;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.BitSet;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class SwingCubeView extends JPanel implements ISwingView, ListSelectionListener, StateListener,
	InteractiveCubeCanvas.EventListener
{
	public SwingCubeView(ViewPanelHolder holder, CubeState state)
	{
		super();
		m_Holder = holder;
		m_CubeState = state;
		m_CubeState.addStateListener(this);

		setLayout(new BorderLayout());
		setOpaque(false);
		refresh();
	}

	/**
	 * The canvas may still be null after refreshData, when there is no data source yet or building
	 * failed, hence the second check.
	 */
	public void updatePresentation()
	{
		if (m_CubeCanvas == null)
		{
			refreshData();
		}
		if (m_CubeCanvas != null)
		{
			m_CubeCanvas.updatePresentation();
		}

		repaint();
	}

	/**
	 * Moves this listener from the old state to the new one; passing the current state does
	 * nothing.
	 */
	public void setState(final IState state)
	{
		if (state != m_CubeState)
		{
			if (m_CubeState != null)
			{
				m_CubeState.removeStateListener(this);
			}
			m_CubeState = (CubeState) state;
			if (m_CubeState != null)
			{
				m_CubeState.addStateListener(this);
			}
			refresh();
		}
	}

	public JComponent getComponent()
	{
		return this;
	}

	public Content getContent()
	{
		return m_CubeState.getContent();
	}

	public IState getState()
	{
		return m_CubeState;
	}

	/**
	 * Refresh is queued on the Swing event thread through a CodeBlock given this view and the name
	 * refresh, rather than run in the notifying thread.
	 */
	public void stateChanged(IState state)
	{
		SwingUtilities.invokeLater(new CodeBlock(this, "refresh"));
	}

	public InteractiveCubeCanvas getCubeCanvas()
	{
		return m_CubeCanvas;
	}

	/**
	 * New actions are built on each call, so their enabled flags reflect the canvas and selection
	 * at that moment.
	 */
	public JMenuItem buildSaveMenu()
	{
		JMenu save = new JMenu(PerspectiveAction.getName("TitleBar.Save"));
		save.add(new SaveAllAction());
		save.add(new SaveSelectedAction());
		save.add(new SavePresentationAction());
		save.add(new SaveCliboardAction());
		return save;
	}

	public void addPopupItems(JPopupMenu pm, Point pt)
	{
	}

	/**
	 * Any failure is logged rather than thrown, so a bad state change cannot break the caller.
	 */
	public void refresh()
	{
		try
		{
			if (m_CubeCanvas != null)
			{
				m_CubeCanvas.rebuildTop();
			}
			refreshData();
			updateCanvasSelection();
		}
		catch (Throwable t)
		{
			m_Log.error("Error in refresh: " + t, t);
		}
	}

	/**
	 * removeStateListener reports whether this view was registered; it is re-added only in that
	 * case, so pushing the selection into the canvas cannot notify this view again.
	 */
	public void updateCanvasSelection()
	{
		BitSet sel = m_CubeState.getCubeSelection();
		boolean listening = m_CubeState.removeStateListener(this);
		if (m_CubeCanvas != null)
		{
			m_CubeCanvas.setCubeSelection(sel);
		}
		if (listening)
		{
			m_CubeState.addStateListener(this);
		}
	}

	/**
	 * Only the names click and doubleClick reach the state; other names are ignored.
	 */
	public void fireEvent(String name)
	{
		if ("click".equals(name))
		{
			m_CubeState.click();
		}
		else if ("doubleClick".equals(name))
		{
			m_CubeState.doubleClick();
		}
	}

	/**
	 * On the first call with a data source, this builds the canvas and puts it in the panel;
	 * without a source, or when building throws DataException, a loading label is shown instead.
	 * Once the canvas exists, later calls only hand it the current data source.
	 */
	public void refreshData()
	{
		CubeDataSource src = m_CubeState.getCubeDataSource();
		if (m_CubeCanvas == null)
		{
			if (src != null)
			{
				Perspective p = m_CubeState.getPerspectiveState().getPerspective();
				CubeTable cubeTable = (CubeTable) m_CubeState.getContent();
				PushContext cxt = new DefaultPushContext();
				try
				{
					m_CubeCanvas = new InteractiveCubeCanvas(p, this, cubeTable, cxt, src);
					m_CubeCanvas.addListSelectionListener(this);
					m_CubeCanvas.setEventListener(this);
					if (m_Holder != null)
					{
						SwingUtil.setupDropTarget(m_CubeCanvas, m_Holder.getDropTargetListener());
					}
					m_CubeCanvas.setOpaque(false);
				}
				catch (DataException ex)
				{
					Elixir.error(I18N.PERSPECTIVE.getString("SwingCubeView.ERROR_BUILDING_CUBE"), ex);
				}
			}

			removeAll();
			if (m_CubeCanvas != null)
			{
				add(m_CubeCanvas, BorderLayout.CENTER);
			}
			else
			{
				add(new JLabel(Bundle.ARCH.getString("RepositoryExplorer.LOADING")),
						BorderLayout.NORTH);
			}
			invalidate();
			validate();
		}
		else
		{
			m_CubeCanvas.setDataSource(src);
			invalidate();
			validate();
		}
	}

	public void valueChanged(ListSelectionEvent e)
	{
		// Selection is copied to the state only once the user has finished adjusting it.
		if (!e.getValueIsAdjusting())
		{
			fireSelectionChanged();
		}
	}

	public class SaveAllAction extends PerspectiveAction
	{
		public SaveAllAction()
		{
			super("Menu.SaveAll");
			setEnabled(m_CubeCanvas != null);
		}

		public void actionPerformed(ActionEvent e)
		{
			try
			{
				SwingTableView.save(SwingCubeView.this, m_CubeState.getCubeDataSource());
			}
			catch (Exception ex)
			{
				Elixir.error(I18N.PERSPECTIVE.getString("Error.CANT_SAVE"), ex);
			}
		}
	}

	public class SaveSelectedAction extends PerspectiveAction
	{
		public SaveSelectedAction()
		{
			super("Menu.SaveSelected");
			setEnabled(m_CubeCanvas != null && m_CubeCanvas.hasSelection());
		}

		public void actionPerformed(ActionEvent e)
		{
			try
			{
				// Saves only the records selected in the cube, taken from the state.
				SwingTableView.save(SwingCubeView.this, m_CubeState.getSelectedDataSource());
			}
			catch (Exception ex)
			{
				Elixir.error(I18N.PERSPECTIVE.getString("Error.CANT_SAVE"), ex);
			}
		}
	}

	public class SavePresentationAction extends PerspectiveAction
	{
		public SavePresentationAction()
		{
			super("Menu.SavePresentation");
			setEnabled(m_CubeCanvas != null);
		}

		public void actionPerformed(ActionEvent e)
		{
			JFileChooserEx fc = new JFileChooserEx();
			fc.setAcceptAllFileFilterUsed(false);
			fc.addFilter(".xls", "Excel");
			// 0: the dialog was approved
			if (fc.showSaveDialog(SwingCubeView.this) == JFileChooser.APPROVE_OPTION)
			{
				// The filter's extension is appended when the name lacks it, so "report" with the
				// ".xls" filter becomes "report.xls".
				String path = fc.getSelectedFile().getAbsolutePath();
				String ext = fc.getFileFilterExtension();
				if (!path.endsWith(ext))
				{
					path = path + ext;
				}
				try
				{
					CubeExcelOutputter2.output(new File(path), SwingCubeView.this);
				}
				catch (IOException ex)
				{
					Elixir.error(I18N.PERSPECTIVE.getString(
						"SwingCubeView.CANT_SAVE_EXCEL"), ex);
				}
			}
		}
	}

	public class SaveCliboardAction extends PerspectiveAction
	{
		public SaveCliboardAction()
		{
			super("Menu.SaveClipboard");
			setEnabled(m_CubeCanvas != null);
		}

		public void actionPerformed(ActionEvent e)
		{
			String clip = CubeClipboardOutputter.clipboardFormat(
				SwingCubeView.this);
			ClipboardUtil.setText(clip);
		}
	}

	/**
	 * Copies the canvas selection into the state with this listener detached, so the state's
	 * change does not trigger a refresh of this view.
	 */
	protected void fireSelectionChanged()
	{
		boolean listening = m_CubeState.removeStateListener(this);
		m_CubeState.setCubeSelection(m_CubeCanvas.getCubeSelection());
		if (listening)
		{
			m_CubeState.addStateListener(this);
		}
	}

	private ViewPanelHolder m_Holder;
	private CubeState m_CubeState;
	/**
	 * Stays null until a data source is available and the canvas has been built.
	 */
	private InteractiveCubeCanvas m_CubeCanvas;

	private static final Logger m_Log = Logger.getLogger(SwingCubeView.class);
}
