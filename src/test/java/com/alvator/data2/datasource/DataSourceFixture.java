package com.alvator.data2.datasource;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.input.SAXBuilder;

/**
 * Shared by the data source tests: loads a data source from a .ds definition and collects the records it
 * pushes.
 */
final class DataSourceFixture {

	private DataSourceFixture() {
	}

	static IDataSource load(String type, String settings) throws Exception {
		String xml = "<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\" name=\"t\" type=\"" + type + "\">"
			+ settings + "</ds:datasource>";
		return DataSourceDefinition.load(null, new SAXBuilder().build(new StringReader(xml)).getRootElement());
	}

	/** Reads with no push context. */
	static List<DataRecord> read(IDataSource ds) throws DataException {
		return collect(ds, null);
	}

	/** Reads with a push context holding the one parameter (none when param is null). */
	static List<DataRecord> read(IDataSource ds, String param, String value) throws DataException {
		DefaultPushContext cxt = new DefaultPushContext();
		Map<String, String> values = new HashMap<String, String>();
		if (param != null) {
			values.put(param, value);
		}
		cxt.setParameters(values);
		return collect(ds, cxt);
	}

	private static List<DataRecord> collect(IDataSource ds, PushContext cxt) throws DataException {
		final List<DataRecord> ret = new ArrayList<DataRecord>();
		ds.pushTo(cxt, new DataListener() {
			public void startData(IDataSource src) {
			}

			public void startGroup(DataGroup group) {
			}

			public boolean processRecord(DataRecord record) {
				ret.add(record);
				return true;
			}

			public void endGroup(DataGroup group) {
			}

			public void endData(IDataSource src) {
			}
		});
		return ret;
	}
}
