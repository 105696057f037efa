package com.alvator.data2.datasource.properties;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import org.jdom2.Element;

/**
 * Reads and writes properties data sources: the shared parts and a ds:properties element with
 * the url.
 */
public class PropertiesDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		PropertiesDataSource ret = new PropertiesDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element props = e.getChild("properties", Data2Constants.NS_DATASOURCE);
		if (props == null) {
			throw new DataException("No properties settings in " + ret.getName());
		}
		ret.setURL(props.getAttributeValue("url"));
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof PropertiesDataSource)) {
			throw new DataException("Not a properties data source: " + ds.getName());
		}
		PropertiesDataSource pds = (PropertiesDataSource) ds;
		Element e = defineDataSource(pds);
		saveSecurity(pds.getSecurity(), e);
		Element props = new Element("properties", Data2Constants.NS_DATASOURCE);
		if (pds.getURL() != null) {
			props.setAttribute("url", pds.getURL());
		}
		e.addContent(props);
		return e;
	}
}
