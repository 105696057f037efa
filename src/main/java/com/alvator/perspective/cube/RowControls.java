/*
 * A bar holding one toggle button whose selected state tells whether row parents are shown. Button
 * presses go to a ChangeSupport, the same object callers register ChangeListeners with, and
 * isShowParents reads the button's current state. The height is fixed at the standard label height
 * while the width may stretch.
 */
package com.alvator.perspective.cube;

import com.alvator.ensemble.cube.ChangeSupport;
import com.alvator.ensemble.cube.DefaultStyleCallback;
import com.alvator.ensemble.cube.TreeButton;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

/**
 * JPanel with a toggle button for showing row parents;
 * change listeners are notified when it is toggled.
 */
public class RowControls
   extends JPanel
{
   public RowControls()
   {
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      setBorder(BorderFactory.createRaisedBevelBorder());
      setOpaque(true);

      m_Collapser = new TreeButton();
      // Starts selected, so isShowParents returns true until the user toggles it.
      m_Collapser.setSelected(true);
      // m_ChangeSupport is already built here because field initializers run before the
      // constructor body.
      m_Collapser.addActionListener(m_ChangeSupport);
      add(m_Collapser);

      // The glue takes the spare width, keeping the button at the left.
      add(Box.createHorizontalGlue());
   }

   @Override
   public Dimension getPreferredSize()
   {
      return new Dimension(40, DefaultStyleCallback.DEFAULT_LABEL_HEIGHT);
   }

   @Override
   public Dimension getMinimumSize()
   {
      return getPreferredSize();
   }

   @Override
   public Dimension getMaximumSize()
   {
      // Unbounded width with a fixed height lets a BoxLayout parent stretch this bar only
      // horizontally.
      return new Dimension(Integer.MAX_VALUE, DefaultStyleCallback.DEFAULT_LABEL_HEIGHT);
   }

   public boolean isShowParents()
   {
      return m_Collapser.isSelected();
   }

   public void addChangeListener(ChangeListener cl)
   {
      m_ChangeSupport.addChangeListener(cl);
   }

   public void removeChangeListener(ChangeListener cl)
   {
      m_ChangeSupport.removeChangeListener(cl);
   }

   private JToggleButton m_Collapser;
   private ChangeSupport m_ChangeSupport = new ChangeSupport(this);
}
