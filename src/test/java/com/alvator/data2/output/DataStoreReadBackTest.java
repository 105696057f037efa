package com.alvator.data2.output;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataTable;
import com.alvator.data2.DataType;
import com.alvator.data2.DefaultPushContext;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.MoreThanFilter;
import com.alvator.data2.datasource.text.TextDataSource;
import com.alvator.data2.grouping.GroupDataSource2;
import com.alvator.data2.grouping.GroupDefinition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.junit.Test;

/**
 * Filtered, grouped records (text needing quotes, dates, timestamps, booleans and nulls) written
 * by CSVDataStore and read back by the text data source (its inferred schema included), and
 * written by XMLDataStore and read back by the JDBC driver's reader (jdbc.DataTable), as the
 * server's JDBC command sends them, with its row limit.
 */
public class DataStoreReadBackTest {

	private static final DataSchema SCHEMA = new DataSchema(false,
		new String[] { "id", "region", "amount", "note", "day", "at", "paid" },
		new DataType[] { DataType.LONG, DataType.STRING, DataType.DOUBLE, DataType.STRING, DataType.DATE,
			DataType.TIMESTAMP, DataType.BOOLEAN });

	/** Dates and timestamps are held as java.util.Date. */
	private static Date day(int d) {
		return new Date(java.sql.Date.valueOf("2024-03-0" + d).getTime());
	}

	private static Date at(int d) {
		return new Date(java.sql.Timestamp.valueOf("2024-03-0" + d + " 13:45:0" + d).getTime());
	}

	private static IDataSource source() {
		Object[][] rows = {
			{ 1L, "North", 999.0, "dropped by the filter", day(1), at(1), true },
			{ 2L, "South", 10.5, "plain", day(2), at(2), false },
			{ 3L, "North", null, "say \"hi\", then\nbye", null, null, null },
			{ 4L, "North", -2.25, "a,b", day(4), at(4), true },
			{ 5L, "East", 7.0, "", day(5), at(5), false },
		};
		DataRecord[] recs = new DataRecord[rows.length];
		for (int i = 0; i < rows.length; i++) {
			recs[i] = new DataRecord(SCHEMA, rows[i]);
		}
		FilteredDataSource filtered = new FilteredDataSource("filtered",
			new DataTable("sales", SCHEMA, recs), new MoreThanFilter("id", "1"));
		GroupDataSource2 grouped = new GroupDataSource2("grouped", filtered);
		grouped.group(new GroupDefinition("region", "Ascending"));
		return grouped;
	}

	/** East 5; North 3 (null amount), 4; South 2. */
	private static final long[] IDS = { 5, 3, 4, 2 };

	private static void assertRecords(DataTable expected, int count, RecordSource got) {
		assertEquals(count, got.count());
		for (int r = 0; r < count; r++) {
			Object[] want = expected.getRecord(r).getData();
			for (int c = 0; c < want.length; c++) {
				assertEquals("record " + r + " column " + c, want[c], got.get(r, c));
			}
		}
	}

	private interface RecordSource {
		int count();

		Object get(int r, int c);
	}

	@Test
	public void csvReadBackByTheTextDataSource() throws Exception {
		File file = Files.createTempFile("sales", ".csv").toFile();
		Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			source().pushTo(new DefaultPushContext(), new CSVDataStore(w));
		} finally {
			w.close();
		}
		TextDataSource text = new TextDataSource();
		text.setName("sales");
		text.setURL(file.toURI().toString());
		text.setMode(TextDataSource.SEPARATOR);
		text.setSeparator(',');
		text.setQuote('"');
		text.setHeader(true);
		text.inferSchema();
		assertEquals(SCHEMA, text.getSchema());
		final DataTable read = DataTable.build(new DefaultPushContext(), text);
		DataTable expected = DataTable.build(source());
		assertRecords(expected, IDS.length, new RecordSource() {
			public int count() {
				return read.getRecordCount();
			}

			public Object get(int r, int c) {
				return read.getRecord(r).getData(c);
			}
		});
		assertNull(read.getRecord(1).getData(2));
	}

	private static com.alvator.jdbc.DataTable xml(int maxRows) throws Exception {
		StringWriter sw = new StringWriter();
		XMLDataStore store = new XMLDataStore(sw);
		store.setMaxRows(maxRows);
		source().pushTo(new DefaultPushContext(), store);
		Document doc = new SAXBuilder().build(new StringReader(sw.toString()));
		return new com.alvator.jdbc.DataTable(doc.getRootElement());
	}

	@Test
	public void xmlReadBackByTheDriver() throws Exception {
		final com.alvator.jdbc.DataTable read = xml(-1);
		assertEquals("grouped", read.getName());
		assertEquals(SCHEMA, read.getSchema());
		assertRecords(DataTable.build(source()), IDS.length, new RecordSource() {
			public int count() {
				return read.getRecordCount();
			}

			public Object get(int r, int c) {
				return read.getRecord(r).getData(c);
			}
		});
		assertNull(read.getRecord(1).getData(2));
	}

	@Test
	public void xmlRowLimitStillGivesADocument() throws Exception {
		// the limit falls inside the second group
		final com.alvator.jdbc.DataTable read = xml(2);
		assertRecords(DataTable.build(source()), 2, new RecordSource() {
			public int count() {
				return read.getRecordCount();
			}

			public Object get(int r, int c) {
				return read.getRecord(r).getData(c);
			}
		});
	}
}
