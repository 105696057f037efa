/*
 * Cache manager whose keys may be script expressions: names starting with "=" are evaluated by the
 * current render stack's script engine, and the result becomes the key. New caches are DataCache
 * instances.
 */
package com.alvator.report2.data;

import com.alvator.data2.DataException;
import com.alvator.data2.DataTable;
import com.alvator.report2.logical.RenderStack;
import com.alvator.report2.script.ScriptEngine;

import java.util.Map;

public class DataCacheManager
    extends AbstractDataCacheManager
{
    public Object getCacheName(Object obj)
    {
	// check expression and evaluate it
	if (obj instanceof String) {
	    String s = (String)obj;
	    // Non-string keys and strings without a leading "=" pass through unchanged.
	    if (s.startsWith("=")) {
		ScriptEngine se = RenderStack.current().getScriptEngine();
		obj = se.evaluate(s);
	    }
	}
        return obj;
    }

    protected IDataCache newCache(DataTable table)
    {
	return new DataCache(table.getName(), table);
    }

    protected IDataCache newCache(String dsname, Map<String,String> props)
	throws DataException
    {
	return new DataCache(dsname, props);
    }
}
