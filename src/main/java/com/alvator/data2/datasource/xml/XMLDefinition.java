package com.alvator.data2.datasource.xml;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom2.Element;

/**
 * Reads and writes XML data sources: the shared parts and a ds:xml element with the url and
 * record-path settings and a ds:path child (column name and XPath) per column path.
 */
public class XMLDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		XMLDataSource ret = new XMLDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element schema = e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE);
		if (schema != null) {
			ret.setSchema(loadSchema(schema));
		}
		Element xml = e.getChild("xml", Data2Constants.NS_DATASOURCE);
		if (xml == null) {
			throw new DataException("No xml settings in " + ret.getName());
		}
		ret.setURL(xml.getAttributeValue("url"));
		ret.setRecordPath(xml.getAttributeValue("record-path"));
		Map<String, String> paths = new LinkedHashMap<String, String>();
		for (Element p : xml.getChildren("path", Data2Constants.NS_DATASOURCE)) {
			paths.put(p.getAttributeValue("column"), p.getText());
		}
		ret.setColumnPaths(paths);
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof XMLDataSource)) {
			throw new DataException("Not an XML data source: " + ds.getName());
		}
		XMLDataSource xds = (XMLDataSource) ds;
		Element e = defineDataSource(xds);
		saveSchema(xds.getSchema(), e);
		saveSecurity(xds.getSecurity(), e);
		Element xml = new Element("xml", Data2Constants.NS_DATASOURCE);
		if (xds.getURL() != null) {
			xml.setAttribute("url", xds.getURL());
		}
		if (xds.getRecordPath() != null) {
			xml.setAttribute("record-path", xds.getRecordPath());
		}
		for (Map.Entry<String, String> p : xds.getColumnPaths().entrySet()) {
			Element pe = new Element("path", Data2Constants.NS_DATASOURCE);
			pe.setAttribute("column", p.getKey());
			pe.setText(p.getValue());
			xml.addContent(pe);
		}
		e.addContent(xml);
		return e;
	}
}
