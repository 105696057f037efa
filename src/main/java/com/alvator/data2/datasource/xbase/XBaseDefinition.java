package com.alvator.data2.datasource.xbase;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import org.jdom2.Element;

/**
 * Reads and writes XBase data sources: the shared parts and a ds:xbase element with the url and
 * encoding settings.
 */
public class XBaseDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		XBaseDataSource ret = new XBaseDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element schema = e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE);
		if (schema != null) {
			ret.setSchema(loadSchema(schema));
		}
		Element xbase = e.getChild("xbase", Data2Constants.NS_DATASOURCE);
		if (xbase == null) {
			throw new DataException("No xbase settings in " + ret.getName());
		}
		ret.setURL(xbase.getAttributeValue("url"));
		ret.setEncoding(xbase.getAttributeValue("encoding", "ISO-8859-1"));
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof XBaseDataSource)) {
			throw new DataException("Not an XBase data source: " + ds.getName());
		}
		XBaseDataSource xds = (XBaseDataSource) ds;
		Element e = defineDataSource(xds);
		saveSchema(xds.getSchema(), e);
		saveSecurity(xds.getSecurity(), e);
		Element xbase = new Element("xbase", Data2Constants.NS_DATASOURCE);
		if (xds.getURL() != null) {
			xbase.setAttribute("url", xds.getURL());
		}
		if (xds.getEncoding() != null) {
			xbase.setAttribute("encoding", xds.getEncoding());
		}
		e.addContent(xbase);
		return e;
	}
}
