package com.alvator.data2.datasource.text;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.DataSourceDefinition;

import org.jdom2.Element;

/**
 * Reads and writes text data sources: the shared parts and a ds:text element with the url,
 * encoding, mode (separator, fixed-width or regexp), separator, quote, header (Yes/No),
 * skip-lines and trim (Yes/No) settings, the widths ("5,10,3") of fixed width files and a
 * ds:regexp child holding the regular expression.
 */
public class TextDefinition extends DataSourceDefinition {

	@Override
	public IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException {
		TextDataSource ret = new TextDataSource();
		ret.setName(e.getAttributeValue(NAME));
		ret.setDescription(loadDescription(e));
		Element schema = e.getChild(SCHEMA, Data2Constants.NS_DATASOURCE);
		if (schema != null) {
			ret.setSchema(loadSchema(schema));
		}
		Element text = e.getChild("text", Data2Constants.NS_DATASOURCE);
		if (text == null) {
			throw new DataException("No text settings in " + ret.getName());
		}
		ret.setURL(text.getAttributeValue("url"));
		ret.setEncoding(text.getAttributeValue("encoding", "UTF-8"));
		ret.setMode(text.getAttributeValue("mode", TextDataSource.SEPARATOR));
		ret.setSeparator(toChar(text.getAttributeValue("separator", ",")));
		ret.setQuote(toChar(text.getAttributeValue("quote", "\"")));
		ret.setHeader(!"No".equals(text.getAttributeValue("header")));
		ret.setTrim(!"No".equals(text.getAttributeValue("trim")));
		try {
			ret.setSkipLines(Integer.parseInt(text.getAttributeValue("skip-lines", "0").trim()));
			String widths = text.getAttributeValue("widths");
			if (widths != null && widths.trim().length() > 0) {
				String[] parts = widths.split(",");
				int[] w = new int[parts.length];
				for (int i = 0; i < parts.length; i++) {
					w[i] = Integer.parseInt(parts[i].trim());
				}
				ret.setWidths(w);
			}
		} catch (NumberFormatException ex) {
			throw new DataException("Invalid number in the text settings of " + ret.getName(), ex);
		}
		ret.setRegExp(text.getChildText("regexp", Data2Constants.NS_DATASOURCE));
		ret.setSecurity(loadSecurity(e));
		ret.setDirty(false);
		return ret;
	}

	@Override
	public Element setDataSource(IDataSource ds) throws DataException {
		if (!(ds instanceof TextDataSource)) {
			throw new DataException("Not a text data source: " + ds.getName());
		}
		TextDataSource tds = (TextDataSource) ds;
		Element e = defineDataSource(tds);
		saveSchema(tds.getSchema(), e);
		saveSecurity(tds.getSecurity(), e);
		Element text = new Element("text", Data2Constants.NS_DATASOURCE);
		if (tds.getURL() != null) {
			text.setAttribute("url", tds.getURL());
		}
		if (tds.getEncoding() != null) {
			text.setAttribute("encoding", tds.getEncoding());
		}
		text.setAttribute("mode", tds.getMode());
		text.setAttribute("separator", tds.getSeparator() == '\t' ? "\\t" : tds.getSeparator() == 0 ? "" : String.valueOf(tds.getSeparator()));
		text.setAttribute("quote", tds.getQuote() == 0 ? "" : String.valueOf(tds.getQuote()));
		text.setAttribute("header", tds.isHeader() ? "Yes" : "No");
		text.setAttribute("skip-lines", String.valueOf(tds.getSkipLines()));
		text.setAttribute("trim", tds.isTrim() ? "Yes" : "No");
		int[] w = tds.getWidths();
		if (w != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < w.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(w[i]);
			}
			text.setAttribute("widths", sb.toString());
		}
		if (tds.getRegExp() != null) {
			Element re = new Element("regexp", Data2Constants.NS_DATASOURCE);
			re.setText(tds.getRegExp());
			text.addContent(re);
		}
		e.addContent(text);
		return e;
	}

	/** The first character of the text; "\t" is a tab and empty text is 0 (none). */
	private static char toChar(String s) {
		if ("\\t".equals(s)) {
			return '\t';
		}
		return (s.length() == 0) ? 0 : s.charAt(0);
	}
}
