package com.alvator.chart2.data;

import com.alvator.arch.Elixir;
import com.alvator.chart2.model.Category3dType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.RecordScope;
import com.alvator.data2.function.First;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.RangedFunction;
import com.alvator.js.CompiledScript;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.raw.model.ControlSource;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The Category3dDatasetAdapter is responsible for converting a DataTable and
 * Category3dType chart type definition into a Dataset.
 */
public class Category3dDatasetAdapter
{
  /**
   * Returns a DatasetHolder containing an ElxCategoryDataset for the given
   * data source.  The Category3dType is a chart type definition.  The
   * DatasetHolder provided is an adaptation of the given data to a chart
   * dataset based on the definition.
   *
   * @param table  the table for which to create the dataset.
   * @param cat  the Category3dType definition for the dataset.
   * @return  a dataset suitable for charting.
   */
  public static DatasetHolder getCategoryData(DataTable table, Category3dType cat)
  {
    JavaScriptEngine e = JavaScriptEngine.getInstance();

    DataRecord[] rec = table.getRecords();
    DataSchema schema = table.getSchema();

    ControlSource zkeySrc = cat.getZSource();
    ControlSource xkeySrc = cat.getXSource();

    ControlSource valueSrc = cat.getYSource();

    // If a source type is neither Field nor Script, its index stays -1 and its script null, so
    // that key is always null and no record is charted.
    int zkeyIdx = -1;
    CompiledScript zkeyScript = null;
    int xkeyIdx = -1;
    CompiledScript xkeyScript = null;

    // The Value class is used to handle a couple of different input sources as
    // each gets processed the same way at the end.
    Value value = new Value();

    // Figure out how to process the z and x values.
    if ("Field".equals(zkeySrc.getType()))
    {
      zkeyIdx = schema.getColumnIndex(zkeySrc.getField());
    }
    else if ("Script".equals(zkeySrc.getType()))
    {
      String script = zkeySrc.getText();

      // A leading "=" marks an expression and is stripped before compiling.
      if (script.startsWith("="))
        script = script.substring(1);

      zkeyScript = e.compile("zkey script", script);
    }

    if ("Field".equals(xkeySrc.getType()))
    {
      xkeyIdx = schema.getColumnIndex(xkeySrc.getField());
    }
    else if ("Script".equals(xkeySrc.getType()))
    {
      String script = xkeySrc.getText();

      if (script.startsWith("="))
        script = script.substring(1);

      xkeyScript = e.compile("xkey script", script);
    }

    // Pick up the values to be charted along the vertical axis.  The value
    // control source can be a field, an operation, or a script.  An operation
    // is just a function to be applied to a column in the data source.
    value.displayName = valueSrc.getDisplayNameValue();
    if ("Field".equals(valueSrc.getType()))
    {
      // valueFn keeps its default First function here, applied separately to each z and x pair.
      value.valueIdx = schema.getColumnIndex(valueSrc.getField());
    }
    else if ("Operation".equals(valueSrc.getType()))
    {
      IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
      value.valueIdx = schema.getColumnIndex(valueSrc.getField());
      DataType dt = schema.getColumnType(value.valueIdx);
      // The function combines all y values that share one z and x key.
      value.valueFn = ff.getFunction(dt, valueSrc.getOperation());

      // Ranged functions are given the table's groups and the value column before any value is
      // passed to them.
      if (value.valueFn instanceof RangedFunction)
      {
        RangedFunction rfn = (RangedFunction) value.valueFn;
        table.setRange(rfn, table.getGroups(), value.valueIdx);
      }
    }
    else if ("Script".equals(valueSrc.getType()))
    {
      IFunctionFactory ff = Elixir.get(IFunctionFactory.class);

      String script = valueSrc.getText();

      if (script.startsWith("="))
        script = script.substring(1);

      value.valueScript = e.compile("value script", script);
      // Script results have no column type, so the function is chosen for
      // ControlSourceProcessor.SCRIPT_DATA_TYPE.
      value.valueFn = ff.getFunction(ControlSourceProcessor.SCRIPT_DATA_TYPE, valueSrc.getOperation());
    }

    // Set up some things for evaluating the scripts.
    ChartData chartData = new ChartData(table);
    RecordScope scope = DataUtil.createRecordScope(chartData);
    // Only the first script error in a call is logged, shared by the z, x and value scripts; a
    // failed evaluation leaves that key or value null.
    boolean warnedOfScriptError = false;

    // Map of values for each grouping combination.
    Map<Pair,Function> keys = new HashMap<Pair,Function>();

    // Determine whether the x and z values should keep their original order.
    boolean needsXSorting = !cat.isRetainXOrder();
    boolean needsZSorting = !cat.isRetainZOrder();

    IKeyArray zkeyArray = null;
    IKeyArray xkeyArray = null;

    if (needsXSorting)
      xkeyArray = new SortedKeyArray();
    else
      xkeyArray = new KeyArray();

    if (needsZSorting)
      zkeyArray = new SortedKeyArray();
    else
      zkeyArray = new KeyArray();

    // Go through all the data.
    for (int i = 0; i < rec.length; i++)
    {
      // Update the scripts with this set of data.
      chartData.setRecordIndex(i);
      Object[] data = rec[i].getData();
      // Both chartData and scope must point at record i before any script below is evaluated.
      scope.setData(data);

      Object zkey = null;
      Object xkey = null;

      // Get the x and z values in the way they are stored.
      if (zkeyIdx >= 0)
      {
        zkey = data[zkeyIdx];
      }
      else if (zkeyScript != null)
      {
        try
        {
          zkey = zkeyScript.eval(scope);
        }
        catch (ScriptException ex)
        {
          if (warnedOfScriptError == false)
          {
            m_JSLog.warn("Script error: " + ex);
            warnedOfScriptError = true;
          }
        }
      }

      if (xkeyIdx >= 0)
      {
        xkey = data[xkeyIdx];
      }
      else if (xkeyScript != null)
      {
        try
        {
          xkey = xkeyScript.eval(scope);
        }
        catch (ScriptException ex)
        {
          if (warnedOfScriptError == false)
          {
            m_JSLog.warn("Script error: " + ex);
            warnedOfScriptError = true;
          }
        }
      }

      // These collect the z and x values in charting order, sorted if
      // required.
      zkeyArray.add(zkey);
      // Keys are recorded before the null check below, so a null key, or a key from a skipped
      // record, still enters the arrays; the lookup and Comparable check at the end drop what has
      // no value.
      xkeyArray.add(xkey);

      // Only records with both a z and an x value are charted.
      if (zkey == null || xkey == null)
        continue;

      // The Pair object is used for mapping y values with particular values
      // on the z and x axes.
      Pair pair = new Pair(zkey, xkey);
      Function fn = keys.get(pair);

      if (fn == null)
      {
        // Use the function to combine values with the same z and x values.
        fn = (Function) value.valueFn.clone();
        keys.put(pair, fn);
      }

      // Get the value to be charted and pass it along to the function.
      Object val = null;

      if (value.valueIdx >= 0)
      {
        val = data[value.valueIdx];
      }
      else if (value.valueScript != null)
      {
        try
        {
          val = value.valueScript.eval(scope);
        }
        catch (ScriptException ex)
        {
          if (warnedOfScriptError == false)
          {
            m_JSLog.warn("Script error: " + ex);
            warnedOfScriptError = true;
          }
        }
      }

      // Pass the result to the function which is consolidating the set of
      // values for this z and x combination.
      fn.update(val);
    }

    ElxCategoryDataset ds = new ElxCategoryDataset(false);

    Object[] zkeyData = zkeyArray.getKeys();
    Object[] xkeyData = xkeyArray.getKeys();

    // Go through all the z and x values in charting order.
    for (int z = 0; z < zkeyData.length; z++)
    {
      Object zkey = zkeyData[z];

      // With z outer and x inner, the dataset is filled in the key arrays' order, sorted or
      // original as configured.
      for (int x = 0; x < xkeyData.length; x++)
      {
        Object xkey = xkeyData[x];

        // Attempt to find this z and x combination.
        Function fn = keys.get(new Pair(zkey, xkey));

        // Combinations never seen in the data leave no value in the dataset.
        if (fn == null)
          continue;

        // Add the value retrieved from the function result for this x and z
        // combination.
        Object val = fn.getResult();

        // Null or non-Comparable keys and non-numeric results are silently left out.
        if (zkey instanceof Comparable && xkey instanceof Comparable && val instanceof Number)
          ds.setValue((Number)val, (Comparable)zkey, (Comparable)xkey);
      }
    }

    // Wrap this up in a DatasetHolder with some additional information.
    DatasetHolder dsh = new DatasetHolder(ds);

    dsh.setTitle(DataUtil.buildChartText(e, table, cat.getTitle()));
    dsh.setLegend(DataUtil.buildChartText(e, table, cat.getLegend()));
    dsh.setSchema(table.getSchema());
    dsh.setKeyIndex(-1);

    return dsh;
  }

