/*
 * Popup action that limits the chart content to rows whose key column matches or differs from one
 * value, as its When says. The label is built once from the key column name, an operator sign and
 * the value. When run, it formats the value by the column's type into a Filter, adds it to the
 * chart content and refreshes the view.
 */
package com.alvator.perspective.view.chart;

import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.datasource.filter.When;
import com.alvator.perspective.model.ChartContent;
import com.alvator.perspective.model.Filter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class FilterAction extends AbstractAction
{
    private ChartView m_ChartView;

    private DatasetHolder m_DatasetHolder;

    private When m_When;

    private Object m_Value;

    public FilterAction(ChartView cv,
            DatasetHolder holder,
            When when,
            Object value)
    {
        m_ChartView = cv;
        m_DatasetHolder = holder;
        m_When = when;
        m_Value = value;
        DataSchema schema = m_DatasetHolder.getSchema();
        int idx = m_DatasetHolder.getKeyIndex();
        // Key column Region, EQUALS and value North give the label Region=North.
        putValue(Action.NAME,
            schema.getColumnName(idx) + getWhenString() + value);
    }

    public void actionPerformed(ActionEvent ev)
    {
        DataSchema schema = m_DatasetHolder.getSchema();
        int idx = m_DatasetHolder.getKeyIndex();
        // With a negative key index no filter is added and the view is not refreshed.
        if(idx >= 0)
        {
            String name = schema.getColumnName(idx);
            DataType type = schema.getColumnType(idx);
            Filter f =
                new Filter(name,
                        m_When.getName(),
                        schema.format(type, m_Value));
            ((ChartContent)m_ChartView.getContent()).addFilter(f);
            m_ChartView.refresh();
        }
    }

    /**
     * Any operator other than EQUALS or NOT_EQUALS shows as "?" in the label.
     */
    protected String getWhenString()
    {
        if(m_When == When.EQUALS)
            return "=";
        if(m_When == When.NOT_EQUALS)
            return "!=";
        return "?";
    }
}
