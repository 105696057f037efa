package com.alvator.data2.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvator.data2.DataException;
import com.alvator.data2.DataGroup;
import com.alvator.data2.DataListener;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.text.TextDataSource;
import com.alvator.ensemble.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads a small CSV file through a text data source loaded from its .ds definition.
 */
public class TextDataSourceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static class Collector implements DataListener {
		final List<DataRecord> records = new ArrayList<DataRecord>();
		int starts;
		int ends;

		public void startData(IDataSource src) {
			starts++;
		}

		public void startGroup(DataGroup group) {
		}

		public boolean processRecord(DataRecord record) {
			records.add(record);
			return true;
		}

		public void endGroup(DataGroup group) {
		}

		public void endData(IDataSource src) {
			ends++;
		}
	}

	private IDataSource loadDs(File csv) throws Exception {
		String ds = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<ds:datasource xmlns:ds=\"http://www.alvator.com/DataSource\" name=\"people\" type=\"Text\">\n"
			+ "  <ds:description>test people</ds:description>\n"
			+ "  <ds:text url=\"" + csv.getAbsolutePath() + "\" encoding=\"UTF-8\" mode=\"separator\""
			+ " separator=\",\" quote=\"&quot;\" header=\"Yes\" skip-lines=\"0\"/>\n"
			+ "</ds:datasource>\n";
		File dsFile = tmp.newFile("people.ds");
		Files.write(dsFile.toPath(), ds.getBytes(StandardCharsets.UTF_8));
		Configuration.registerDataSourceDefinitions();
		InputStream is = new FileInputStream(dsFile);
		try {
			Document doc = new SAXBuilder().build(is);
			return DataSourceDefinition.load(null, doc.getRootElement());
		} finally {
			is.close();
		}
	}

	private File writeCsv() throws Exception {
		String csv = "name,city,age,score\n"
			+ "Alice,\"Paris, France\",30,1.5\n"
			+ "Bob,,41,2\n"
			+ "\"Carol \"\"C\"\"\",Oslo,,3.25\n";
		File f = tmp.newFile("people.csv");
		Files.write(f.toPath(), csv.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void readsRecordsAndInfersTypes() throws Exception {
		IDataSource ds = loadDs(writeCsv());
		assertEquals("people", ds.getName());
		assertEquals("Text", ds.getType());
		assertEquals("test people", ds.getDescription());

		// no schema is saved: it is inferred from the file
		DataSchema schema = ds.getSchema();
		assertEquals(4, schema.getColumnCount());
		assertEquals("name", schema.getColumnName(0));
		assertEquals("city", schema.getColumnName(1));
		assertEquals(DataType.STRING, schema.getColumnType(0));
		assertEquals(DataType.STRING, schema.getColumnType(1));
		assertEquals(DataType.LONG, schema.getColumnType(2));
		assertEquals(DataType.DOUBLE, schema.getColumnType(3));

		Collector c = new Collector();
		ds.pushTo(null, c);
		assertEquals(1, c.starts);
		assertEquals(1, c.ends);
		assertEquals(3, c.records.size());
		DataRecord r0 = c.records.get(0);
		assertEquals("Alice", r0.getData(0));
		assertEquals("Paris, France", r0.getData(1));
		assertEquals(Long.valueOf(30), r0.getData(2));
		assertEquals(Double.valueOf(1.5), r0.getData(3));
		DataRecord r1 = c.records.get(1);
		assertEquals("Bob", r1.getData(0));
		assertEquals("", r1.getData(1));
		assertEquals(Long.valueOf(41), r1.getData(2));
		DataRecord r2 = c.records.get(2);
		assertEquals("Carol \"C\"", r2.getData(0));
		assertNull(r2.getData(2));
		assertEquals(Double.valueOf(3.25), r2.getData(3));
	}

	@Test
	public void savesAndLoadsBack() throws Exception {
		IDataSource ds = loadDs(writeCsv());
		((TextDataSource) ds).inferSchema();
		IDataSource copy = DataSourceDefinition.clone(null, ds);
		assertEquals(ds.getSchema(), copy.getSchema());
		Collector c = new Collector();
		copy.pushTo(null, c);
		assertEquals(3, c.records.size());
	}

	@Test
	public void regexpWithOptionalGroupSavedAndRead() throws Exception {
		File f = tmp.newFile("codes.txt");
		Files.write(f.toPath(), "a-1\nb\n".getBytes(StandardCharsets.UTF_8));
		Configuration.registerDataSourceDefinitions();
		IDataSource ds = DataSourceFixture.load("Text", "<ds:text url=\"" + f.getAbsolutePath()
			+ "\" mode=\"regexp\" separator=\"\" header=\"No\"><ds:regexp>(\\w+)(?:-(\\d+))?</ds:regexp></ds:text>");
		// saved and loaded back with its empty separator
		List<DataRecord> recs = DataSourceFixture.read(DataSourceDefinition.clone(null, ds));
		assertEquals("[a, 1]", recs.get(0).toString());
		assertEquals("[b, null]", recs.get(1).toString());
	}

	@Test(expected = DataException.class)
	public void missingFileFails() throws Exception {
		File csv = new File(tmp.getRoot(), "absent.csv");
		IDataSource ds = loadDs(csv);
		ds.pushTo(null, new Collector());
	}
}
