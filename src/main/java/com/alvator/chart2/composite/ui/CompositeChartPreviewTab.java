/*
 * Preview tab that renders the composite chart model, together with the wizard's raw chart, into
 * m_Chart each time it is entered. Two different CompositeChart classes meet here: the chart2
 * model class from the choose page and the raw report class from the wizard.
 */
package com.alvator.chart2.composite.ui;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.ui.PreviewTab;
import com.alvator.erd.reportdesigner.renderer.CompositeChartRenderer;
import com.alvator.report2.raw.model.CompositeChart;
import com.alvator.wizard.chart.CompositeChartWizard;

import javax.swing.ToolTipManager;

import org.apache.log4j.Logger;

public class CompositeChartPreviewTab extends PreviewTab {
    private static final Logger m_Log = Logger
            .getLogger(CompositeChartPreviewTab.class);

    public void entered() {
        // Registers this component with the shared tooltip manager on every entry.
        ToolTipManager.sharedInstance().registerComponent(this);

        ChooseCompositeChartPage page = (ChooseCompositeChartPage) m_Wizard
                .getPage(ChooseCompositeChartPage.NAME);
        IChart chart = page.getChart();
        CompositeChart rawChart = ((CompositeChartWizard) m_Wizard)
                .getRawChart();
        renderer((com.alvator.chart2.model.CompositeChart) chart, rawChart);
        // The message is set even when rendering failed.
        m_Message = MESSAGE;

    }

    public void renderer(
            com.alvator.chart2.model.CompositeChart compositeChart,
            CompositeChart rawCompositeChart) {
        CompositeChartRenderer render = new CompositeChartRenderer();

        try {
            m_Chart = render.getChart(compositeChart, rawCompositeChart);

        } catch (ChartException e) {
            m_Log.warn("Chart error:" + e.getMessage());
        }

    }

}
