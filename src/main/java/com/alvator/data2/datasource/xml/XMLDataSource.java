package com.alvator.data2.datasource.xml;

import com.alvator.data2.ArgumentMap;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataSchema;
import com.alvator.data2.FileBasedDataSource;
import com.alvator.data2.Parameter;
import com.alvator.data2.PushContext;
import com.alvator.data2.SchemaBuilder;
import com.alvator.data2.datasource.RowPusher;
import com.alvator.data2.datasource.text.TextDataSource;
import com.alvator.util.URLLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.jdom2.xpath.XPathExpression;
import org.jdom2.xpath.XPathFactory;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads records from an XML document. The record path is an XPath selecting one node per record;
 * each column has an XPath relative to the record node (such as "@id", "name" or "address/city")
 * whose first result's text is the column's value. Columns without a path of their own use their
 * name as path. The URL and the record path may refer to parameters.
 */
public class XMLDataSource extends FileBasedDataSource {

	public static final String TYPE = "XML";

	/** The number of records read to infer the columns. */
	public static final int SAMPLE_SIZE = 100;

	public XMLDataSource() {
	}

	@Override
	public String getName() {
		return m_Name;
	}

	public void setName(String name) {
		m_Name = name;
		setDirty(true);
	}

	@Override
	public String getDescription() {
		return m_Description;
	}

	public void setDescription(String desc) {
		m_Description = desc;
		setDirty(true);
	}

	@Override
	public String getType() {
		return TYPE;
	}

	public String getURL() {
		return m_URL;
	}

	public void setURL(String url) {
		m_URL = url;
		setDirty(true);
	}

	public String getRecordPath() {
		return m_RecordPath;
	}

	public void setRecordPath(String path) {
		m_RecordPath = path;
		setDirty(true);
	}

	/** The column paths by column name, in column order. */
	public Map<String, String> getColumnPaths() {
		return m_Paths;
	}

	public void setColumnPaths(Map<String, String> paths) {
		m_Paths = new LinkedHashMap<String, String>(paths);
		setDirty(true);
	}

	/** The path of the column: its own, else its name. */
	public String getColumnPath(String column) {
		String p = m_Paths.get(column);
		return (p == null) ? column : p;
	}

	@Override
	public DataSchema getSchema() {
		return m_Schema;
	}

	public void setSchema(DataSchema schema) {
		m_Schema = schema;
		setDirty(true);
	}

	@Override
	public List<Parameter> getParameters() {
		ArgumentMap map = new ArgumentMap();
		map.extractParameters(m_URL);
		map.extractParameters(m_RecordPath);
		return map.getParameters();
	}

	/**
	 * Sets the schema and column paths from the document: one column per attribute and per child
	 * element holding only text found in the first records, with types from their values. A
	 * document that cannot be read is logged and leaves the schema as it was.
	 */
	public void inferSchema() {
		try {
			Document doc = read(ArgumentMap.getDefaultString(m_URL));
			List<Object> records = select(doc, ArgumentMap.getDefaultString(m_RecordPath));
			Map<String, List<String>> samples = new LinkedHashMap<String, List<String>>();
			int n = 0;
			for (Object o : records) {
				if (n++ >= SAMPLE_SIZE) {
					break;
				}
				if (!(o instanceof Element)) {
					continue;
				}
				Element rec = (Element) o;
				for (Attribute a : rec.getAttributes()) {
					sample(samples, "@" + a.getQualifiedName(), a.getValue());
				}
				for (Element child : rec.getChildren()) {
					if (child.getChildren().isEmpty()) {
						sample(samples, child.getQualifiedName(), child.getTextTrim());
					}
				}
			}
			SchemaBuilder sb = new SchemaBuilder(false);
			Map<String, String> paths = new LinkedHashMap<String, String>();
			for (Map.Entry<String, List<String>> e : samples.entrySet()) {
				String name = e.getKey().startsWith("@") && !samples.containsKey(e.getKey().substring(1))
						? e.getKey().substring(1) : e.getKey();
				if (sb.contains(name)) {
					name = e.getKey();
				}
				sb.add(name, TextDataSource.inferType(e.getValue()), new DataAttributes());
				paths.put(name, e.getKey());
			}
			m_Paths = paths;
			setSchema(sb.getSchema());
		} catch (Exception ex) {
			m_Log.warn("Can't infer schema of " + m_URL + ": " + ex, ex);
		}
	}

	private static void sample(Map<String, List<String>> samples, String path, String value) {
		List<String> l = samples.get(path);
		if (l == null) {
			l = new ArrayList<String>();
			samples.put(path, l);
		}
		l.add(value);
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		String url = (cxt == null) ? ArgumentMap.getDefaultString(m_URL) : cxt.substitute(m_URL);
		String path = (cxt == null) ? ArgumentMap.getDefaultString(m_RecordPath) : cxt.substitute(m_RecordPath);
		if (m_Schema == null) {
			inferSchema();
			if (m_Schema == null) {
				throw new DataException("No schema for " + m_Name);
			}
		}
		final DataSchema schema = m_Schema;
		Document doc = read(url);
		List<Object> records = select(doc, path);
		final List<XPathExpression<Object>> columns = new ArrayList<XPathExpression<Object>>();
		for (int i = 0; i < schema.getColumnCount(); i++) {
			columns.add(compile(getColumnPath(schema.getColumnName(i))));
		}
		RowPusher.pushEach(this, schema, records, new RowPusher.ItemReader<Object>() {

			@Override
			public Object[] values(Object rec) throws DataException {
				Object[] data = new Object[columns.size()];
				for (int i = 0; i < data.length; i++) {
					data[i] = schema.parse(schema.getColumnType(i), textOf(columns.get(i).evaluateFirst(rec)));
				}
				return data;
			}
		}, cxt, dl);
	}

	private static String textOf(Object v) {
		if (v == null) {
			return null;
		}
		if (v instanceof Element) {
			return ((Element) v).getTextTrim();
		}
		if (v instanceof Attribute) {
			return ((Attribute) v).getValue();
		}
		if (v instanceof Content) {
			return ((Content) v).getValue();
		}
		if (v instanceof Double) {
			double d = ((Double) v).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d)) {
				return String.valueOf((long) d);
			}
		}
		return v.toString();
	}

	private static Document read(String url) throws DataException {
		try {
			InputStream is = URLLoader.getInputStream(url);
			try {
				SAXBuilder builder = new SAXBuilder();
				// external entities and DTDs are read as empty: only the document itself is parsed
				builder.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				return builder.build(is);
			} finally {
				is.close();
			}
		} catch (IOException ex) {
			throw new DataException("Can't read " + url + ": " + ex, ex);
		} catch (JDOMException ex) {
			throw new DataException("Can't parse " + url + ": " + ex, ex);
		}
	}

	private static XPathExpression<Object> compile(String path) throws DataException {
		try {
			return XPathFactory.instance().compile(path, Filters.fpassthrough());
		} catch (IllegalArgumentException ex) {
			throw new DataException("Invalid XPath: " + path, ex);
		}
	}

	private static List<Object> select(Document doc, String path) throws DataException {
		if (path == null || path.trim().length() == 0) {
			List<Object> ret = new ArrayList<Object>();
			ret.addAll(doc.getRootElement().getChildren());
			return ret;
		}
		return compile(path).evaluate(doc);
	}

	private String m_Name;
	private String m_Description;
	private String m_URL;
	private String m_RecordPath;
	private Map<String, String> m_Paths = new LinkedHashMap<String, String>();
	private DataSchema m_Schema;

	private static final Logger m_Log = Logger.getLogger(XMLDataSource.class);
}
