/*
 * Turns a DataTable into a JFreeChart DefaultXYZDataset wrapped in a DatasetHolder. Each
 * getXYZData overload resolves the x, y and z control sources once: a column index for "Field", a
 * compiled script for "Script", and for z also a function from the function factory for
 * "Operation". It then hands them to addSeries, which walks the records and appends a series. The
 * group-on overload splits the table by a field and calls addSeries once per group, sharing the
 * same resolved keys and Value across every call. Both overloads then set title, legend, schema
 * and a key index of -1 on the holder.
 */
package com.alvator.chart2.data;

import com.alvator.arch.Elixir;
import com.alvator.chart2.model.ICategory3dBaseType;
import com.alvator.chart2.model.ICategory3dGroupOnValueType;
import com.alvator.chart2.renderer.DatasetHolder;
import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.GroupNode;
import com.alvator.data2.RecordScope;
import com.alvator.data2.function.First;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.RangedFunction;
import com.alvator.data2.grouping.GroupDataSource2;
import com.alvator.data2.grouping.GroupDefinition;
import com.alvator.js.CompiledScript;
import com.alvator.js.JavaScriptEngine;
import com.alvator.js.ScriptException;
import com.alvator.report2.data.ControlSourceProcessor;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.jfree.data.xy.DefaultXYZDataset;

public class XYZDatasetAdaptor
{
	
	/**
	 * Produces a single series over the whole table, named after the z source's display name.
	 */
	public static DatasetHolder getXYZData(DataTable table,ICategory3dBaseType cat)
	{
		DatasetHolder result = new DatasetHolder();
		DefaultXYZDataset ds = new DefaultXYZDataset(); 
		result.setDataset(ds);
		
		JavaScriptEngine e = JavaScriptEngine.getInstance();
		
		DataSchema schema = table.getSchema();
		
		ControlSource xkeySrc = cat.getXSource();
		ControlSource yKeySrc = cat.getYSource();
		ControlSource zkeySrc = cat.getZSource();
		
		// An index of -1 means "no column"; addSeries tries the index first and the script second,
		// and if neither is set the key stays null and every record is skipped.
		int ykeyIdx = -1;
		CompiledScript ykeyScript = null;
		int xkeyIdx = -1;
		CompiledScript xkeyScript = null;
		
		if ("Field".equals(yKeySrc.getType()))
			ykeyIdx = schema.getColumnIndex(yKeySrc.getField());
		else if ("Script".equals(yKeySrc.getType()))
		{
			String script = yKeySrc.getText();
			// A leading "=" marks an expression, so "=a+b" is compiled as "a+b".
			if (script.startsWith("="))
				script = script.substring(1);
			ykeyScript = e.compile("ykey script",script);
		}
		if ("Field".equals(xkeySrc.getType()))
			xkeyIdx = schema.getColumnIndex(xkeySrc.getField());
		else if ("Script".equals(xkeySrc.getType()))
		{
			String script = xkeySrc.getText();
			if (script.startsWith("="))
				script = script.substring(1);
			xkeyScript = e.compile("xkey script",script);
		}
		// With the defaults (valueIdx -1, valueFn First), a "Field" z takes First over the single
		// raw column value of each record.
		Value value = new Value();
		value.displayName = zkeySrc.getDisplayNameValue();
		if ("Field".equals(zkeySrc.getType()))
		{
			value.valueIdx = schema.getColumnIndex(zkeySrc.getField());
		}
		else if ("Operation".equals(zkeySrc.getType()))
		{
			IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
			value.valueIdx = schema.getColumnIndex(zkeySrc.getField());
			DataType dt = schema.getColumnType(value.valueIdx);
			// The aggregate is picked by the column's data type together with the operation named
			// in the source.
			value.valueFn = ff.getFunction(dt, zkeySrc.getOperation());
			if (value.valueFn instanceof RangedFunction)
			{
				RangedFunction rfn = (RangedFunction)value.valueFn;
				// The range is set on the template function here, before addSeries makes any clone
				// of it.
				table.setRange(rfn, table.getGroups(), value.valueIdx);
			}
		}
		else if ("Script".equals(zkeySrc.getType()))
		{
			IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
			String script = zkeySrc.getText();
			if (script.startsWith("="))
				script = script.substring(1);
			value.valueScript = e.compile("value script", script);
			// A script result has no column type, so the function is looked up for the script data
			// type instead.
			value.valueFn = ff.getFunction(ControlSourceProcessor.SCRIPT_DATA_TYPE, zkeySrc.getOperation());
		}
		addSeries(value.displayName, result, table, ds, xkeyIdx, xkeyScript, ykeyIdx, ykeyScript, value);
						
		
		result.setTitle(DataUtil.buildChartText(e, table, cat.getTitle()));
		result.setLegend(DataUtil.buildChartText(e, table, cat.getLegend()));
		
		result.setSchema(table.getSchema());
		// -1 tells the holder there is no key column, since points are placed by x and y rather
		// than by a category key.
		result.setKeyIndex(-1);			
		
		return result;
	}
	
