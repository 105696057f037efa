package com.alvator.data2.datasource.arff;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import org.jdom2.Element;

/**
 * Reads and writes ARFF data sources: the shared parts and a ds:arff element with the url.
 */
public class ARFFDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		ARFFDataSource ret = new ARFFDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element schema = e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE);
		if (schema != null) {
			ret.setSchema(loadSchema(schema));
		}
		Element arff = e.getChild("arff", Data2Constants.NS_DATASOURCE);
		if (arff == null) {
			throw new DataException("No arff settings in " + ret.getName());
		}
		ret.setURL(arff.getAttributeValue("url"));
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof ARFFDataSource)) {
			throw new DataException("Not an ARFF data source: " + ds.getName());
		}
		ARFFDataSource ads = (ARFFDataSource) ds;
		Element e = defineDataSource(ads);
		saveSchema(ads.getSchema(), e);
		saveSecurity(ads.getSecurity(), e);
		Element arff = new Element("arff", Data2Constants.NS_DATASOURCE);
		if (ads.getURL() != null) {
			arff.setAttribute("url", ads.getURL());
		}
		e.addContent(arff);
		return e;
	}
}
