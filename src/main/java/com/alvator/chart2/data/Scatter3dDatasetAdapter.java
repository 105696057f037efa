package com.alvator.chart2.data;

import com.alvator.chart2.model.Scatter3dType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.RecordScope;
import com.alvator.js.JavaScriptEngine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts a DataTable and a Scatter3dType chart type definition into a ScatterDataset: one
 * series per distinct key value (in order of first appearance), one point per record whose x, y
 * and z values are all numeric.
 */
public class Scatter3dDatasetAdapter
{
  public static DatasetHolder getScatterData(DataTable table, Scatter3dType type)
  {
    JavaScriptEngine e = JavaScriptEngine.getInstance();
    DataRecord[] rec = table.getRecords();
    DataSchema schema = table.getSchema();

    SourceReader key = new SourceReader(e, schema, type.getKeySource(), "key script");
    SourceReader x = new SourceReader(e, schema, type.getXSource(), "x script");
    SourceReader y = new SourceReader(e, schema, type.getYSource(), "y script");
    SourceReader z = new SourceReader(e, schema, type.getZSource(), "z script");

    ChartData chartData = new ChartData(table);
    RecordScope scope = DataUtil.createRecordScope(chartData);

    Map<Comparable, List<ScatterItem>> series = new LinkedHashMap<Comparable, List<ScatterItem>>();
    for (int i = 0; i < rec.length; i++)
    {
      chartData.setRecordIndex(i);
      Object[] data = rec[i].getData();
      scope.setData(data);

      Object xv = x.eval(data, scope);
      Object yv = y.eval(data, scope);
      Object zv = z.eval(data, scope);
      // Records lacking a numeric coordinate are not plotted.
      if (!(xv instanceof Number) || !(yv instanceof Number) || !(zv instanceof Number))
        continue;

      // Without a key source, or with a null or non-comparable key, the point joins one
      // unnamed series.
      Object kv = key.eval(data, scope);
      Comparable k = (kv instanceof Comparable) ? (Comparable) kv : "";
      List<ScatterItem> items = series.get(k);
      if (items == null)
      {
        items = new ArrayList<ScatterItem>();
        series.put(k, items);
      }
      items.add(new ScatterItem(((Number) xv).doubleValue(), ((Number) yv).doubleValue(),
        ((Number) zv).doubleValue()));
    }

    List<ScatterSeries> list = new ArrayList<ScatterSeries>();
    for (Map.Entry<Comparable, List<ScatterItem>> en : series.entrySet())
      list.add(new ScatterSeries(en.getKey(), en.getValue()));

    DatasetHolder dsh = new DatasetHolder(new ScatterDataset(list));
    dsh.setTitle(DataUtil.buildChartText(e, table, type.getTitle()));
    dsh.setLegend(DataUtil.buildChartText(e, table, type.getLegend()));
    dsh.setSchema(schema);
    dsh.setKeyIndex(-1);
    return dsh;
  }
}
