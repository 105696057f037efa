/*
 * Builds a JFreeChart candlestick chart from a chart model. The constructor keeps the model's
 * high-low type, and getChart places the dataset in an XYPlot with a date axis, a number axis and
 * JFreeChart's own candlestick renderer. It then applies the high-low UI styling, legend, title
 * and background, and runs the model's configure script before returning the chart.
 */
package com.alvator.chart2.renderer;

import com.alvator.chart2.ChartException;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.HighLowUi;
import com.alvator.chart2.model.IChart;
import com.alvator.ui.StandardColor;

import java.awt.Color;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

/**
 * Renders candlestick type chart.
 *
 */
public class CandlestickRenderer extends Abstract2DChartRenderer {

    private HighLowType m_HighLowType;

    /**
     * Constructor.
     *
     * @param chart chart instance.
     */
    public CandlestickRenderer(final IChart chart) {
        super(chart);
        // The cast requires the chart type to be a HighLowType, so any other type fails here with
        // a ClassCastException.
        m_HighLowType = (HighLowType) chart.getChartType();
    }

    @Override public JFreeChart getChart(final Object cxt, final DatasetHolder data)
        throws ChartException {
        final HighLowUi highLowUi = m_HighLowType.getHighLowUi();
        final DateAxis timeAxis = new DateAxis();
        final NumberAxis valueAxis = new NumberAxis();
        final org.jfree.chart.renderer.xy.CandlestickRenderer renderer =
            new org.jfree.chart.renderer.xy.CandlestickRenderer();
        // The holder's dataset must be an XYDataset, or the cast throws before any styling is
        // applied.
        final XYPlot plot = new XYPlot((XYDataset) data.getDataset(), timeAxis, valueAxis, renderer);

        plot.setBackgroundPaint(StandardColor.lookup(highLowUi.getPlotBackground(), (Color) null));
        setRangeAxis(plot, highLowUi.getKeyAxis());
        setDomainAxis(plot, highLowUi.getValueAxis());

        final JFreeChart freeChart = new JFreeChart(plot);
        setLegend(freeChart, m_HighLowType.getLegend(), data.getLegend());
        setTitle(freeChart, m_HighLowType.getTitle(), data.getTitle());
        freeChart.setBackgroundPaint(m_Chart.getBackgroundColor());
        // The script runs after all other settings, so it sees the finished chart and can override
        // any of them.
        processScript(cxt, freeChart, m_Chart.getOnConfigure());
        return freeChart;
    }
}
