package com.alvator.data2.datasource;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Reads and writes tabular data sources: the shared parts and a ds:data element with a ds:record
 * per record, holding a ds:field per column with the formatted value (null="Yes" for no value).
 */
public class RawDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		RawDataSource ret = new RawDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		DataSchema schema = loadSchema(e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE));
		ret.setSchema(schema);
		List<Object[]> rows = new ArrayList<Object[]>();
		Element data = e.getChild("data", Data2Constants.NS_DATASOURCE);
		if (data != null) {
			for (Element rec : data.getChildren("record", Data2Constants.NS_DATASOURCE)) {
				List<Element> fields = rec.getChildren("field", Data2Constants.NS_DATASOURCE);
				Object[] row = new Object[schema.getColumnCount()];
				for (int i = 0; i < row.length && i < fields.size(); i++) {
					Element f = fields.get(i);
					if (!"Yes".equals(f.getAttributeValue("null"))) {
						row[i] = schema.parse(schema.getColumnType(i), f.getText());
					}
				}
				rows.add(row);
			}
		}
		ret.setRows(rows);
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof RawDataSource)) {
			throw new DataException("Not a tabular data source: " + ds.getName());
		}
		RawDataSource rds = (RawDataSource) ds;
		DataSchema schema = rds.getSchema();
		Element e = defineDataSource(rds);
		saveSchema(schema, e);
		saveSecurity(rds.getSecurity(), e);
		Element data = new Element("data", Data2Constants.NS_DATASOURCE);
		if (schema != null) {
			for (Object[] row : rds.getRows()) {
				Element rec = new Element("record", Data2Constants.NS_DATASOURCE);
				for (int i = 0; i < schema.getColumnCount(); i++) {
					Element f = new Element("field", Data2Constants.NS_DATASOURCE);
					Object v = (i < row.length) ? row[i] : null;
					if (v == null) {
						f.setAttribute("null", "Yes");
					} else {
						f.setText(schema.format(schema.getColumnType(i), v));
					}
					rec.addContent(f);
				}
				data.addContent(rec);
			}
		}
		e.addContent(data);
		return e;
	}
}
