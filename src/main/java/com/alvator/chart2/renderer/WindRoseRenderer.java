/*
 * Builds a wind rose chart by placing the dataset on a WindRosePlot with a new WindRoseAxis. It
 * then applies the plot background, legend, title and chart background, and runs the configure
 * script last.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.WindRoseType;
import com.alvator.chart2.model.WindRoseUi;
import com.alvator.chart2.windrose.WindRoseAxis;
import com.alvator.chart2.windrose.WindRoseDataset;
import com.alvator.chart2.windrose.WindRosePlot;
import com.alvator.ui.StandardColor;

import java.awt.Color;

import org.jfree.chart.JFreeChart;

public class WindRoseRenderer extends Abstract2DChartRenderer {
    /**
     * Constructor
     */
    public WindRoseRenderer(final IChart chart) {
        super(chart);

        m_WindType = (WindRoseType)chart.getChartType();
    }

    /**
     * Builds the wind rose chart
     */
    @Override
    public JFreeChart getChart(Object cxt, final DatasetHolder data)
        throws ChartException {
        WindRoseUi windUi = m_WindType.getWindRoseUi();

        WindRoseAxis radiusAxis = new WindRoseAxis();
        // The dataset must be a WindRoseDataset; any other type fails the cast with
        // ClassCastException.
        WindRosePlot windRosePlot = new WindRosePlot((WindRoseDataset)data.getDataset(), radiusAxis);

        windRosePlot.setBackgroundPaint(
            StandardColor.lookup(windUi.getPlotBackground(), (Color) null));

        JFreeChart freeChart = new JFreeChart(windRosePlot);

        // legend
        setLegend(freeChart, m_WindType.getLegend(), data.getLegend());

        // title
        setTitle(freeChart, m_WindType.getTitle(), data.getTitle());

        freeChart.setBackgroundPaint(m_Chart.getBackgroundColor());

        // Runs after every setting above, so the script can change any of them.
        processScript(cxt, freeChart, m_Chart.getOnConfigure());

        return freeChart;
    }

    private WindRoseType m_WindType;
}
