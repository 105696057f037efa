package com.alvator.data2.datasource.google.spreadsheet;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import org.jdom2.Element;

/**
 * Reads and writes spreadsheet data sources: the shared parts and a ds:spreadsheet element with
 * the user, password, spreadsheet-url, document-url, spreadsheet and worksheet settings.
 */
public class GoogleSpreadsheetDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		GoogleSpreadsheetDataSource ret = new GoogleSpreadsheetDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element schema = e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE);
		if (schema != null) {
			ret.setSchema(loadSchema(schema));
		}
		Element gs = e.getChild("spreadsheet", Data2Constants.NS_DATASOURCE);
		if (gs == null) {
			throw new DataException("No spreadsheet settings in " + ret.getName());
		}
		ret.setUser(gs.getAttributeValue("user"));
		ret.setPassword(gs.getAttributeValue("password"));
		ret.setSpreadsheetURL(gs.getAttributeValue("spreadsheet-url", GoogleSpreadsheetDataSource.DEFAULT_SPREADSHEET_URL));
		ret.setDocumentURL(gs.getAttributeValue("document-url", GoogleSpreadsheetDataSource.DEFAULT_DOCUMENT_URL));
		ret.setSpreadsheetName(gs.getAttributeValue("spreadsheet"));
		ret.setWorksheetName(gs.getAttributeValue("worksheet"));
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof GoogleSpreadsheetDataSource)) {
			throw new DataException("Not a spreadsheet data source: " + ds.getName());
		}
		GoogleSpreadsheetDataSource gds = (GoogleSpreadsheetDataSource) ds;
		Element e = defineDataSource(gds);
		saveSchema(gds.getSchema(), e);
		saveSecurity(gds.getSecurity(), e);
		Element gs = new Element("spreadsheet", Data2Constants.NS_DATASOURCE);
		set(gs, "user", gds.getUser());
		set(gs, "password", gds.getPassword());
		set(gs, "spreadsheet-url", gds.getSpreadsheetURL());
		set(gs, "document-url", gds.getDocumentURL());
		set(gs, "spreadsheet", gds.getSpreadsheetName());
		set(gs, "worksheet", gds.getWorksheetName());
		e.addContent(gs);
		return e;
	}

	private static void set(Element e, String name, String value) {
		if (value != null) {
			e.setAttribute(name, value);
		}
	}
}
