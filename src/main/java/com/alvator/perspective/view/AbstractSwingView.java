/*
 * Base Swing panel for perspective views. It satisfies the view interface by returning itself as
 * the component and by reaching the perspective through the holder passed to the constructor.
 * Popup items and refresh are left as no-ops for subclasses to override. It keeps a list of view
 * listeners that subclasses notify through fireViewAction, and offers a static helper that builds
 * fonts from sizes given in twentieths of a point.
 */
package com.alvator.perspective.view;

import com.alvator.perspective.model.Perspective;
import com.alvator.perspective.panel.ViewPanelHolder;
import com.alvator.util.StringUtil;

import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/** 
 * Defines the default behavior of all ISwingView implementations.
 */

public abstract class AbstractSwingView extends JPanel
       implements ISwingView
{
   protected AbstractSwingView(ViewPanelHolder holder)
   {
      // The holder is required because getPerspective dereferences it, but this check only runs
      // when assertions are enabled.
      assert(holder != null);

      m_Holder = holder;
   }

   public Perspective getPerspective()
   {
      return(m_Holder.getPerspective());
   }

   public JComponent getComponent()
   {
      return(this);
   }

   public void addPopupItems(JPopupMenu pm, Point pt)
   {
   }

   public void refresh()
   {
   }

   // Creates a Font with the given name; the size is in twentieths of a point
   // and defaults to 240 (12pt), the name defaults to SansSerif.
  
   public static Font getFont(String name, int size, boolean isBold, boolean isItalic)
   {
      String actualName = (StringUtil.isEmpty(name) ? "SansSerif" : name);
      int actualSize = (size == 0 ? 240 : size);

      int style = Font.PLAIN;
      if (isBold)
         style |= Font.BOLD;
      if (isItalic)
         style |= Font.ITALIC;

      // The font is created at size 1 and then resized with deriveFont, which takes a float size
      // and so allows fractional sizes; for example, 250 gives 12.5pt.
      Font font = new Font(actualName, style, 1);
      font = font.deriveFont((float)actualSize/(float)20);

      return(font);
   }

   public void addViewListener(IViewListener listener)
   {
      m_Listeners.add(listener);
   }

   public void removeViewListener(IViewListener listener)
   {
      m_Listeners.remove(listener);
   }

   protected void fireViewAction(ViewActionEvent event)
   {
      // Listeners are copied first so that a listener that adds or removes listeners while
      // handling the event cannot disturb the iteration over m_Listeners.
      List<IViewListener> list = new ArrayList<IViewListener>();

      list.addAll(m_Listeners);

      for (IViewListener listener : list)
         listener.viewAction(event);
   }
  
   protected List<IViewListener> m_Listeners = new ArrayList<IViewListener>();
   protected ViewPanelHolder m_Holder;
}
