package com.alvator.data2.datasource;

import com.alvator.arch.BasicSecurity;
import com.alvator.arch.ISecurity;
import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataAttribute;
import com.alvator.data2.DataAttributes;
import com.alvator.data2.DataException;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataSourceManager;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.SchemaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Reads and writes data sources as XML. A data source is a &lt;ds:datasource name=".." type=".."&gt;
 * element; the definition registered for its type reads and writes the type specific part, while
 * the shared parts (description, schema, security) are handled here.
 */
public abstract class DataSourceDefinition {

	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String DESCRIPTION = "description";
	public static final String SCHEMA = "schema";
	public static final String SECURITY = "security";

	private static final Namespace NS = Data2Constants.NS_DATASOURCE;

	/** Builds the data source a ds:datasource element of this definition's type describes. */
	public abstract IDataSource getDataSource(DataSourceManager dsm, Element e) throws DataException;

	/** The ds:datasource element for a data source of this definition's type. */
	public abstract Element setDataSource(IDataSource ds) throws DataException;

	/* ------------------------- registry ------------------------- */

	/** Registers the definition that reads and writes data sources of the given type. */
	public static void register(String type, DataSourceDefinition def) {
		synchronized (m_Definitions) {
			m_Definitions.put(type, def);
		}
	}

	/** The definition for the type, or null. */
	public static DataSourceDefinition getDefinition(String type) {
		synchronized (m_Definitions) {
			return m_Definitions.get(type);
		}
	}

	/** Reads a ds:datasource element with the definition registered for its type. */
	public static IDataSource load(DataSourceManager dsm, Element e) throws DataException {
		String type = e.getAttributeValue(TYPE);
		DataSourceDefinition def = getDefinition(type);
		if (def == null) {
			throw new DataException("Unknown data source type: " + type);
		}
		return def.getDataSource(dsm, e);
	}

	/** Writes a data source with the definition registered for its type. */
	public static Element save(IDataSource ds) throws DataException {
		DataSourceDefinition def = getDefinition(ds.getType());
		if (def == null) {
			throw new DataException("Unknown data source type: " + ds.getType());
		}
		return def.setDataSource(ds);
	}

	/** A copy of the data source, made by writing and reading it back. */
	public static IDataSource clone(DataSourceManager dsm, IDataSource ds) throws DataException {
		return load(dsm, save(ds));
	}

	/* ------------------------- shared parts ------------------------- */

	/**
	 * The start of a data source's element: ds:datasource with its name and type, and a
	 * ds:description child when there is a description.
	 */
	public static Element defineDataSource(IDataSource ds) {
		Element e = new Element("datasource", NS);
		setAttribute(e, NAME, ds.getName());
		setAttribute(e, TYPE, ds.getType());
		String desc = ds.getDescription();
		if (desc != null && desc.length() > 0) {
			Element d = new Element(DESCRIPTION, NS);
			d.setText(desc);
			e.addContent(d);
		}
		return e;
	}

	/** The text of the ds:description child, or "". */
	public static String loadDescription(Element e) {
		Element d = e.getChild(DESCRIPTION, NS);
		return (d == null) ? "" : d.getText();
	}

	/**
	 * Reads a ds:schema element: its case-sensitive flag and date, time and timestamp patterns,
	 * and a ds:column child (name, type and ds:attribute children) per column.
	 */
	public static DataSchema loadSchema(Element schema) throws DataException {
		if (schema == null) {
			throw new DataException("Can't load schema");
		}
		boolean cs = !"No".equalsIgnoreCase(schema.getAttributeValue("case-sensitive"));
		List<SchemaItem> items = new ArrayList<SchemaItem>();
		for (Element col : schema.getChildren("column", NS)) {
			String name = col.getAttributeValue(NAME);
			if (name == null) {
				throw new DataException("Column without a name");
			}
			DataType type = DataType.getInstance(col.getAttributeValue(TYPE));
			DataAttributes attrs = new DataAttributes();
			for (Element a : col.getChildren("attribute", NS)) {
				DataAttribute da = DataAttribute.newDataAttribute(a);
				if (da != null) {
					attrs.addAttribute(da);
				}
			}
			items.add(new SchemaItem(name, type, attrs));
		}
		DataSchema ret = new DataSchema(cs, items);
		String df = schema.getAttributeValue("date-format");
		if (df != null) {
			ret.setDateFormat(df);
		}
		String tf = schema.getAttributeValue("time-format");
		if (tf != null) {
			ret.setTimeFormat(tf);
		}
		String tsf = schema.getAttributeValue("timestamp-format");
		if (tsf != null) {
			ret.setTimestampFormat(tsf);
		}
		return ret;
	}

	/** Adds a ds:schema element describing the schema to the parent. */
	public static void saveSchema(DataSchema schema, Element parent) {
		if (schema == null) {
			return;
		}
		Element e = new Element(SCHEMA, NS);
		e.setAttribute("case-sensitive", schema.isCaseSensitive() ? "Yes" : "No");
		e.setAttribute("date-format", schema.getDateFormat());
		e.setAttribute("time-format", schema.getTimeFormat());
		e.setAttribute("timestamp-format", schema.getTimestampFormat());
		for (SchemaItem si : schema.getColumns()) {
			Element col = new Element("column", NS);
			col.setAttribute(NAME, si.name);
			col.setAttribute(TYPE, si.type.getTypeName());
			for (DataAttribute da : si.attrs.getAttributes()) {
				col.addContent(da.getElement());
			}
			e.addContent(col);
		}
		parent.addContent(e);
	}

	/**
	 * Reads the ds:security child of a ds:datasource element. Without one the data source has
	 * default security. Passwords are never stored.
	 */
	public static ISecurity loadSecurity(Element datasource) {
		ISecurity ret = new BasicSecurity();
		Element e = datasource.getChild(SECURITY, NS);
		if (e != null) {
			ret.setName(e.getAttributeValue(NAME));
			ret.setEncrypted("Yes".equals(e.getAttributeValue("encrypted")));
			ret.setReadOnly("Yes".equals(e.getAttributeValue("read-only")));
			ret.setHideInternals("Yes".equals(e.getAttributeValue("hide-internals")));
		}
		return ret;
	}

	/** Adds a ds:security element to the parent; the password is left out. */
	public static void saveSecurity(ISecurity sec, Element parent) {
		if (sec == null) {
			return;
		}
		Element e = new Element(SECURITY, NS);
		setAttribute(e, NAME, sec.getName());
		e.setAttribute("encrypted", sec.isEncrypted() ? "Yes" : "No");
		e.setAttribute("read-only", sec.isReadOnly() ? "Yes" : "No");
		e.setAttribute("hide-internals", sec.isHideInternals() ? "Yes" : "No");
		parent.addContent(e);
	}

	private static void setAttribute(Element e, String name, String value) {
		if (value != null) {
			e.setAttribute(name, value);
		}
	}

	private static final Map<String, DataSourceDefinition> m_Definitions =
		new HashMap<String, DataSourceDefinition>();
}
