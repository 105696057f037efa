/*
 * Tab for a composite chart's axes, value, inversion, key order and gridline settings. init copies
 * these from the CompositeChartType and its CompositeChartUi into the panels, and exited copies
 * them back. Inversion and key order are stored on the type, and everything else on m_CategoryUi.
 * init must run before entered or exited, since both use m_Chart and exited also uses
 * m_CompositeType.
 */
package com.alvator.chart2.composite.ui;

import com.alvator.chart2.model.Axis;
import com.alvator.chart2.model.CompositeChartType;
import com.alvator.chart2.model.CompositeChartUi;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.ui.CategoryTab;
import com.alvator.chart2.ui.Messages;
import com.alvator.ui.wizard.IWizard;

/**
 * @see com.alvator.chart2.ui.CategoryTab
 */
public class CompositeAxesValueTab extends CategoryTab {
    private CompositeChartType m_CompositeType;

    public CompositeAxesValueTab() {
        super();
    }

    public void init(IChart c) {
        m_Chart = c;

        // Requires the chart's type to be a CompositeChartType. Any other type fails the cast.
        m_CompositeType = (CompositeChartType) c.getChartType();

        CompositeChartUi cui = m_CompositeType.getCompositeChartUi();

        init(cui);

        // The key axis goes to the X panel and the value axis to the Y panel; exited reads them
        // back in the same pairing.
        Axis keyAxis = m_CategoryUi.getKeyAxis();
        Axis valueAxis = m_CategoryUi.getValueAxis();

        m_XAxisPanel.setAxis(keyAxis);
        m_YAxisPanel.setAxis(valueAxis);

        updateAxisTickType();

        // set axis to appropriate Panels
        m_AxisTickLabelAnglePanel.setAxis(keyAxis);

        // set value to appropriate Panels
        m_ValuePanel.setValue(m_CategoryUi.getValue());
        // The key selector and add-sub-category control stay hidden in this tab.
        m_Key.setVisible(false);
        m_AddSubCategory.setVisible(false);
        m_ValuePanel.setInverted(m_CompositeType.isInverted());

        m_RetainKeyOrder.setSelected(m_CompositeType.isRetainKeyOrder());
        m_DomainGridlinesVisible.setSelected(m_CategoryUi
                .isDomainGridlinesVisible());
        m_RangeGridlinesVisible.setSelected(m_CategoryUi
                .isRangeGridlinesVisible());
    }

    /**
     * Types ending in "-XYPlot" get inversion disabled and vertical domain ticks. For example,
     * "Combo-CategoryPlot" keeps inversion enabled with horizontal ticks.
     */
    private void updateAxisTickType() {
        if (m_Chart.getType().endsWith("-XYPlot")) {
            m_ValuePanel.invertEnabled(false);
            m_AxisTickLabelAnglePanel.setDomainTickVertical(true);
        } else {
            m_ValuePanel.invertEnabled(true);
            m_AxisTickLabelAnglePanel.setDomainTickVertical(false);
        }
    }

    /**
     * Re-evaluates the tick layout on every entry, since the chart's type string may differ from
     * when init ran.
     */
    public void entered() {
        // update ui if chart type changed
        updateAxisTickType();
    }

    public void exited() {
        m_CategoryUi.setPlotBackground(m_Background.getColor());

        Axis keyAxis = m_XAxisPanel.getAxis();
        Axis valueAxis = m_YAxisPanel.getAxis();

        m_CategoryUi.setKeyAxis(keyAxis);
        m_CategoryUi.setValueAxis(valueAxis);

        // The tick-label angle is written onto the same key axis object just stored on the UI.
        m_AxisTickLabelAnglePanel.updateAxis(keyAxis);

        // get Value from ValuePanel,and set it to compositeChartUi
        m_CategoryUi.setValue(m_ValuePanel.getValue());

        // store Invert,RetainKeyOrder in CompositeChartType
        m_CompositeType.setInverted(m_ValuePanel.isInverted());
        m_CompositeType.setRetainKeyOrder(m_RetainKeyOrder.isSelected());

        m_CategoryUi.setDomainGridlinesVisible(m_DomainGridlinesVisible
                .isSelected());
        m_CategoryUi.setRangeGridlinesVisible(m_RangeGridlinesVisible
                .isSelected());
    }

    public void updatePanels(IWizard wiz) {
        super.updatePanels(wiz);
    }

    public String getMessage() {
        return Messages.getString("CompositeAxesValueTab.MESSAGE"); //$NON-NLS-1$
    }

    public String getName() {
        return Messages.getString("CompositeAxesValueTab.TITLE"); //$NON-NLS-1$
    }
}
