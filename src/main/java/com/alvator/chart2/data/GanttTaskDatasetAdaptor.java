package com.alvator.chart2.data;

import com.alvator.chart2.model.GanttTaskType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.RecordScope;
import com.alvator.js.JavaScriptEngine;

import java.util.Date;

import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.time.SimpleTimePeriod;

/**
 * Converts a DataTable and a GanttTaskType definition into a TaskSeriesCollection: one series
 * per group value (in order of first appearance), one task per record with a task name and a
 * start and end date. The percent source, when numeric, sets the task's completion (a value above
 * 1 is read as a percentage).
 */
public class GanttTaskDatasetAdaptor
{
  public static DatasetHolder getTaskData(DataTable table, GanttTaskType type)
  {
    JavaScriptEngine e = JavaScriptEngine.getInstance();
    DataRecord[] rec = table.getRecords();
    DataSchema schema = table.getSchema();

    SourceReader group = new SourceReader(e, schema, type.getGroup(), "group script");
    SourceReader task = new SourceReader(e, schema, type.getTask(), "task script");
    SourceReader start = new SourceReader(e, schema, type.getStart(), "start script");
    SourceReader end = new SourceReader(e, schema, type.getEnd(), "end script");
    SourceReader percent = new SourceReader(e, schema, type.getPercent(), "percent script");

    ChartData chartData = new ChartData(table);
    RecordScope scope = DataUtil.createRecordScope(chartData);
    TaskSeriesCollection tsc = new TaskSeriesCollection();

    for (int i = 0; i < rec.length; i++)
    {
      chartData.setRecordIndex(i);
      Object[] data = rec[i].getData();
      scope.setData(data);

      Object name = task.eval(data, scope);
      Date s = toDate(start.eval(data, scope));
      Date f = toDate(end.eval(data, scope));
      if (name == null || s == null || f == null)
        continue;
      if (f.before(s))
      {
        Date t = s;
        s = f;
        f = t;
      }

      Object g = group.eval(data, scope);
      String seriesKey = (g == null) ? "" : g.toString();
      TaskSeries series = tsc.getSeries(seriesKey);
      if (series == null)
      {
        series = new TaskSeries(seriesKey);
        tsc.add(series);
      }

      Task t = new Task(name.toString(), new SimpleTimePeriod(s, f));
      Object p = percent.eval(data, scope);
      if (p instanceof Number)
      {
        double pc = ((Number) p).doubleValue();
        t.setPercentComplete(pc > 1.0 ? pc / 100.0 : pc);
      }
      series.add(t);
    }

    DatasetHolder dsh = new DatasetHolder(tsc);
    dsh.setTitle(DataUtil.buildChartText(e, table, type.getTitle()));
    dsh.setLegend(DataUtil.buildChartText(e, table, type.getLegend()));
    dsh.setSchema(schema);
    dsh.setKeyIndex(-1);
    return dsh;
  }

  private static Date toDate(Object o)
  {
    if (o instanceof Date)
      return (Date) o;
    if (o instanceof Number)
      return new Date(((Number) o).longValue());
    return null;
  }
}
