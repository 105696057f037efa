/*
 * Glint canvas that shows a ReportState's rendered eye inside a scroll pane and refreshes its
 * background and eye whenever the state changes. Link hit-testing uses the canvas URL map, whose
 * coordinates are 20 times screen pixels. A left click passes the URL under the pointer to the
 * state as a click or double-click, and hovering over a link shows a hand cursor. The save menu
 * opens the renderer wizard for the report's raw report.
 */
package com.alvator.perspective.view.report;

import com.alvator.arch.Elixir;
import com.alvator.arch.ElixirFrame;
import com.alvator.glint.g2d.URLMap;
import com.alvator.glint.viewer.GlintCanvas;
import com.alvator.perspective.I18N;
import com.alvator.perspective.PerspectiveAction;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.model.ReportContent;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.state.ReportState;
import com.alvator.perspective.state.StateListener;
import com.alvator.perspective.view.ISwingView;
import com.alvator.report2.raw.model.RawReport;
import com.alvator.ui.StandardColor;
import com.alvator.util.StringUtil;
import com.alvator.v2.repository.FileObject;
import com.alvator.v2.repository.Repository;
import com.alvator.wizard.renderer.RendererWizard;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Paint;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class SwingReportView extends GlintCanvas implements ISwingView, StateListener
{
	public SwingReportView(ViewPanelHolder holder, ReportState state)
	{
		m_ReportState = state;
		m_ReportState.addStateListener(this);

		ML ml = new ML();
		addMouseListener(ml);
      addMouseMotionListener(ml);

      // refresh touches only the canvas, so it can run before the scroll pane exists; the scroll
      // pane is what getComponent hands to containers.
      refresh();

		m_Scroller = new JScrollPane(this);
		m_Scroller.setBorder(null);
	}

	public void updatePresentation()
	{
		// Reapplies only the background; the eye is left as it is.
		setBackgroundColor(getBackgroundPaint());
	}

	public void setState(IState state)
	{
		// Same state is a no-op; otherwise the listener moves from the old state to the new one
		// before refreshing.
		if (state != m_ReportState)
		{
			if (m_ReportState != null) m_ReportState.removeStateListener(this);
			m_ReportState = (ReportState)state;
			if (m_ReportState != null) m_ReportState.addStateListener(this);
			refresh();
		}
	}

	public Content getContent()
	{
		return m_ReportState.getContent();
	}

	public JComponent getComponent()
	{
		return m_Scroller;
	}

	public IState getState()
	{
		return m_ReportState;
	}

	public void stateChanged(IState state)
	{
		refresh();
	}

	public JMenuItem buildSaveMenu()
	{
		return new JMenuItem(new RenderAction());
	}

	public void addPopupItems(JPopupMenu pm, Point pt)
	{
	}

	public void refresh()
	{
		setBackgroundColor(getBackgroundPaint());
		// The eye is taken from the state each time, so a refresh shows whatever the state
		// currently holds.
		setEye(m_ReportState.getEye());
		update();
	}

	/**
	 * The content's own background colour wins; when it is empty, the current card's colour is
	 * used, and lookup falls back to white.
	 */
	protected Paint getBackgroundPaint()
	{
		ReportContent content = (ReportContent)m_ReportState.getContent();
		String bg = content.getBackgroundColor();
		if (StringUtil.isEmpty(bg))
		{
			PerspectiveState ps = m_ReportState.getPerspectiveState();
			Perspective p = ps.getPerspective();
			bg = p.getCard(ps.getCurrentCard()).getBackgroundColor();
		}
		return StandardColor.lookup(bg, Color.WHITE);
	}

   private class ML extends MouseAdapter implements MouseMotionListener
   {
      public void mouseClicked(MouseEvent ev)
      {
         if (!SwingUtilities.isLeftMouseButton(ev)) return;

         // url stays null when there is no URL map or no link under the pointer, and click or
         // doubleClick still receive that null.
         String url = null;
         URLMap map = getURLMap();
         if (map != null)
         {
            // URL map coordinates are scaled by 20
            Point pt = ev.getPoint();
            // A click at (12,5) is looked up at (240,100) in URL map coordinates.
            pt.x *= 20;
            pt.y *= 20;
            URLMap.URLStruct s = map.getURLStruct(pt);
            if (s != null) url = s.getURL();
         }

         // Only single and double clicks reach the state; higher click counts are ignored.
         int count = ev.getClickCount();
         if (count == 1)
         {
            m_ReportState.click(url);
         }
         else if (count == 2)
         {
            m_ReportState.doubleClick(url);
         }
      }

      public void mouseDragged(MouseEvent ev)
      {
      }

      /**
       * Shows the hand cursor over any URL region and the default cursor elsewhere, using the same
       * x20 scaling as clicks.
       */
      public void mouseMoved(MouseEvent ev)
      {
         Cursor csr = DEFAULT;
         URLMap map = getURLMap();
         if (map != null)
         {
            Point pt = ev.getPoint();
            pt.x *= 20;
            pt.y *= 20;

            URLMap.URLStruct s = map.getURLStruct(pt);
            if (s != null) csr = HAND;
         }
         setCursor(csr);
      }
   }

   /**
    * The repository looks up the report file once when the action is built; buildSaveMenu creates
    * a new action each time, so the enabled flag reflects the repository at that moment.
    */
   private class RenderAction extends PerspectiveAction
   {
      public RenderAction()
      {
         super("TitleBar.Render");

         Repository r = Elixir.get(Repository.class);
         ReportContent content =
            (ReportContent)m_ReportState.getContent();
         m_FO = r.getFile(content.getReport());
         setEnabled(m_FO != null);
      }

      /**
       * Loads the state's raw report and opens a RendererWizard for it in the main frame; a load
       * failure shows a localized error instead.
       */
      public void actionPerformed(ActionEvent e)
      {
         try
         {
            RawReport report = m_ReportState.getRawReport();
            RendererWizard wiz = new RendererWizard(report, false);
            ElixirFrame f = Elixir.get(ElixirFrame.class);
            f.showWizard(wiz);
         }
         catch (IOException ex)
         {
            Elixir.error(I18N.PERSPECTIVE.getString("SwingReportView.CANT_LOAD"), ex);
         }
      }

      private FileObject m_FO;
   }

	private ReportState m_ReportState;
	private JScrollPane m_Scroller;

	private static final Cursor DEFAULT = Cursor.getDefaultCursor();
	private static final Cursor HAND = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

   private static final Logger m_Log =
      Logger.getLogger(SwingReportView.class);
}
