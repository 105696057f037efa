package com.alvator.data2.datasource.ref;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;
import com.alvator.data2.datasource.RefDataSource;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom2.Element;

/**
 * Reads and writes reference data sources: the shared parts and a ds:ref element naming the data
 * source referred to, with a ds:param child (name and value) per parameter value given to it.
 */
public class RefDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		RefDataSource ret = new RefDataSource(dsm);
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element ref = e.getChild("ref", Data2Constants.NS_DATASOURCE);
		if (ref == null) {
			throw new DataException("No reference in " + ret.getName());
		}
		ret.setReference(ref.getAttributeValue("datasource"));
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Element p : ref.getChildren("param", Data2Constants.NS_DATASOURCE)) {
			values.put(p.getAttributeValue("name"), p.getText());
		}
		ret.setParameterValues(values);
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof RefDataSource)) {
			throw new DataException("Not a reference data source: " + ds.getName());
		}
		RefDataSource rds = (RefDataSource) ds;
		Element e = defineDataSource(rds);
		saveSecurity(rds.getSecurity(), e);
		Element ref = new Element("ref", Data2Constants.NS_DATASOURCE);
		if (rds.getReference() != null) {
			ref.setAttribute("datasource", rds.getReference());
		}
		for (Map.Entry<String, String> v : rds.getParameterValues().entrySet()) {
			Element p = new Element("param", Data2Constants.NS_DATASOURCE);
			p.setAttribute("name", v.getKey());
			p.setText(v.getValue());
			ref.addContent(p);
		}
		e.addContent(ref);
		return e;
	}
}
