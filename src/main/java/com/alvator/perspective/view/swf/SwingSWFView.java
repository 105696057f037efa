/*
 * Shows a placeholder preview for an SWF state: a fixed icon and the state's SWF file path with
 * its parameter placeholders resolved, painted over the state's background colour. The view
 * registers as a listener on its state, so every state change reruns refresh. Refresh recomputes
 * the preview text through ArgumentMap.substitute, with this view's getValue as the callback, then
 * revalidates and repaints. Placeholder values come from the perspective state captured at
 * construction. Callers place the wrapping scroll pane returned by getComponent, not the view
 * itself.
 */
package com.alvator.perspective.view.swf;

import com.alvator.data2.ArgumentMap;
import com.alvator.icons.PerspectiveIcons;
import com.alvator.perspective.model.Content;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.perspective.state.IState;
import com.alvator.perspective.state.PerspectiveState;
import com.alvator.perspective.state.SWFState;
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

public class SwingSWFView extends JComponent implements ISwingView, StateListener, ArgumentMap.ICallback, ClipboardOwner
{
   // Construction methods
   //
   public SwingSWFView(ViewPanelHolder holder, SWFState state)
   {
      m_SWFState = state;
      m_SWFState.addStateListener(this);

      m_PerspectiveState = m_SWFState.getPerspectiveState();

      setOpaque(true);
      // Runs before the scroll pane exists, which is why refresh checks m_Scroller for null.
      refresh();

      m_Scroller = new JScrollPane(this);
      m_Scroller.setBorder(null);
      // The scroll pane and viewport are transparent, so only this opaque component paints the
      // visible area.
      m_Scroller.setOpaque(false);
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
      // Passing the current state again does nothing, so the listener is never added twice to one
      // state. Any other state must be an SWFState, or the cast throws.
      if (state != m_SWFState)
      {
         if (m_SWFState != null)
            m_SWFState.removeStateListener(this);
         m_SWFState = (SWFState) state;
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
      // Each placeholder in the file path is resolved by a call back into getValue.
      m_PreviewText = ArgumentMap.substitute(m_SWFState.getSWFFile(), this);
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

      // The icon sits at (5, 5), and the preview text is drawn below it with its baseline at y 35.
      PerspectiveIcons.SWF.paintIcon(this, g2, 5, 5);

      // An empty or missing preview leaves only the icon and the background.
      if (StringUtil.notEmpty(m_PreviewText))
      {
         g2.setColor(Color.BLACK);
         g2.drawString(m_PreviewText, 5, 35);
      }
   }

   // Implementation of ICallback
   //
   public String getValue(String name, String type)
   {
      // Only the parameter name is used; the type argument is ignored.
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
   private SWFState m_SWFState;
   private JScrollPane m_Scroller;
}
