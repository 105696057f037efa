/*
 * Turns a clicked chart entity into a key value from the chart's dataset, plus the data records
 * the dataset holder maps to that key. The constructor runs build at once, so the key and records
 * are fixed at creation; setRecords can replace the records afterwards. The filter-action getters
 * use the same key to build equals and not-equals filter actions for a chart view.
 */
package com.alvator.perspective.view.chart;

import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataRecord;
import com.alvator.data2.datasource.filter.When;

import javax.swing.Action;

import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.ContourEntity;
import org.jfree.chart.entity.LegendItemEntity;
import org.jfree.chart.entity.PieSectionEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.Dataset;
import org.jfree.data.general.PieDataset;

public class ChartInteraction {

    public ChartInteraction(ChartEntity e, DatasetHolder holder) {
        assert(holder != null);
        m_ChartEntity = e;
        m_DatasetHolder = holder;
        build();
    }

    public DataRecord[] getRecords() {
        return m_Records;
    }

    public Action getFilterEqualsAction(ChartView cv) {
        // Returns null when the holder reports a negative key index, so callers must check for
        // null before using the action.
        if (m_DatasetHolder.getKeyIndex() >= 0) {
            return new FilterAction(cv, m_DatasetHolder, When.EQUALS, m_KeyValue);
        }
        return null;
    }

    public Action getFilterNotEqualsAction(ChartView cv) {
        if (m_DatasetHolder.getKeyIndex() >= 0) {
            return new FilterAction(cv, m_DatasetHolder, When.NOT_EQUALS, m_KeyValue);
        }
        return null;
    }

    public void setRecords(DataRecord[] recs) {
        m_Records = recs;
    }

    public Object getKeyValue() {
        return m_KeyValue;
    }

    protected void build() {
        if (m_ChartEntity instanceof PieSectionEntity) {
            PieSectionEntity e = (PieSectionEntity) m_ChartEntity;
            m_KeyValue = e.getSectionKey();
        } else if (m_ChartEntity instanceof CategoryItemEntity) {
            CategoryItemEntity e = (CategoryItemEntity) m_ChartEntity;
            CategoryDataset ds = e.getDataset();
            int series = e.getSeries();
            // The series index of the clicked item picks the row key, so every item of one series
            // yields the same key.
            m_KeyValue = ds.getRowKey(series);
        } else if (m_ChartEntity instanceof XYItemEntity) {
            XYItemEntity e = (XYItemEntity) m_ChartEntity;
            e.getItem();
            e.getSeriesIndex();
        } else if (m_ChartEntity instanceof ContourEntity) {
            ContourEntity e = (ContourEntity) m_ChartEntity;
            e.getIndex();
        } else if (m_ChartEntity instanceof LegendItemEntity) {
            LegendItemEntity e = (LegendItemEntity) m_ChartEntity;
            // A legend entry carries only a series index, so the key is read from the holder's own
            // dataset. For a pie dataset the index selects a section key; other dataset kinds
            // leave the key null.
            int series = e.getSeriesIndex();
            Dataset ds = m_DatasetHolder.getDataset();
            if (ds instanceof CategoryDataset) {
                m_KeyValue = ((CategoryDataset) ds).getRowKey(series);
            } else if (ds instanceof PieDataset) {
                m_KeyValue = ((PieDataset) ds).getKey(series);
            }
        }
        // Any entity that yields no key gets an empty array rather than null.
        if (m_KeyValue != null) {
            m_Records = m_DatasetHolder.getReverseMapping(m_KeyValue);
        } else {
            m_Records = new DataRecord[0];
        }
    }

    private ChartEntity m_ChartEntity;
    private DatasetHolder m_DatasetHolder;
    private Object m_KeyValue; // value in key column of the dataset (as mapped by dataset holder)
    private DataRecord[] m_Records; // records mapped to the key value by the dataset holder
}
