/*
 * Runs a simple SELECT-style query against a named data source and streams the result as XML.
 * execute strips the data source prefix from column names and looks up the source. It then wraps
 * the source in a FilteredDataSource for any parameters that name a source column, and in a
 * ConverterDataSource when the selected columns differ from the source schema, before pushing rows
 * into an XMLDataStore. buildNewSchema must run before the converter is created because it fills
 * each Column's index, and the converter receives those same Column objects through the columns
 * list.
 */
package com.alvator.data2.sql;

import com.alvator.arch.Elixir;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.datasource.filter.EqualsFilter;
import com.alvator.data2.datasource.filter.Filter;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.output.XMLDataStore;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;
import com.alvator.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueryStatement extends AbstractStatement {

	public QueryStatement() {
	}

	@Override
	public void execute(Map<String, String> connParams, OutputStream os) throws DataException, IOException {
		preprocessColumns();
		DataSourceManager dsm = Elixir.get(DataSourceManager.class);
		IDataSource ds = dsm.getDataSource(dsm, datasource);
		// An unknown data source is reported as an XML document holding a single error element
		// written to the output stream, not as an exception.
		if (ds == null) {
			Element error = new Element("error");
			error.setText("DataSource \"" + datasource + "\" not found");
			XMLOutputter out = new XMLOutputter();
			out.output(new Document(error), os);
			return;
		}
		DataSchema schema = ds.getSchema();
		List<Filter> filters = getFilterCriteria(schema);
		// Filtering wraps the source before any conversion, so parameter keys are matched against
		// source column names, not against aliases.
		if (filters.size() > 0) {
			FilteredDataSource fds = new FilteredDataSource("filter", ds);
			for (Filter f : filters) {
				fds.addFilter(f);
			}
			ds = fds;
		}
		DataSchema newSchema = buildNewSchema(schema);
		// A lone "*" returns the source schema object itself, so no conversion layer is added in
		// that case.
		if (!schema.equals(newSchema)) {
			ds = new ConverterDataSource(newSchema, this.columns, ds);
		}
		DefaultPushContext cxt = new DefaultPushContext();
		cxt.setParameters(this.params);
		Writer writer = new OutputStreamWriter(os, "UTF-8");
		XMLDataStore xmlds = new XMLDataStore(writer);
		String maxRows = connParams.get("max-rows");
		// The value must parse as an int or Integer.parseInt throws NumberFormatException; a value
		// of 0 is passed on as -1.
		if (StringUtil.notEmpty(maxRows)) {
			int value = Integer.parseInt(maxRows);
			if (value == 0) {
				value = -1;
			}
			xmlds.setMaxRows(value);
		}
		xmlds.setContext(cxt);
		ds.pushTo(cxt, xmlds);
	}

	/**
	 * Parameters whose key is not a column of the schema are skipped here, but they still reach
	 * the push context as parameters.
	 */
	protected List<Filter> getFilterCriteria(DataSchema schema) {
		List<Filter> ret = new ArrayList<>();
		for (Map.Entry<String, String> entry : this.params.entrySet()) {
			int idx = schema.getColumnIndex(entry.getKey());
			if (idx >= 0) {
				ret.add(new EqualsFilter(entry.getKey(), entry.getValue()));
			}
		}
		return ret;
	}

	protected DataSchema buildNewSchema(DataSchema schema) throws DataException {
		SchemaBuilder sb = new SchemaBuilder(true);
		for (Column column : this.columns) {
			// handle special case "*" --- all columns
			if ("*".equals(column.name)) {
				if (this.columns.size() == 1) {
					return schema;
				} else {
					// "*" combined with any other column fails, whatever its position in the list.
					throw new DataException("'*' cannot be mixed with other column identifiers");
				}
			}
			// regular column processing
			column.index = schema.getColumnIndex(column.name);
			if (column.index < 0) {
				// An unknown name fails the whole query rather than producing an empty column.
				throw new DataException("column \"" + column.name + "\" not found");
			}
			// Example: columns [a AS x, b] on a source with a and b give a schema of x and b, each
			// with its source column's type.
			String name = (column.alias == null ? column.name : column.alias);
			DataType type = schema.getColumnType(column.index);
			sb.add(name, type, new DataAttributes());
		}
		return sb.getSchema();
	}

	@Override
	public String toString() {
		// Renders the statement as text. For example, columns [a, b AS c], source t and params
		// {x=1} give "SELECT a, b AS c FROM t WHERE x=1"; values are not quoted and conditions
		// follow the params map's key order.
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		int cols = this.columns.size();
		for (int i = 0; i < cols; i++) {
			sb.append(this.columns.get(i));
			if (i < cols-1) {
				sb.append(", ");
			}
		}
		sb.append(" FROM ");
		sb.append(this.datasource);
		int ps = this.params.size();
		if (ps > 0) {
			sb.append(" WHERE ");
			Iterator<String> it = this.params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				sb.append(key);
				sb.append('=');
				sb.append(this.params.get(key));
				if (it.hasNext()) {
					sb.append(" AND ");
				}
			}
		}
		return sb.toString();
	}

	// sanitize column names to remove <data source name>. prefix
	private void preprocessColumns() {
		// E.g. with data source "sales", "sales.region" becomes "region" and "sales.*" becomes
		// "*"; this must happen before buildNewSchema resolves the names.
		String prefix = this.datasource + ".";
		int prefixLen = prefix.length();
		for (Column col : this.columns) {
			if (col.name.startsWith(prefix)) {
				col.name = col.name.substring(prefixLen);
			}
		}
	}

	/**
	 * One selected column: name is the source column, alias is the optional output name, and index
	 * is set by buildNewSchema to the source position.
	 */
	public static class Column {

		public String name;
		public String alias;
		public int index;

		@Override
		public String toString() {
			if (this.alias == null) {
				return this.name;
			} else {
				return this.name + " AS " + this.alias;
			}
		}
	}

	/**
	 * Filled by the caller in select order, and the output schema follows this order.
	 */
	public List<Column> columns = new ArrayList<>();
}
