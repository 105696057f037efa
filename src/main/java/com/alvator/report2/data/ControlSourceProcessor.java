/*
 * Resolves a report control's value from its source type: a field read, an aggregate over a table
 * range, a JavaScript expression, content fetched from a URL, or literal text. Field and operation
 * sources use the render context's data unless a data source name is given. In that case the cache
 * comes from the IDataCacheManager in the render container and is loaded with a DataHolder's
 * properties when absent. Failures are logged and yield null.
 */
package com.alvator.report2.data;

import com.alvator.arch.Elixir;
import com.alvator.data2.ArgumentMap;
import com.alvator.data2.Data;
import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.GroupNode;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.IFunctionFactory;
import com.alvator.data2.function.RangedFunction;
import com.alvator.glint.EyeReader;
import com.alvator.report2.RenderContainer;
import com.alvator.report2.logical.DataHolder;
import com.alvator.report2.logical.LogicalRenderContext;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.logical.ReportSubstitution;
import com.alvator.report2.raw.model.ControlSource;
import com.alvator.report2.script.ScriptEngine;
import com.alvator.util.CharUtil;
import com.alvator.util.StrBuffer;
import com.alvator.util.URLLoader;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ControlSourceProcessor
{
    public static final DataType SCRIPT_DATA_TYPE = DataType.DOUBLE;

    /**
     * Unknown or null types return null, and the type names are matched exactly, with case.
     */
    public static Object getData(ControlSource src)
    {
	String type = src.getType();
	if ("Field".equals(type)) {
	    return getFieldData(src);
	}
	if ("Operation".equals(type)) {
	    return getOperationData(src);
	}
	if ("Script".equals(type)) {
	    return getScriptData(src);
	}
	if ("URL".equals(type)) {
	    return getURLData(src);
	}
	if ("Literal".equals(type)) {
	    return getLiteralData(src);
	}
	return null;
    }

    protected static Object getFieldData(ControlSource src)
    {
	RenderStack rs = RenderStack.current();
	LogicalRenderContext cxt = rs.getContext();
	Data data = cxt.getData();
	String dsName = src.getDataSource();
	if (dsName==null) {
	    return data.getObject(src.getField());
	}
	IDataCacheManager dcm = RenderContainer.get(IDataCacheManager.class);
	try {
	    Object cacheName = dcm.getCacheName(dsName);
	    IDataCache cache = null;
	    if (dcm.hasCache(cacheName)) {
		cache = dcm.getCache(cacheName);
	    } else {
		// The resolved name must be a String here; the DataHolder built from it supplies the
		// properties used to load the missing cache.
		DataHolder dh = new DataHolder((String)cacheName);
		cache = dcm.loadCache(dsName, dh.getProperties());
	    }
	    return cache.getObject(src.getField());
	} catch(DataException ex) {
	    m_Log.error("Can't access cache named "+dsName);
	    return null;
	}
    }

    /**
     * Finds the column and picks a range: the current group when the range is "Group", otherwise
     * the whole table's groups. For running values it cuts the range at the current record, then
     * applies the function chosen by column type and operation name. Both branches follow the same
     * steps and differ only in whether rows come from the render context's data or a named cache.
     */
    protected static Object getOperationData(ControlSource src)
    {
	RenderStack rs = RenderStack.current();
	LogicalRenderContext cxt = rs.getContext();
	Data data = cxt.getData();
	String dsName = src.getDataSource();
	if (dsName==null) {
	    DataTable table = data.getDataTable();
	    int idx = table.getColumnIndex(src.getField());
	    if (idx<0) {
		m_Log.warn("getObject: No object found: "+src.getField());
		return null;
	    }
	    String range = src.getRange();
	    GroupNode group = null;
	    if ("Group".equals(range)) {
		group = data.getGroup();
	    } else {
		group = table.getGroups();
	    }
	    // Running value: with a group of 0..9 and current record 4, the stop becomes 4 and the
	    // function covers rows 0..4.
	    if (src.isRunningValue()) {
		// copy the group node so that we don't change the original
		group = copyGroup(group);
		group.setStop(data.getRecordIndex());
	    }
	    IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
	    DataType dt = table.getSchema().getColumnType(idx);
	    Function fn = ff.getFunction(dt, src.getOperation());
	    // A ranged function is first set up by the table over the chosen group, then applied only
	    // to the one-row group at the current record.
	    if (fn instanceof RangedFunction) {
		RangedFunction rfn = (RangedFunction)fn;
		table.setRange(rfn, group, idx);
		int currRec = data.getRecordIndex();
		GroupNode current = new GroupNode(currRec, currRec);
		return table.apply(fn, current, idx);
	    }
	    return table.apply(fn, group, idx);
	}
	IDataCacheManager dcm = RenderContainer.get(IDataCacheManager.class);
	try {
	    Object cacheName = dcm.getCacheName(dsName);
	    IDataCache cache = null;
	    if (dcm.hasCache(cacheName)) {
		cache = dcm.getCache(cacheName);
	    } else {
		DataHolder dh = new DataHolder((String)cacheName);
		cache = dcm.loadCache(dsName, dh.getProperties());
	    }
	    DataTable table = cache.getDataTable();
	    int idx = table.getColumnIndex(src.getField());
	    if (idx<0) {
		m_Log.warn("getObject: No object found: "+src.getField());
		return null;
	    }
	    String range = src.getRange();
	    GroupNode group = null;
	    if ("Group".equals(range)) {
		group = cache.getGroup();
	    } else {
		group = table.getGroups();
	    }
	    if (src.isRunningValue()) {
		// copy the group node so that we don't change the original
		group = copyGroup(group);
		group.setStop(cache.getRecordIndex());
	    }
	    IFunctionFactory ff = Elixir.get(IFunctionFactory.class);
	    DataType dt = table.getSchema().getColumnType(idx);
	    Function fn = ff.getFunction(dt, src.getOperation());
	    if (fn instanceof RangedFunction) {
		RangedFunction rfn = (RangedFunction)fn;
		table.setRange(rfn, group, idx);
		int currRec = cache.getRecordIndex();
		GroupNode current = new GroupNode(currRec, currRec);
		return table.apply(fn, current, idx);
	    }
	    return table.apply(fn, group, idx);
	} catch(DataException ex) {
	    m_Log.error("Can't access cache named "+dsName);
	    return null;
	}
    }
    
    /**
     * Returns a new node with the same bounds, so setStop on it leaves the group held by the data
     * or table unchanged.
     */
    private static GroupNode copyGroup(GroupNode n)
    {
	return new GroupNode(n.getStart(), n.getStop());
    }

    /**
     * A leading "=" is stripped, so "=a+b" and "a+b" evaluate the same; the text must not be null.
     */
    protected static Object getScriptData(ControlSource src)
    {
	RenderStack rs = RenderStack.current();
	ScriptEngine engine = rs.getScriptEngine();
	String script = src.getText();
	if (script.startsWith("=")) {
	    script = script.substring(1);
	}
	return engine.evaluate("javascript", "ControlSource", script);
    }

    /**
     * Report substitutions are applied to the URL first. "Text" reads line by line and appends the
     * platform line separator after every line, including the last; "Image" returns the decoded
     * image; "Glint" returns an EyeReader over the stream. Any other URL type, or any exception,
     * returns null, and the stream is closed in the finally block in every case.
     */
    protected static Object getURLData(ControlSource src)
    {
	String url = ArgumentMap.substitute(src.getURL(), new ReportSubstitution());
	InputStream is = null;
	try {
	    is = URLLoader.getInputStream(url);

	    if ("Text".equals(src.getURLType())) {
		String LF = System.getProperty("line.separator");
		StrBuffer sb = new StrBuffer();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		while (true) {
		    String line = br.readLine();
		    if (line==null) {
			break;
		    }
		    sb.append(line);
                    sb.append(LF);
		}
		return sb.toString();
	    }
	    
	    if ("Image".equals(src.getURLType())) {
		return ImageIO.read(is);
	    }
	    
	    if ("Glint".equals(src.getURLType())) {
		return new EyeReader(is);
	    }

	} catch(Exception ex) {
	    m_Log.error("Can't process ControlSource URL: "+src.getURL()+" type="+src.getURLType());
	} finally {
	    if (is!=null) {
		try {
		    is.close();
		} catch(IOException ioex) {
		    // ignore
		}
	    }
	}

	return null;
    }

    /**
     * Text that starts with "{\rtf1" after trimming is returned untouched. Anything else is passed
     * through CharUtil.decodeSlashU and then has report substitutions applied.
     */
    protected static Object getLiteralData(ControlSource src)
    {
	String s = src.getText();
	if (s.trim().startsWith("{\\rtf1")) {
	    return s;
	}
	return ArgumentMap.substitute(CharUtil.decodeSlashU(s), new ReportSubstitution());
    }

    private static final Logger m_Log = 
	Logger.getLogger(ControlSourceProcessor.class);
}