  /**
   * A logger named "JavaScript" lets script warnings be configured under that one category.
   */
  private static final Logger m_JSLog = Logger.getLogger("JavaScript");

  // The Value class is just a convenient way to refer to information needed
  // to extract the value to display on the vertical axis.  The valueIdx, and
  // valueScript fields are mutually exclusive.
  private static class Value
  {
    public int valueIdx = -1;
    public String displayName;

    public Function valueFn = new First();
    public CompiledScript valueScript;
  }

  /**
   * The Pair class is used to uniquely identify a combination of values on the
   * z and x axes of the chart.  It supports the equals and hashCode methods
   * so that it can be used as a key lookup in a map.
   */
  private static class Pair
  {
    public Object z;
    public Object x;

    public Pair(Object z, Object x)
    {
      this.z = z;
      this.x = x;
    }

    /**
     * Null parts are equal only to null, so Pair(null, "a") matches only another Pair(null, "a").
     */
    public boolean equals(Object obj)
    {
      if (obj instanceof Pair)
      {
        Pair p = (Pair) obj;

        return equals(z, p.z) && equals(x, p.x);
      }

      return false;
    }

    /**
     * Null parts hash as 0, so Pair(null, null) hashes to 0.
     */
    public int hashCode()
    {
      int ret = (z != null ? z.hashCode() : 0);

      if (x != null)
        ret ^= x.hashCode();

      return ret;
    }

    private boolean equals(Object o1, Object o2)
    {
      if (o1 == null)
        return o2 == null;

      return o1.equals(o2);
    }
  }
}
