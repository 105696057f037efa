package com.alvator.data2.datasource.object;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import org.jdom2.Element;

/**
 * Reads and writes Java object data sources: the shared parts, a ds:object element with the
 * class path, data holder, access method and data class, and a ds:script element with the script.
 */
public class ObjectDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		ObjectDataSource ret = new ObjectDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element schema = e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE);
		if (schema != null) {
			ret.setSchema(loadSchema(schema));
		}
		Element obj = e.getChild("object", Data2Constants.NS_DATASOURCE);
		if (obj != null) {
			ret.setClassPath(obj.getAttributeValue("class-path"));
			ret.setDataHolder(obj.getAttributeValue("data-holder"));
			ret.setDataAccessMethod(obj.getAttributeValue("data-access-method"));
			ret.setDataClass(obj.getAttributeValue("data-class"));
		}
		Element script = e.getChild("script", Data2Constants.NS_DATASOURCE);
		if (script != null) {
			ret.setScript(script.getText());
		}
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof ObjectDataSource)) {
			throw new DataException("Not a Java object data source: " + ds.getName());
		}
		ObjectDataSource ods = (ObjectDataSource) ds;
		Element e = defineDataSource(ods);
		saveSchema(ods.getSchema(), e);
		saveSecurity(ods.getSecurity(), e);
		Element obj = new Element("object", Data2Constants.NS_DATASOURCE);
		set(obj, "class-path", ods.getClassPath());
		set(obj, "data-holder", ods.getDataHolder());
		set(obj, "data-access-method", ods.getDataAccessMethod());
		set(obj, "data-class", ods.getDataClass());
		e.addContent(obj);
		if (ods.getScript() != null) {
			Element script = new Element("script", Data2Constants.NS_DATASOURCE);
			script.setText(ods.getScript());
			e.addContent(script);
		}
		return e;
	}

	private static void set(Element e, String name, String value) {
		if (value != null && value.length() > 0) {
			e.setAttribute(name, value);
		}
	}
}