	/**
	 * Same key and value resolution as the other overload, but may produce one series per distinct
	 * value of the group-on field.
	 */
	public static DatasetHolder getXYZData(DataTable table,ICategory3dGroupOnValueType cat)
	{
		DatasetHolder result = new DatasetHolder();
		DefaultXYZDataset ds = new DefaultXYZDataset(); 
		result.setDataset(ds);
		
		JavaScriptEngine e = JavaScriptEngine.getInstance();
		DataSchema schema = table.getSchema();
		ControlSource keySource = cat.getGroupOnSource();
		ControlSource xkeySrc = cat.getXSource();
		ControlSource yKeySrc = cat.getYSource();
		ControlSource zkeySrc = cat.getZSource();
		
		int ykeyIdx = -1;
		CompiledScript ykeyScript = null;
		int xkeyIdx = -1;
		CompiledScript xkeyScript = null;
		
		if ("Field".equals(yKeySrc.getType()))
			ykeyIdx = schema.getColumnIndex(yKeySrc.getField());
		else if ("Script".equals(yKeySrc.getType()))
		{
			String script = yKeySrc.getText();
			if (script.startsWith("="))
				script = script.substring(1);
			ykeyScript = e.compile("ykey script",script);
		}
		if ("Field".equals(xkeySrc.getType()))
			xkeyIdx = schema.getColumnIndex(xkeySrc.getField());
		else if ("Script".equals(xkeySrc.getType()))
		{
			String script = xkeySrc.getText();
			if (script.startsWith("="))
				script = script.substring(1);
			xkeyScript = e.compile("xkey script",script);
		}
		Value value = new Value();
		value.displayName = zkeySrc.getDisplayNameValue();
		if ("Field".equals(zkeySrc.getType()))
		{
			value.valueIdx = schema.getColumnIndex(zkeySrc.getField());
		}
		else if ("Operation".equals(zkeySrc.getType()))
		{
			IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
			value.valueIdx = schema.getColumnIndex(zkeySrc.getField());
			DataType dt = schema.getColumnType(value.valueIdx);
			value.valueFn = ff.getFunction(dt, zkeySrc.getOperation());
			if (value.valueFn instanceof RangedFunction)
			{
				RangedFunction rfn = (RangedFunction)value.valueFn;
				table.setRange(rfn, table.getGroups(), value.valueIdx);
			}
		}
		else if ("Script".equals(zkeySrc.getType()))
		{
			IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
			String script = zkeySrc.getText();
			if (script.startsWith("="))
				script = script.substring(1);
			value.valueScript = e.compile("value script", script);
			value.valueFn = ff.getFunction(ControlSourceProcessor.SCRIPT_DATA_TYPE, zkeySrc.getOperation());
		}
		
		// Guards against a missing group-on source so the null check and the field lookup can
		// share one condition.
		String field = keySource != null ? keySource.getField() : null;			
		
		if(keySource != null && !StringUtil.isEmpty(field))
		{
			GroupDataSource2 gds = new GroupDataSource2("Group",table);
			GroupDefinition groupDef = new GroupDefinition(field);                
			// Groups are built on a separate table, so the records are read from tableGroup rather
			// than from table.
			gds.group(groupDef); 
			try
			{
				DataTable tableGroup = DataTable.build(gds);
				GroupNode gn = tableGroup.getGroups();
				List<GroupNode> listNodes = gn.getChildList();
				int fieldIdx = tableGroup.getColumnIndex(field);
	
				if(listNodes != null)
				{                                
					m_Log.debug("Group on "+field +", group :" +listNodes.size());			
					for(GroupNode groupNode: listNodes)
					{
						int start = groupNode.getStart();
						// Group bounds are inclusive, so a node with start 4 and stop 7 covers 4
						// records.
						int length = groupNode.getStop() - start + 1;
						DataTable dt = tableGroup.subTable(start, length);
						// Each series is named after the group field's value in the group's first
						// record.
						String name = dt.getRecord(0).getData(fieldIdx).toString();
						addSeries(name,result, dt,ds,xkeyIdx,xkeyScript,ykeyIdx,ykeyScript,value);
					}
				}
				else //just one group. no group on.
				{
					// Without child nodes the whole original table becomes one series, named from
					// its first record.
					String name = table.getRecord(0).getData(fieldIdx).toString();
					addSeries(name,result, table,ds,xkeyIdx,xkeyScript,ykeyIdx,ykeyScript,value);
				}
			}
			catch (DataException e1) 
			{
				// A grouping failure yields no holder at all rather than a partial one, so callers
				// receive null.
				return null;
			}
		}
		else
		{
			// No group field: a single series named after the z display name, as in the other
			// overload.
			addSeries(value.displayName,result, table,ds,xkeyIdx,xkeyScript,ykeyIdx,ykeyScript,value);
		}
		result.setTitle(DataUtil.buildChartText(e, table, cat.getTitle()));
		result.setLegend(DataUtil.buildChartText(e, table, cat.getLegend()));
		result.setSchema(table.getSchema());
		result.setKeyIndex(-1);			
		
		return result;
	}
	
