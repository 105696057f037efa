/*
 * Edits the plot background colour and the two retain-order flags of a 3D category chart on a
 * wizard tab, next to X, Y and Z axis panels that are built and laid out here. The constructor
 * builds all controls and the layout once. init must run before exited, because it stores the
 * chart and its Category3dUi, and exited writes back into them. updatePanels toggles every control
 * by the wizard's read-only flag, and subclasses supply the tab name and message and may override
 * hasRetain to drop the two checkboxes.
 */
package com.alvator.chart2.ui;

import com.alvator.arch.ui.ArchLayout;
import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.model.Category3dUi;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.TabComponent;
import com.alvator.ui.wizard.IWizard;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;

abstract class ThreeDCategoryTab extends TabComponent
   {
   public ThreeDCategoryTab()
      {
      setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
      setLayout(m_Layout);

      m_Background = new ColorPanel(Messages.getString("CategoryTab.PLOT_BACKGROUND"));
      m_XAxisPanel = new AxisPanel(Messages.getString("CategoryTab.X_AXIS"));
      m_YAxisPanel = new AxisPanel(Messages.getString("CategoryTab.Y_AXIS"));
      m_ZAxisPanel = new AxisPanel(Messages.getString("CategoryTab.Z_AXIS"));

      // The prefixes "bg", "x", "y" and "z" given to each build call are the ones the layout keys
      // below begin with.
      m_Background.build(this,"bg");
      m_XAxisPanel.build(this,"x");
      m_YAxisPanel.build(this,"y");
      m_ZAxisPanel.build(this,"z");

      // hasRetain is called from this superclass constructor, so an override runs before the
      // subclass's own fields are initialised and must not depend on them.
      if (hasRetain())
         {
         m_RetainXOrder = new JCheckBox(Messages.getString("3DCategoryTab.RETAIN_X_ORDER"));
         m_RetainZOrder = new JCheckBox(Messages.getString("3DCategoryTab.RETAIN_Z_ORDER"));
         add(X_ORDER,m_RetainXOrder);
         add(Z_ORDER,m_RetainZOrder);
         }

      m_Layout.stickTop(BG_BUTTON);
      // LABELS names several keys in one comma-separated string, and the background button is
      // placed 10 pixels to the right of those components.
      m_Layout.putRight(BG_BUTTON,LABELS,10);

      m_Layout.alignBelow(X_LABEL,BG_BUTTON,5);
      m_Layout.alignBelow(Y_LABEL,X_LABEL,5);
      m_Layout.alignBelow(Z_LABEL,Y_LABEL,5);

      if (hasRetain())
         {
         // These are placed only when the checkboxes exist: X order goes under the Z row and Z
         // order under X order.
         m_Layout.alignBelow(X_ORDER,Z_LABEL);
         m_Layout.alignBelow(Z_ORDER,X_ORDER);
         }
      }

   public void init(IChart chart)
      {
      m_Chart = chart;
      // The cast assumes the chart's type is a Category3dType; any other type throws
      // ClassCastException here.
      Category3dType type = (Category3dType)(chart.getChartType());
      m_CategoryUi = type.getCategory3dUi();

      m_Background.setColor(m_CategoryUi.getPlotBackground());

      if (hasRetain())
         {
         m_RetainXOrder.setSelected(type.isRetainXOrder());
         m_RetainZOrder.setSelected(type.isRetainZOrder());
         }
      }

   public void updatePanels(IWizard wiz)
      {
      boolean enabled = !wiz.isReadOnly();

      m_Background.setEnabled(enabled);
      m_XAxisPanel.setEnabled(enabled);
      m_YAxisPanel.setEnabled(enabled);
      m_ZAxisPanel.setEnabled(enabled);

      if (hasRetain())
         {
         m_RetainXOrder.setEnabled(enabled);
         m_RetainZOrder.setEnabled(enabled);
         }
      }

   protected JButton button(ChartAction action)
      {
      JButton button = new JButton(action);
      button.setMargin(new Insets(0,0,0,0));
      return button;
      }

   public abstract String getName();

   public abstract String getMessage();

   public void exited()
      {
      // Only the background colour and the retain flags are written back; the axis panels are not
      // read here.
      m_CategoryUi.setPlotBackground(m_Background.getColor());

      Category3dType type = (Category3dType)(m_Chart.getChartType());

      if (hasRetain())
         {
         type.setRetainXOrder(m_RetainXOrder.isSelected());
         type.setRetainZOrder(m_RetainZOrder.isSelected());
         }
      }

   public void performFinish()
      {
      }

   protected boolean hasRetain()
      {
      return true;
      }

   protected ArchLayout m_Layout = new ArchLayout();

   protected ColorPanel m_Background;

   protected AxisPanel m_XAxisPanel;
   protected AxisPanel m_YAxisPanel;
   protected AxisPanel m_ZAxisPanel;

   protected JCheckBox m_RetainXOrder;
   protected JCheckBox m_RetainZOrder;

   protected IChart m_Chart;
   protected Category3dUi m_CategoryUi;

   public static final String BG_BUTTON = "bg-button";
   public static final String LABELS = "x-name,y-name,z-name,bg-name";

   public static final String X_LABEL = "x-label";
   public static final String Y_LABEL = "y-label";
   public static final String Z_LABEL = "z-label";

   public static final String X_ORDER = "x-order";
   public static final String Z_ORDER = "z-order";
   }
