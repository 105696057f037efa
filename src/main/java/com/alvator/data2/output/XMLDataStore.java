package com.alvator.data2.output;

import com.alvator.data2.Data2Constants;
import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.IDataSource;
import com.alvator.data2.PushContext;
import com.alvator.data2.datasource.DataSourceDefinition;

import java.io.IOException;
import java.io.Writer;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Writes the pushed data as a ds:datasource document: the schema, then a ds:data element with a
 * ds:record per record (a ds:field per column, holding the formatted value; empty for null),
 * nested in ds:group elements where the data is grouped. Records are written as they arrive.
 */
public class XMLDataStore implements IDataStore {

	public XMLDataStore(Writer writer) {
		m_Writer = writer;
	}

	@Override
	public void setContext(PushContext cxt) {
		m_Context = cxt;
	}

	/** At most this many records are written; a negative value means no limit. */
	public void setMaxRows(int maxRows) {
		m_MaxRows = maxRows;
	}

	/** Whether elements go on separate, indented lines. */
	protected boolean isIndented() {
		return true;
	}

	@Override
	public void startData(IDataSource src) throws DataException {
		m_Schema = src.getSchema();
		m_Count = 0;
		Element root = DataSourceDefinition.defineDataSource(src);
		root.setAttribute("type", com.alvator.data2.datasource.RawDataSource.TYPE); // holds the records, so it reads back as a raw data source
		DataSourceDefinition.saveSchema(m_Schema, root);
		String head = outputter().outputString(root);
		// the document is streamed, so the root is opened here and closed in endData
		int idx = head.lastIndexOf("</");
		if (idx < 0) {
			// an empty root is written as <ds:datasource ... />
			idx = head.lastIndexOf("/>");
			head = head.substring(0, idx) + ">";
		} else {
			head = head.substring(0, idx);
		}
		write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + nl());
		write(head);
		write(indent(1) + "<ds:data>");
	}

	@Override
	public void startGroup(DataGroup group) throws DataException {
		m_Depth++;
		write(indent(m_Depth + 1) + "<ds:group level=\"" + group.getLevel() + "\">");
	}

	@Override
	public boolean processRecord(DataRecord record) throws DataException {
		if (m_MaxRows >= 0 && m_Count >= m_MaxRows) {
			return false;
		}
		m_Count++;
		Element rec = new Element("record", Data2Constants.NS_DATASOURCE);
		int count = m_Schema.getColumnCount();
		for (int i = 0; i < count; i++) {
			Element f = new Element("field", Data2Constants.NS_DATASOURCE);
			Object data = record.getData(i);
			if (data != null) {
				f.setText(m_Schema.format(m_Schema.getColumnType(i), data));
			}
			rec.addContent(f);
		}
		String text = new XMLOutputter(Format.getRawFormat()).outputString(rec);
		// the namespace is declared on the root already
		text = text.replace(" xmlns:ds=\"" + Data2Constants.NS_DATASOURCE.getURI() + "\"", "");
		write(indent(m_Depth + 2) + text);
		return m_MaxRows < 0 || m_Count < m_MaxRows;
	}

	@Override
	public void endGroup(DataGroup group) throws DataException {
		write(indent(m_Depth + 1) + "</ds:group>");
		m_Depth--;
	}

	@Override
	public void endData(IDataSource src) throws DataException {
		write(indent(1) + "</ds:data>");
		write(nl() + "</ds:datasource>" + nl());
		try {
			m_Writer.flush();
		} catch (IOException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
	}

	private XMLOutputter outputter() {
		return new XMLOutputter(isIndented() ? Format.getPrettyFormat() : Format.getCompactFormat());
	}

	private String nl() {
		return isIndented() ? "\n" : "";
	}

	private String indent(int depth) {
		if (!isIndented()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("\n");
		for (int i = 0; i < depth; i++) {
			sb.append("  ");
		}
		return sb.toString();
	}

	private void write(String s) throws DataException {
		try {
			m_Writer.write(s);
		} catch (IOException ex) {
			throw new DataException("Can't write data: " + ex, ex);
		}
	}

	private final Writer m_Writer;
	private PushContext m_Context;
	private DataSchema m_Schema;
	private int m_MaxRows = -1;
	private int m_Count;
	private int m_Depth;
}