	/**
	 * Builds one XYZ series from the records of table. Each record is evaluated on its own with a
	 * fresh clone of value.valueFn, so the z value is that function's result over a single input.
	 * The template function in value is never updated. Records whose x or y key is null are not
	 * fed to a function, and records without a numeric x, y and z are left out of the series.
	 */
	public static void addSeries(String seriesName,DatasetHolder result,DataTable table,DefaultXYZDataset ds,int xkeyIdx,CompiledScript xkeyScript,int ykeyIdx,CompiledScript ykeyScript,Value value)
	{
		DataRecord[] rec = table.getRecords();
		ChartData chartData = new ChartData(table);
		RecordScope scope = DataUtil.createRecordScope(chartData);
		
		// One flag for the x, y and z scripts together, so at most one script warning is logged
		// per addSeries call.
		boolean warnedOfScriptError = false;
		
		int sz = rec.length;
		// All four arrays are indexed by record position; arrayFns stays null for records skipped
		// for a null key.
		Function[] arrayFns = new Function[sz];
		Object[] yData = new Object[sz];
		Object[] xData = new Object[sz];
		Object[] vData = new Object[sz];
		
		for (int i =0; i< sz; i++)
		{
	    	// The chart data and scope are pointed at the current record before any script is
	    	// evaluated.
	    	chartData.setRecordIndex(i);
			Object[] data = rec[i].getData();
			scope.setData(data);
			
			Object xkey = null;
			Object ykey = null;
			if (ykeyIdx >= 0)
				ykey = data[ykeyIdx];
			else if (ykeyScript != null)
			{
				try
				{
					ykey = ykeyScript.eval(scope);
				}
				catch (ScriptException ex)
				{
					if (!warnedOfScriptError)
					{
						m_JSLog.warn("Script error: "+ex);
						warnedOfScriptError = true;
					}
				}
			}
			if (xkeyIdx >= 0)
				xkey = data[xkeyIdx];
			else if (xkeyScript != null)
			{
				try
				{
					xkey = xkeyScript.eval(scope);
				}
				catch (ScriptException ex)
				{
					if (!warnedOfScriptError)
					{
						m_JSLog.warn("Script error: "+ex);
						warnedOfScriptError = true;
					}
				}
			}
			
			yData[i] = ykey;
			xData[i] = xkey;
			// Skipping here means arrayFns[i] stays null; the second loop reaches that slot only
			// after the Number checks, which a null key fails.
			if (ykey == null || xkey == null)
				continue;
			
			Function fn = arrayFns[i];
			
			if (fn == null)
			{
				// Cloning keeps value.valueFn a template that every record and every grouped call
				// reuses.
				fn = (Function) value.valueFn.clone();
				arrayFns[i] = fn;
			}
			if (value.valueIdx >= 0)
				vData[i] = data[value.valueIdx];
			else if (value.valueScript != null)
			{
				try
				{
					vData[i] = value.valueScript.eval(scope);
				}
				catch (ScriptException ex)
				{
					if (!warnedOfScriptError)
					{
						m_JSLog.warn("Script error: "+ex);
						warnedOfScriptError = true;
					}
				}
			}
			
			
			// If the value script failed, vData[i] is still null and that null is what the
			// function receives.
			fn.update(vData[i]);
		}
		
		// Sized for every record and later trimmed to the n kept points; for 5 records where 2
		// lack a numeric z, each array is copied to length 3.
		double[] xvalues = new double[sz];
		double[] yvalues = new double[sz];
		double[] zvalues = new double[sz]; 

		// A record whose x, y or z is null or not a Number is left out, as the other adapters
		// leave it out; the series holds only the n records that have all three.
		int n = 0;
		try 
		{
			for(int i=0;i<sz;i++)
			{			
				if (!(yData[i] instanceof Number) || !(xData[i] instanceof Number))
					continue;
				Function fn = arrayFns[i];
				Object zkey = fn.getResult();
				if (!(zkey instanceof Number))
					continue;
				yvalues[n] = getData(yData[i]);
				xvalues[n] = getData(xData[i]);				
				zvalues[n++] = getData(zkey);						
			}
			// A series is added only when at least one record qualifies; the dataset takes the x,
			// y and z arrays in that order with equal lengths.
			if (n > 0)
				ds.addSeries(seriesName, new double[][]{Arrays.copyOf(xvalues, n), Arrays.copyOf(yvalues, n), Arrays.copyOf(zvalues, n)});
		}
		catch (Exception ex) 
		{
			// Any failure while collecting points leaves this series out of the dataset and is
			// only logged.
			m_Log.error("Invalid data extracted, verify with the source");
		}
		
	}
	
	/**
	 * Converts a Number to double and turns any other value into a checked "Not a number value"
	 * exception; callers test instanceof Number first.
	 */
	private static double getData(Object val) throws Exception
	{
		try
		{
			return ( (Number) val).doubleValue();
		}
		catch(Exception ex)
		{
			throw new Exception ("Not a number value");			
		}		
	}
	
	/**
	 * Describes how the z value is obtained: a column index, or a script, fed through a function
	 * whose clones produce each point's z.
	 */
	private  static class Value
	{
		public int valueIdx = -1;
		public String displayName;
		public Function valueFn = new First();
		public CompiledScript valueScript;
	}
	
	/**
	 * Data extraction problems go to this class's logger, while script errors go to the shared
	 * "JavaScript" logger below.
	 */
	public static Logger m_Log = Logger.getLogger(XYZDatasetAdaptor.class);
	protected static final Logger m_JSLog = Logger.getLogger("JavaScript");
}
