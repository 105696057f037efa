package com.alvator.data2.datasource.rnd;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import org.jdom2.Element;

/**
 * Reads and writes random data sources: the shared parts (the schema gives the columns) and a
 * ds:random element with the records, seed and maximum settings.
 */
public class RndDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		RndDataSource ret = new RndDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element schema = e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE);
		if (schema != null) {
			ret.setSchema(loadSchema(schema));
		}
		Element rnd = e.getChild("random", Data2Constants.NS_DATASOURCE);
		if (rnd != null) {
			try {
				ret.setRecordCount(Integer.parseInt(rnd.getAttributeValue("records", "100").trim()));
				ret.setSeed(Long.parseLong(rnd.getAttributeValue("seed", "0").trim()));
				ret.setMaximum(Double.parseDouble(rnd.getAttributeValue("maximum", "1000").trim()));
			} catch (NumberFormatException ex) {
				throw new DataException("Invalid number in the random settings of " + ret.getName(), ex);
			}
		}
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof RndDataSource)) {
			throw new DataException("Not a random data source: " + ds.getName());
		}
		RndDataSource rds = (RndDataSource) ds;
		Element e = defineDataSource(rds);
		saveSchema(rds.getSchema(), e);
		saveSecurity(rds.getSecurity(), e);
		Element rnd = new Element("random", Data2Constants.NS_DATASOURCE);
		rnd.setAttribute("records", String.valueOf(rds.getRecordCount()));
		rnd.setAttribute("seed", String.valueOf(rds.getSeed()));
		rnd.setAttribute("maximum", String.valueOf(rds.getMaximum()));
		e.addContent(rnd);
		return e;
	}
}
