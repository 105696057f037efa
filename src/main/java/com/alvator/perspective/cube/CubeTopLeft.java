package com.alvator.perspective.cube;

import com.alvator.icons.StandardIcons;
import com.alvator.perspective.I18N;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class is placed in the upper-left corner of the scroll pane viewing an InteractiveCubeCanvas.
 * The class manifests as two buttons. One button reveals, when selected, a schema tree. The other button reveals,
 * when selected, an expanded configuration bar that's also found within InteractiveCubeCanvas.
 * @see InteractiveCubeCanvas
 * @see CubeSchemaBar
 * @see com.alvator.perspective.cube.config.CubeConfigBar
 */
public class CubeTopLeft
   extends JPanel
   implements ActionListener
{
   //
   // Constructor
   //
   /**
    * This constructor constructs this JPanel with a FlowLayout and fills the following components: ExpandUp and ExpandLeft.
    * @param cubeCanvas The InteractiveCubeCanvas that this JPanel controls by toggling the InteractiveCubeCanvas's
    * CubeSchemaBar to reveal the schema tree and by toggling the InteractiveCubeCanvas's CubeConfigBar to reveal
    * the configuration bar.
    */
   public CubeTopLeft(InteractiveCubeCanvas cubeCanvas)
   {
      m_CubeCanvas = cubeCanvas;

      setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));
      // The panel is transparent, so the scroll pane corner behind it shows through around the
      // buttons.
      setOpaque(false);

      m_ExpandLeft = new JButton(StandardIcons.RIGHT);
      m_ExpandLeft.setToolTipText(I18N.PERSPECTIVE.getString("CubeTopLeft.SCHEMA_TREE_TIP"));
      m_ExpandLeft.addActionListener(this);
      // Zero margin, no border and no content fill leave only the icon visible, which keeps the
      // buttons small enough for the corner.
      m_ExpandLeft.setMargin(INSETS);
      m_ExpandLeft.setBorder(null);
      m_ExpandLeft.setContentAreaFilled(false);
      add(m_ExpandLeft);

      m_ExpandUp = new JButton(StandardIcons.DOWN);
      m_ExpandUp.setToolTipText(I18N.PERSPECTIVE.getString("CubeTopLeft.CONFIG_BAR_TIP"));
      m_ExpandUp.addActionListener(this);
      m_ExpandUp.setMargin(INSETS);
      m_ExpandUp.setBorder(null);
      m_ExpandUp.setContentAreaFilled(false);
      add(m_ExpandUp);

      // The icons set above assume both bars are collapsed, so these calls bring them in line with
      // the canvas's actual state.
      refreshLeftRight();
      refreshUpDown();
   }

   /**
    * This method interacts with the ExpandUp and ExpandLeft buttons to either toggle the configuration bar
    * {@link com.alvator.perspective.cube.config.CubeConfigBar}, or toggle the schema tree {@link CubeSchemaBar}.
    * @param ev An ActionEvent from either the ExpandUp button (toggles the top of the canvas) or the
    * ExpandLeft button (toggles the left of the canvas).
    */
   @Override
   public void actionPerformed(ActionEvent ev)
   {
      // The source is compared by identity, so events from any other component are ignored.
      if (ev.getSource() == m_ExpandUp)
      {
         m_CubeCanvas.toggleTop();
         // The refresh must follow the toggle, because the icon is chosen from the canvas state
         // after the change.
         refreshUpDown();
      }
      else if (ev.getSource() == m_ExpandLeft)
      {
         m_CubeCanvas.toggleLeft();
         refreshLeftRight();
      }
   }

   /**
    * This method refreshes the icon of the ExpandUp button. If the configuration bar is expanded, it shows
    * the up icon; otherwise it shows the down icon.
    */
   private void refreshUpDown()
   {
      if (m_CubeCanvas.isTopExpanded())
      {
         m_ExpandUp.setIcon(StandardIcons.UP);
      }
      else
      {
         m_ExpandUp.setIcon(StandardIcons.DOWN);
      }
   }

   /**
    * This method refreshes the icon of the ExpandLeft button. If the schema tree is expanded, it shows
    * the left icon; otherwise it shows the right icon.
    */
   private void refreshLeftRight()
   {
      if (m_CubeCanvas.isLeftExpanded())
      {
         m_ExpandLeft.setIcon(StandardIcons.LEFT);
      }
      else
      {
         m_ExpandLeft.setIcon(StandardIcons.RIGHT);
      }
   }

   /**
    * The InteractiveCubeCanvas that this JPanel controls by toggling the InteractiveCubeCanvas's CubeConfigBar and
    * CubeSchemaBar.
    */
   private InteractiveCubeCanvas m_CubeCanvas;

   /**
    * This button, when selected, toggles the CubeConfigBar, found in InteractiveCubeCanvas.
    */
   private JButton m_ExpandUp;

   /**
    * This button, when selected, toggles the CubeSchemaBar, found in InteractiveCubeCanvas.
    */
   private JButton m_ExpandLeft;

   /**
    * This single zero-margin Insets is shared by both buttons.
    */
   private static final Insets INSETS = new Insets(0, 0, 0, 0);
}
