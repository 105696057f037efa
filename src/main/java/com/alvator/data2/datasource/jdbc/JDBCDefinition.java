package com.alvator.data2.datasource.jdbc;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import org.jdom2.Element;

/**
 * Reads and writes JDBC data sources: the shared parts, a ds:jdbc connector element and a ds:sql
 * element holding the query.
 */
public class JDBCDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		JDBCDataSource ret = new JDBCDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element schema = e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE);
		if (schema != null) {
			ret.setSchema(loadSchema(schema));
		}
		Element jdbc = e.getChild("jdbc", Data2Constants.NS_DATASOURCE);
		if (jdbc != null) {
			try {
				ret.setConnector(JDBCConnector.load(jdbc));
			} catch (IllegalArgumentException ex) {
				throw new DataException(ex.getMessage(), ex);
			}
		}
		ret.setSQL(e.getChildText("sql", Data2Constants.NS_DATASOURCE));
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof JDBCDataSource)) {
			throw new DataException("Not a JDBC data source: " + ds.getName());
		}
		JDBCDataSource jds = (JDBCDataSource) ds;
		Element e = defineDataSource(jds);
		saveSchema(jds.getSchema(), e);
		saveSecurity(jds.getSecurity(), e);
		if (jds.getConnector() != null) {
			e.addContent(jds.getConnector().save());
		}
		if (jds.getSQL() != null) {
			Element sql = new Element("sql", Data2Constants.NS_DATASOURCE);
			sql.setText(jds.getSQL());
			e.addContent(sql);
		}
		return e;
	}
}
