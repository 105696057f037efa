/*
 * Popup action labelled "None" that removes every filter from the chart content, then refreshes
 * the view so the chart is redrawn unfiltered.
 */
package com.alvator.perspective.view.chart;

import com.alvator.perspective.model.ChartContent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FilterNoneAction extends AbstractAction
{
    private ChartView m_ChartView;

    public FilterNoneAction(ChartView cv)
    {
        super("None");
        m_ChartView = cv;
    }

    public void actionPerformed(ActionEvent ev)
    {
        ((ChartContent)m_ChartView.getContent()).removeAllFilters();
        m_ChartView.refresh();
    }
}
