/*
 * Selects the dataset adapter that matches a chart's type name and returns the DatasetHolder it
 * builds. A table can be loaded by data source name, or a ready table can be supplied. Each chart
 * type prefix maps to one adapter, and the chart's ChartType is cast to the model type that
 * adapter expects. An unmatched type name, like a data source that fails to load, ends in a logged
 * error and a null result.
 */
package com.alvator.chart2.data;

import com.alvator.arch.Elixir;
import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.model.CategoryType;
import com.alvator.chart2.model.ChartType;
import com.alvator.chart2.model.GanttTaskType;
import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.model.ICategory3dBaseType;
import com.alvator.chart2.model.ICategory3dGroupOnValueType;
import com.alvator.chart2.model.IChart;
import com.alvator.chart2.model.MeterType;
import com.alvator.chart2.model.PieType;
import com.alvator.chart2.model.PolarType;
import com.alvator.chart2.model.Scatter3dType;
import com.alvator.chart2.model.WindRoseType;
import com.alvator.chart2.model.WindType;
import com.alvator.chart2.model.XYType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataTable;
import com.alvator.data2.IDataSource;

import org.apache.log4j.Logger;

/**
 * The ChartDataFactory takes a data source and a chart type and generates
 * a dataset for the JFreeCharts library.
 */
public class ChartDataFactory {
    /**
     * This static method takes a data source and a chart type, and generates
     * a DatasetHolder.
     *
     * @param defaultDS String This is the datasource name.
     * @param chart IChart
     * @return DatasetHolder
     */
    public static DatasetHolder getDatasetHolder(String defaultDS, IChart chart) {
        // A failed load in getTable is logged there and surfaces here as a null holder instead of
        // an exception.
        DataTable table = getTable(defaultDS);
        if (table != null) {
            return getDatasetHolder(table, chart);
        }
        return null;
    }

    public static DatasetHolder getDatasetHolder(DataTable table, IChart chart) {
        // These checks run only when Java assertions are enabled; otherwise a null argument fails
        // later inside the dispatch.
        assert table != null;
        assert chart != null;
        assert chart.getChartType() != null;

        String type = chart.getType();
        ChartType ct = chart.getChartType();

        return getDatasetHolder(table, type, ct);
    }

    public static DatasetHolder getDatasetHolder(DataTable table, String type, ChartType ct) {
        // Prefix tests run in order, so longer prefixes must precede their shorter forms:
        // "WindRose..." matches before "Wind", and "3D-Scatter..." before "3D-". Otherwise a type
        // such as "3D-Scatter" would be sent to the category 3D adapter.
        if (type.startsWith("Pie")) {
            // Every branch casts ct to the type its adapter expects, so a ChartType that does not
            // match its type name throws ClassCastException.
            return PieDatasetAdapter.getPieData(table, (PieType)ct, type);
        } else if (type.startsWith("Column")) {
            return CategoryDatasetAdapter.getCategoryData(table, (CategoryType)ct);
        } else if (type.startsWith("Bar")) {
            return CategoryDatasetAdapter.getCategoryData(table, (CategoryType)ct);
        } else if (type.startsWith("Bubble")) {
            // Bubble and HeatMap share one adaptor but enter it through different model
            // interfaces, so the cast chosen here selects which overload runs.
            return XYZDatasetAdaptor.getXYZData(table, (ICategory3dGroupOnValueType)ct);
        } else if (type.startsWith("Area")) {
            return CategoryDatasetAdapter.getCategoryData(table, (CategoryType)ct);
        } else if (type.startsWith("Line")) {
            return CategoryDatasetAdapter.getCategoryData(table, (CategoryType)ct);
        } else if (type.startsWith("Waterfall")) {
            return WaterfallDatasetAdapter.getCategoryData(table, (CategoryType)ct);
        } else if (type.startsWith("XY")) {
            return XYDatasetAdapter.getXYData(table, (XYType)ct);
        } else if (type.startsWith("WindRose")) {
            return WindRoseDatasetAdapter.getWindData(table, (WindRoseType)ct);
        } else if (type.startsWith("Wind")) {
            return WindDatasetAdapter.getWindData(table, (WindType)ct);
        } else if (type.startsWith("HeatMap")) {
            return XYZDatasetAdaptor.getXYZData(table, (ICategory3dBaseType)ct);
        } else if (type.startsWith("Stocks")) {
            return HighLowDatasetAdapter.getHighLowData(table, (HighLowType)ct);
        } else if (type.startsWith("Meter")) {
            return MeterDatasetAdapter.getMeterData(table, (MeterType)ct);
        } else if (type.startsWith("Polar")) {
            return XYDatasetAdapter.getXYData(table, (PolarType)ct);
        } else if (type.startsWith("3D-Scatter")) {
            return Scatter3dDatasetAdapter.getScatterData(table, (Scatter3dType)ct);
        } else if (type.startsWith("3D-")) {
            return Category3dDatasetAdapter.getCategoryData(table, (Category3dType)ct);            
        } else if (type.startsWith("Gantt")) {
            return GanttTaskDatasetAdaptor.getTaskData(table, (GanttTaskType)ct);            
        } else {
            // No exception is raised for an unknown type; the caller receives null.
            m_Log.error("Unable to locate chart type: " + type);
        }
        return null;
    }

    protected static DataTable getTable(String dsName) {
        DataSourceManager dsm = Elixir.get(DataSourceManager.class);
        try {
            // The manager is passed back into its own lookup along with the name.
            IDataSource ds = dsm.getDataSource(dsm, dsName);
            return DataTable.build(ds);
        } catch (DataException ex) {
            m_Log.error("getFieldData: " + ex, ex);
            return null;
        }
    }

    // Public Member Variables =================================================
    public static final java.text.NumberFormat FORMAT = java.text.NumberFormat.getInstance();
    public static final Logger m_Log = Logger.getLogger(ChartDataFactory.class);
}
