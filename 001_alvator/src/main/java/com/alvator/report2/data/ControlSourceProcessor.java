/*
 * Resolves the value a report control shows from its ControlSource, chosen by the source's type: a
 * field of the current record, an aggregate over a column, a script result, content read from a
 * URL, or literal text. getData dispatches on the type string and returns null for any type it
 * does not know. Field and operation lookups read from the current render context's data. When the
 * source names a data source, they read instead from a cache obtained or loaded through the
 * IDataCacheManager held by RenderContainer. Field, operation and script lookups call
 * RenderStack.current(), so they expect a render to be in progress.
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

public class ControlSourceProcessor {
    
    public static final DataType SCRIPT_DATA_TYPE = DataType.DOUBLE; 
    
    /**
     * The type comparison is exact and case-sensitive, so "field" does not match "Field" and
     * yields null.
     */
    public static Object getData(ControlSource src) {
        String type = src.getType();
        if ("Field".equals(type)) {
            return getFieldData(src);
        } else if ("Operation".equals(type)) {
            return getOperationData(src);
        } else if ("Script".equals(type)) {
            return getScriptData(src);
        } else if("URL".equals(type)) {
            return getURLData(src);
        } else if("Literal".equals(type)) {
        	return getLiteralData(src);
        } else {
            return null;
        }
    }
    
    /**
     * Without a data source name, the field is read from the record the render context is
     * positioned on. With one, the cache name is looked up; an existing cache is reused, otherwise
     * one is loaded using properties from a DataHolder built on that cache name. The field is then
     * read from that cache. A DataException from any of these steps is logged and yields null.
     */
    protected static Object getFieldData(ControlSource src) {
        RenderStack rs = RenderStack.current();
        LogicalRenderContext cxt = rs.getContext();
        Data data = cxt.getData();
        String dsName = src.getDataSource();
        if (dsName == null) {
            return data.getObject(src.getField());
        } else {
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
                return cache.getObject(src.getField());
            } catch (DataException ex) {
                m_Log.error("Can't access cache named " + dsName);
                return null;
            }
        }        
    }
    
    /**
     * Computes the aggregate named by getOperation over one column. Both branches take the same
     * steps and differ only in their source: the render context's data, or a named cache.
     */
    protected static Object getOperationData(ControlSource src) {
        RenderStack rs = RenderStack.current();
        LogicalRenderContext cxt = rs.getContext();
        Data data = cxt.getData();
        String dsName = src.getDataSource();
        if (dsName == null) {
            DataTable table = data.getDataTable();
            // A field name that is not a column of the table logs a warning and yields null.
            int idx = table.getColumnIndex(src.getField());
            if (idx < 0) {
                m_Log.warn("getObject: No object found: " + src.getField());
                return null;
            }
            String range = src.getRange();
            GroupNode group = null;
            // Range "Group" restricts the aggregate to the current group; any other value,
            // including null, uses the table's own groups.
            if ("Group".equals(range)) {
                group = data.getGroup();
            } else {
                group = table.getGroups();
            }
            
            // For a running value, the stop of a copy of the group is set to the current record,
            // leaving the shared group untouched. For example, a group from 0 to 9 at record 4
            // becomes a copy with start 0 and stop 4.
            if (src.isRunningValue()) {
                group = copyGroup(group);
                group.setStop(data.getRecordIndex());
            }
            
            IFunctionFactory ff = (IFunctionFactory)
                    Elixir.get(IFunctionFactory.class);
            DataType dt = table.getSchema().getColumnType(idx);
            // The function is chosen by the column's type and the operation name together.
            Function fn = ff.getFunction(dt, src.getOperation());
            
            // A ranged function is first given the whole group through setRange, then applied only
            // to a one-record node spanning the current record.
            if (fn instanceof RangedFunction) {
                RangedFunction rfn = (RangedFunction)fn;
                table.setRange(rfn, group, idx);
                int currRec = data.getRecordIndex();
                GroupNode current = new GroupNode(currRec, currRec);
                return table.apply(fn, current, idx);
            }
            
            return table.apply(fn, group, idx);
        } else {                        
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
                if (idx < 0) {
                    m_Log.warn("getObject: No object found: " + src.getField());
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
                    group = copyGroup(group);
                    group.setStop(cache.getRecordIndex());
                }

                IFunctionFactory ff = (IFunctionFactory)
                        Elixir.get(IFunctionFactory.class);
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
            } catch (DataException ex) {
                m_Log.error("Can't access cache named " + dsName);
                return null;
            }
        }
    }
    
    /**
     * Builds a new node from the start and stop alone, so calling setStop on the copy leaves the
     * original group unchanged.
     */
    private static GroupNode copyGroup(GroupNode n) {
        GroupNode ret = new GroupNode(n.getStart(), n.getStop());
        return ret;
    }

    /**
     * A leading '=' is dropped, so "=a+b" is evaluated as "a+b". The script runs in the render's
     * script engine as javascript, under the name ControlSource.
     */
    protected static Object getScriptData(ControlSource src) {
        RenderStack rs = RenderStack.current();
        ScriptEngine engine = rs.getScriptEngine();
        String script = src.getText();
        if (script.startsWith("=")) {
            script = script.substring(1);
        }
        return engine.evaluate("javascript", "ControlSource", script);
    }

    /**
     * Report arguments are substituted into the URL before it is opened, and the URL type chooses
     * how the stream is read. Text returns every line followed by the platform line separator, so
     * the lines "a" and "b" give "a", separator, "b", separator. Image returns the decoded image
     * and Glint an EyeReader over the stream. An unknown type or any exception yields null, and
     * the finally block closes the stream before returning.
     */
    protected static Object getURLData(ControlSource src){
    	String url = ArgumentMap.substitute(src.getURL(), new ReportSubstitution());
    	InputStream is = null;
    	try {
			is = URLLoader.getInputStream(url);
			if("Text".equals(src.getURLType())){
				final String LF = System.getProperty("line.separator");
	    		StrBuffer sb = new StrBuffer();
	    		// Without a charset, InputStreamReader decodes the bytes with the platform's
	    		// default encoding.
	    		BufferedReader br = new BufferedReader(new InputStreamReader(is));
	    		String line;
	    		while((line = br.readLine()) != null){
	    			sb.append(line);
	    			sb.append(LF);
	    		}
	    		return sb.toString();
			}
			if("Image".equals(src.getURLType())){
				BufferedImage image = ImageIO.read(is);
				return image;
			}
			if("Glint".equals(src.getURLType())){
				EyeReader reader = new EyeReader(is);
				return reader;
			}
		}catch (Exception ex){
			m_Log.error("Can't process ControlSource URL: " + src.getURL() + " type=" + src.getURLType());
		} finally {
			if (is != null) {
				try {is.close();} catch(IOException ex) {}
			}
		}
    	return null;
    }
    
	/**
	 * Text that starts with {\rtf1 after trimming is returned as is, untrimmed and with no
	 * decoding or substitution. Other text goes through CharUtil.decodeSlashU and then
	 * ArgumentMap.substitute with a ReportSubstitution.
	 */
	protected static Object getLiteralData(ControlSource src){
		String s = src.getText();
		if(s.trim().startsWith("{\\rtf1"))
			return s;
		return (Object)ArgumentMap.substitute(CharUtil.decodeSlashU(s), new ReportSubstitution());
	}
    
    private final static Logger m_Log = Logger.getLogger(ControlSourceProcessor.class);

}
