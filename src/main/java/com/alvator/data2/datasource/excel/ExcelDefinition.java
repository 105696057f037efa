package com.alvator.data2.datasource.excel;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import org.jdom2.Element;

/**
 * Reads and writes Excel data sources: the shared parts and a ds:excel element with the url,
 * range, header-row and xlsx (Yes/No) settings.
 */
public class ExcelDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		ExcelDataSource ret = new ExcelDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element schema = e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE);
		if (schema != null) {
			ret.setSchema(loadSchema(schema));
		}
		Element excel = e.getChild("excel", Data2Constants.NS_DATASOURCE);
		if (excel == null) {
			throw new DataException("No excel settings in " + ret.getName());
		}
		ret.setURL(excel.getAttributeValue("url"));
		ret.setRange(excel.getAttributeValue("range", "="));
		try {
			ret.setHeaderRow(Integer.parseInt(excel.getAttributeValue("header-row", "1").trim()));
		} catch (NumberFormatException ex) {
			throw new DataException("Invalid header row in " + ret.getName(), ex);
		}
		ret.setXLSX("Yes".equals(excel.getAttributeValue("xlsx")));
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof ExcelDataSource)) {
			throw new DataException("Not an Excel data source: " + ds.getName());
		}
		ExcelDataSource xds = (ExcelDataSource) ds;
		Element e = defineDataSource(xds);
		saveSchema(xds.getSchema(), e);
		saveSecurity(xds.getSecurity(), e);
		Element excel = new Element("excel", Data2Constants.NS_DATASOURCE);
		if (xds.getURL() != null) {
			excel.setAttribute("url", xds.getURL());
		}
		if (xds.getRange() != null) {
			excel.setAttribute("range", xds.getRange());
		}
		excel.setAttribute("header-row", String.valueOf(xds.getHeaderRow()));
		excel.setAttribute("xlsx", xds.isXLSX() ? "Yes" : "No");
		e.addContent(excel);
		return e;
	}
}
