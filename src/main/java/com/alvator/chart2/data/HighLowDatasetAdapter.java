/*
 * Converts a table into a high/low (stock) dataset by reading date, high, low, open, close and
 * volume columns record by record. The arrays are filled in parallel and passed to
 * DefaultHighLowDataset under the series key "HighLowData". The returned holder also carries a
 * reverse map from each date to its records, the title and legend text, and the date column as key
 * index.
 */
package com.alvator.chart2.data;

import com.alvator.chart2.model.HighLowType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.js.JavaScriptEngine;
import com.alvator.report2.raw.model.ControlSource;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jfree.data.general.Dataset;
import org.jfree.data.xy.DefaultHighLowDataset;

public class HighLowDatasetAdapter {
    public static DatasetHolder getHighLowData(DataTable table, HighLowType type) {
        DataSchema schema = table.getSchema();
        // Each source resolves to a column index only when it is a Field source; anything else
        // gives -1, leaving that array at its default of null dates or 0.0 values.
        int dateIdx = getIndex(schema, type.getDateSource());
        int highIdx = getIndex(schema, type.getHighSource());
        int lowIdx = getIndex(schema, type.getLowSource());
        int openIdx = getIndex(schema, type.getOpenSource());
        int closeIdx = getIndex(schema, type.getCloseSource());
        int volumeIdx = getIndex(schema, type.getVolumeSource());

        DataRecord[] recs = table.getRecords();
        Date[] dates = new Date[recs.length];
        double[] highs = new double[recs.length];
        double[] lows = new double[recs.length];
        double[] opens = new double[recs.length];
        double[] closes = new double[recs.length];
        double[] volumes = new double[recs.length];
        Map<Date, DataRecord[]> reverseMap = new HashMap<Date, DataRecord[]>();
        
        for (int i=0; i<recs.length; i++) {
            Object[] data = recs[i].getData();

            if (dateIdx >= 0) {
                // A resolved date column must hold Date values, and each numeric column must hold
                // non-null Numbers, or the cast or doubleValue call throws.
                dates[i] = (Date)data[dateIdx];
            }
            if (highIdx >= 0) {
                highs[i] = ((Number)data[highIdx]).doubleValue();
            }
            if (lowIdx >= 0) {
                lows[i] = ((Number)data[lowIdx]).doubleValue();
            }
            if (openIdx >= 0) {
                opens[i] = ((Number)data[openIdx]).doubleValue();
            }
            if (closeIdx >= 0) {
                closes[i] = ((Number)data[closeIdx]).doubleValue();
            }
            if (volumeIdx >= 0) {
                volumes[i] = ((Number)data[volumeIdx]).doubleValue();
            }

            // Records with a null date are plotted but left out of the reverse map.
            if (dates[i] != null) {
                DataRecord[] old = reverseMap.get(dates[i]);
                if (old == null) {
                    reverseMap.put(dates[i], new DataRecord[] { recs[i] });
                } else {
                    // A repeated date grows its array by one, e.g. a third record on the same date
                    // yields a three-element array in record order.
                    DataRecord[] addOne = new DataRecord[old.length+1];
                    System.arraycopy(old, 0, addOne, 0, old.length);
                    addOne[old.length] = recs[i];
                    reverseMap.put(dates[i], addOne);
                }
            }
        }

        Dataset ds = new DefaultHighLowDataset("HighLowData", dates, highs, lows, opens, closes, volumes);
        JavaScriptEngine engine = JavaScriptEngine.getInstance();
        DatasetHolder dsh = new DatasetHolder(ds);        
        dsh.setTitle(DataUtil.buildChartText(engine, table, type.getTitle()));
        dsh.setLegend(DataUtil.buildChartText(engine, table, type.getLegend()));
        dsh.setReverseMapping(reverseMap);
        dsh.setSchema(table.getSchema());
        dsh.setKeyIndex(dateIdx);
        return dsh;
    }

    /**
     * Returns -1 for a null source and for any type other than "Field"; the column lookup decides
     * the rest.
     */
    private static int getIndex(DataSchema schema, ControlSource src) {
        if (src == null) {
            return -1;
        }
        if (!src.getType().equals("Field")) {
            return -1;
        }
        return schema.getColumnIndex(src.getField());
    }
}
