/*
 * Shows a placeholder preview for an SWF chart state: an icon, the chart file path with its
 * parameter placeholders resolved, and a line naming the chart category and type in localized
 * text. The view listens to its state, so each state change reruns refresh. Refresh recomputes the
 * preview text through ArgumentMap.substitute, using this view's getValue, then revalidates and
 * repaints. Parameter values come from the perspective state captured at construction. Callers
 * place the wrapping scroll pane returned by getComponent.
 */
package com.alvator.perspective.view.swf.chart;

import com.alvator.data2.ArgumentMap;
import com.alvator.icons.PerspectiveIcons;
import com.alvator.perspective.I18N;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.state.SWFChartState;
import com.alvator.perspective.state.StateListener;
import com.alvator.perspective.view.ISwingView;
import com.alvator.perspective.view.ViewUtil;
import com.alvator.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class SwingSWFChartView extends JComponent implements ISwingView, StateListener, ArgumentMap.ICallback, ClipboardOwner
{
   // Construction methods
   //
   public SwingSWFChartView(ViewPanelHolder holder, SWFChartState state)
   {
      m_SWFState = state;
      m_SWFState.addStateListener(this);

      m_PerspectiveState = m_SWFState.getPerspectiveState();

      setOpaque(true);
      // Called while m_Scroller is still null, hence the null check inside refresh.
      refresh();

      m_Scroller = new JScrollPane(this);
      m_Scroller.setBorder(null);
      m_Scroller.setOpaque(false);
      // The scroll pane and viewport are transparent, which leaves painting to this opaque
      // component.
      m_Scroller.getViewport().setOpaque(false);
   }

   // Implementation of ISwingView
   //
   @Override
   public void updatePresentation()
   {
   }

   @Override
   public void setState(IState state)
   {
      // Repeating the current state does nothing, so the listener is not added twice. Any other
      // state must be an SWFChartState, or the cast throws.
      if (state != m_SWFState)
      {
         if (m_SWFState != null)
            m_SWFState.removeStateListener(this);
         m_SWFState = (SWFChartState) state;
         if (m_SWFState != null)
            m_SWFState.addStateListener(this);
         refresh();
      }
   }

   @Override
   public Content getContent()
   {
      return m_SWFState.getContent();
   }

   @Override
   public IState getState()
   {
      return m_SWFState;
   }

   @Override
   public JComponent getComponent()
   {
      return m_Scroller;
   }

   @Override
   public JMenuItem buildSaveMenu()
   {
      return null;
   }

   @Override
   public void addPopupItems(JPopupMenu pm, Point pt)
   {
   }

   // Implementation
   //
   public void refresh()
   {
      // The path itself becomes the preview, with its placeholders filled in by getValue.
      m_PreviewText = ArgumentMap.substitute(m_SWFState.getSWFChartFilePath(), this);
      invalidate();

      if (null != m_Scroller)
         m_Scroller.validate();
      repaint();
   }

   @Override
   public void stateChanged(IState state)
   {
      refresh();
   }

   @Override
   protected void paintComponent(Graphics g)
   {
      Graphics2D g2 = (Graphics2D) g;
      Dimension sz = getSize();

      // Fill background
      //
      Color color = ViewUtil.getBackground(m_SWFState);
      g2.setColor(color);
      g2.fillRect(0, 0, sz.width + 1, sz.height + 1);

      // Draw text
      //
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      PerspectiveIcons.SWF_CHART.paintIcon(this, g2, 5, 5);
      // Black is set once here and serves both text lines that follow.
      g2.setColor(Color.BLACK);

      // Without a preview, the category and type line is still drawn at y 50, leaving a gap where
      // the path would be.
      if (StringUtil.notEmpty(m_PreviewText))
         g2.drawString(m_PreviewText, 5, 35);

      String category = m_SWFState.getCategory();
      String type = m_SWFState.getType();

      if (!StringUtil.isEmpty(category))
         category = I18N.SWF_CHART.getString("ChartType");
      // A non-empty type is replaced by its localized label, which is looked up with the type
      // string as the key.
      if (!StringUtil.isEmpty(type))
         type = I18N.SWF_CHART.getString(m_SWFState.getType());
      // This line is drawn whatever the two values hold, joined by one space.
      g2.drawString(category + " " + type, 5, 50);
   }

   // Implementation of ICallback
   //
   public String getValue(String name, String type)
   {
      // Resolves a placeholder by its name alone; the type argument is not used.
      return m_PerspectiveState.getParameterValue(name);
   }

   // Implementation of ClipboardOwner
   //
   @Override
   public void lostOwnership(java.awt.datatransfer.Clipboard clipboard, Transferable contents)
   {
   }

   // Data Members
   //
   private String m_PreviewText;

   private PerspectiveState m_PerspectiveState;
   private SWFChartState m_SWFState;
   private JScrollPane m_Scroller;
}
