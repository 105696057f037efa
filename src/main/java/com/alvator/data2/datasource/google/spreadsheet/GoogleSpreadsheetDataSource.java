package com.alvator.data2.datasource.google.spreadsheet;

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
import com.alvator.data2.google.data.spreadsheet.SpreadsheetManager;
import com.alvator.data2.google.data.spreadsheet.Worksheet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of a worksheet of an online spreadsheet through the spreadsheet manager: the
 * column headers name the columns and each row below is a record. The settings may refer to
 * parameters.
 */
public class GoogleSpreadsheetDataSource extends FileBasedDataSource {

	public static final String TYPE = "GoogleSpreadsheet";

	public static final String DEFAULT_SPREADSHEET_URL = "https://spreadsheets.google.com/feeds/spreadsheets/private/full";
	public static final String DEFAULT_DOCUMENT_URL = "https://docs.google.com/feeds/default/private/full/";

	/** The number of rows read to infer the column types. */
	public static final int SAMPLE_SIZE = 100;

	public GoogleSpreadsheetDataSource() {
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

	public String getUser() {
		return m_User;
	}

	public void setUser(String user) {
		m_User = user;
		setDirty(true);
	}

	public String getPassword() {
		return m_Password;
	}

	public void setPassword(String password) {
		m_Password = password;
		setDirty(true);
	}

	public String getSpreadsheetURL() {
		return m_SpreadsheetURL;
	}

	public void setSpreadsheetURL(String url) {
		m_SpreadsheetURL = url;
		setDirty(true);
	}

	public String getDocumentURL() {
		return m_DocumentURL;
	}

	public void setDocumentURL(String url) {
		m_DocumentURL = url;
		setDirty(true);
	}

	public String getSpreadsheetName() {
		return m_Spreadsheet;
	}

	public void setSpreadsheetName(String name) {
		m_Spreadsheet = name;
		setDirty(true);
	}

	public String getWorksheetName() {
		return m_Worksheet;
	}

	public void setWorksheetName(String name) {
		m_Worksheet = name;
		setDirty(true);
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
		map.extractParameters(m_User);
		map.extractParameters(m_Password);
		map.extractParameters(m_Spreadsheet);
		map.extractParameters(m_Worksheet);
		return map.getParameters();
	}

	/** The schema of the worksheet: its headers, typed from the first rows. */
	public DataSchema inferSchema(PushContext cxt) throws DataException {
		Worksheet ws = read(cxt);
		SchemaBuilder sb = new SchemaBuilder(false);
		List<String> headers = ws.getColumnHeaders();
		for (int c = 0; c < headers.size(); c++) {
			String name = (headers.get(c) == null) ? "" : headers.get(c).trim();
			if (name.length() == 0 || sb.contains(name)) {
				name = "Column" + (c + 1);
			}
			List<String> samples = new ArrayList<String>();
			int n = 0;
			for (Worksheet.Row row : ws.getRows()) {
				if (n++ >= SAMPLE_SIZE) {
					break;
				}
				samples.add((c < row.getCells().size()) ? row.getCells().get(c).getStringValue() : null);
			}
			sb.add(name, TextDataSource.inferType(samples), new DataAttributes());
		}
		return sb.getSchema();
	}

	@Override
	public void pushTo(PushContext cxt, DataListener dl) throws DataException {
		final DataSchema schema = (m_Schema != null) ? m_Schema : inferSchema(cxt);
		Worksheet ws = read(cxt);
		List<String> headers = ws.getColumnHeaders();
		final int[] map = new int[schema.getColumnCount()];
		for (int i = 0; i < map.length; i++) {
			map[i] = headers.indexOf(schema.getColumnName(i));
			if (map[i] < 0 && m_Schema == null) {
				map[i] = i;
			}
		}
		RowPusher.pushEach(this, schema, ws.getRows(), new RowPusher.ItemReader<Worksheet.Row>() {

			@Override
			public Object[] values(Worksheet.Row row) throws DataException {
				List<Worksheet.Cell> cells = row.getCells();
				Object[] data = new Object[map.length];
				for (int i = 0; i < map.length; i++) {
					String s = (map[i] >= 0 && map[i] < cells.size()) ? cells.get(map[i]).getStringValue() : null;
					data[i] = schema.parse(schema.getColumnType(i), s);
				}
				return data;
			}
		}, cxt, dl);
	}

	private String sub(PushContext cxt, String s) {
		if (s == null) {
			return null;
		}
		return (cxt == null) ? ArgumentMap.getDefaultString(s) : cxt.substitute(s);
	}

	private Worksheet read(PushContext cxt) throws DataException {
		String spreadsheet = sub(cxt, m_Spreadsheet);
		String worksheet = sub(cxt, m_Worksheet);
		try {
			SpreadsheetManager sm = new SpreadsheetManager();
			sm.setConnection(sub(cxt, m_User), sub(cxt, m_Password),
				(m_SpreadsheetURL == null) ? DEFAULT_SPREADSHEET_URL : m_SpreadsheetURL,
				(m_DocumentURL == null) ? DEFAULT_DOCUMENT_URL : m_DocumentURL, false);
			Worksheet ws = sm.getWorksheet(spreadsheet, worksheet);
			if (ws == null) {
				throw new DataException("No worksheet " + worksheet + " in " + spreadsheet);
			}
			return ws;
		} catch (IOException ex) {
			throw new DataException("Can't read spreadsheet " + spreadsheet + ": " + ex, ex);
		}
	}

	private String m_Name;
	private String m_Description;
	private String m_User;
	private String m_Password;
	private String m_SpreadsheetURL = DEFAULT_SPREADSHEET_URL;
	private String m_DocumentURL = DEFAULT_DOCUMENT_URL;
	private String m_Spreadsheet;
	private String m_Worksheet;
	private DataSchema m_Schema;
}
