package com.alvator.data2.datasource;

import static com.alvator.data2.datasource.DataSourceFixture.load;
import static com.alvator.data2.datasource.DataSourceFixture.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.data2.datasource.olap4j.OLAPDataSource;
import com.alvator.ensemble.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import scala.Tuple2;
import scala.collection.JavaConverters;

/**
 * Reads an XML file, an .xls, a .dbf, an ARFF file, a properties file and a folder through data sources
 * loaded from their .ds definitions.
 */
public class FileDataSourcesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void register() {
		Configuration.registerDataSourceDefinitions();
	}

	private File write(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void xml() throws Exception {
		File f = write("p.xml", "<people><person id=\"1\"><name>Ann</name><age>3</age></person>"
			+ "<person id=\"2\"><name>Bo</name><age>4.5</age></person></people>");
		IDataSource ds = load("XML", "<ds:xml url=\"" + f.getAbsolutePath() + "\" record-path=\"/people/person\"/>");
		List<DataRecord> recs = read(ds);
		assertEquals(DataType.LONG, ds.getSchema().getColumnType(0));
		assertEquals(DataType.DOUBLE, ds.getSchema().getColumnType(2));
		assertEquals(2, recs.size());
		assertEquals("Bo", recs.get(1).getData(1));
		assertEquals(Double.valueOf(4.5), recs.get(1).getData(2));
	}

	@Test
	public void xbase() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String[][] fields = { { "NAME", "C", "10", "0" }, { "QTY", "N", "5", "0" }, { "PRICE", "N", "8", "2" },
			{ "OK", "L", "1", "0" } };
		int recLen = 1 + 10 + 5 + 8 + 1;
		ByteBuffer head = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
		head.put((byte) 3).put((byte) 120).put((byte) 1).put((byte) 1).putInt(2)
			.putShort((short) (32 + 32 * fields.length + 1)).putShort((short) recLen);
		out.write(head.array());
		for (String[] fd : fields) {
			byte[] d = new byte[32];
			byte[] n = fd[0].getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(n, 0, d, 0, n.length);
			d[11] = (byte) fd[1].charAt(0);
			d[16] = (byte) Integer.parseInt(fd[2]);
			d[17] = (byte) Integer.parseInt(fd[3]);
			out.write(d);
		}
		out.write(0x0D);
		out.write(" Anna          3    1.50T".getBytes(StandardCharsets.US_ASCII));
		out.write("*Gone          1    0.00F".getBytes(StandardCharsets.US_ASCII));
		out.write(0x1A);
		File f = tmp.newFile("t.dbf");
		Files.write(f.toPath(), out.toByteArray());
		IDataSource ds = load("XBase", "<ds:xbase url=\"" + f.getAbsolutePath() + "\"/>");
		List<DataRecord> recs = read(ds);
		assertEquals(1, recs.size());
		assertEquals("Anna", recs.get(0).getData(0));
		assertEquals(Long.valueOf(3), recs.get(0).getData(1));
		assertEquals(Double.valueOf(1.5), recs.get(0).getData(2));
		assertEquals(Boolean.TRUE, recs.get(0).getData(3));
	}

	@Test
	public void excel() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet sh = wb.createSheet("Stock");
		Object[][] rows = { { "item", "qty", "ok" }, { "nut", 3.0, true }, { "bolt", 12.5, false } };
		for (int r = 0; r < rows.length; r++) {
			Row row = sh.createRow(r + 2);
			for (int c = 0; c < 3; c++) {
				Object v = rows[r][c];
				if (v instanceof String) {
					row.createCell(c + 1).setCellValue((String) v);
				} else if (v instanceof Double) {
					row.createCell(c + 1).setCellValue((Double) v);
				} else {
					row.createCell(c + 1).setCellValue((Boolean) v);
				}
			}
		}
		File f = tmp.newFile("s.xls");
		FileOutputStream os = new FileOutputStream(f);
		wb.write(os);
		os.close();
		IDataSource ds = load("Excel", "<ds:excel url=\"" + f.getAbsolutePath()
			+ "\" range=\"=Stock!B3:D5\" header-row=\"3\" xlsx=\"No\"/>");
		List<DataRecord> recs = read(ds);
		assertEquals(2, recs.size());
		assertEquals("[bolt, 12.5, false]", recs.get(1).toString());
		assertEquals("qty", recs.get(0).getSchema().getColumnName(1));
		assertEquals(DataType.DOUBLE, recs.get(0).getSchema().getColumnType(1));
		assertEquals(DataType.BOOLEAN, recs.get(0).getSchema().getColumnType(2));
	}

	@Test
	public void arff() throws Exception {
		File f = write("w.arff", "% weather\n@relation w\n@attribute outlook {sunny, rainy}\n"
			+ "@attribute temp numeric\n@attribute note string\n@data\nsunny,85,'yes, sure'\nrainy,?,no\n");
		IDataSource ds = load("ARFF", "<ds:arff url=\"" + f.getAbsolutePath() + "\"/>");
		List<DataRecord> recs = read(ds);
		assertEquals(2, recs.size());
		assertEquals(Double.valueOf(85), recs.get(0).getData(1));
		assertEquals("yes, sure", recs.get(0).getData(2));
		assertNull(recs.get(1).getData(1));
	}

	@Test
	public void properties() throws Exception {
		File f = write("a.properties", "b=2\na=1\n");
		List<DataRecord> recs = read(load("Properties", "<ds:properties url=\"" + f.getAbsolutePath() + "\"/>"));
		assertEquals(2, recs.size());
		assertEquals("b", recs.get(0).getData(0));
		assertEquals("1", recs.get(1).getData(1));
	}

	@Test
	public void folder() throws Exception {
		write("one.csv", "x");
		write("two.txt", "yy");
		IDataSource ds = load("FileSystem", "<ds:filesystem folder=\"" + tmp.getRoot().getAbsolutePath()
			+ "\" pattern=\"*.csv\"/>");
		List<DataRecord> recs = read(ds);
		assertEquals(1, recs.size());
		assertEquals("one.csv", recs.get(0).getData(0));
		assertEquals(Long.valueOf(1), recs.get(0).getData(3));
	}

	@Test
	public void folderWithLinkToParent() throws Exception {
		File sub = tmp.newFolder("sub");
		Files.write(new File(sub, "a.csv").toPath(), "x".getBytes(StandardCharsets.UTF_8));
		Files.createSymbolicLink(new File(sub, "up").toPath(), tmp.getRoot().toPath());
		List<DataRecord> recs = read(load("FileSystem", "<ds:filesystem folder=\"" + tmp.getRoot().getAbsolutePath()
			+ "\" pattern=\"*.csv\" recursive=\"Yes\"/>"));
		assertEquals(1, recs.size());
	}

	@Test
	public void xmlAttributeAndChildOfOneName() throws Exception {
		File f = write("i.xml", "<items><item id=\"1\"><id>7</id></item></items>");
		List<DataRecord> recs = read(load("XML", "<ds:xml url=\"" + f.getAbsolutePath() + "\" record-path=\"/items/item\"/>"));
		assertEquals("[1, 7]", recs.get(0).toString());
	}

	@Test
	public void missingFilesFail() throws Exception {
		String absent = new File(tmp.getRoot(), "absent").getAbsolutePath();
		String[][] cases = { { "XML", "<ds:xml url=\"" + absent + "\" record-path=\"/a/b\"/>" },
			{ "XBase", "<ds:xbase url=\"" + absent + "\"/>" }, { "Excel", "<ds:excel url=\"" + absent + "\"/>" }, { "ARFF", "<ds:arff url=\"" + absent + "\"/>" },
			{ "Properties", "<ds:properties url=\"" + absent + "\"/>" },
			{ "FileSystem", "<ds:filesystem folder=\"" + absent + "\"/>" } };
		for (String[] c : cases) {
			boolean failed = false;
			try {
				read(load(c[0], c[1]));
			} catch (DataException ex) {
				failed = true;
			}
			assertTrue(c[0] + " should fail", failed);
		}
	}

	@Test
	public void olapRowWithoutAColumnAndClone() throws Exception {
		OLAPDataSource olap = new OLAPDataSource();
		olap.setName("cube");
		olap.setURL("jdbc:xmla:Server=http://127.0.0.1/xmla");
		olap.setMDX("SELECT FROM [Sales]");
		olap.setSchema(new DataSchema(false, new String[] { "a", "b", "c" },
			new DataType[] { DataType.STRING, DataType.STRING, DataType.STRING }));
		List<Tuple2<String, Object>> row = Arrays.asList(new Tuple2<String, Object>("a", "1"),
			new Tuple2<String, Object>("c", "3"));
		DataRecord rec = olap.buildRecord(JavaConverters.asScalaBuffer(row).toList()).get();
		assertNull(rec.getData(1));
		assertEquals("3", rec.getData(2));
		OLAPDataSource copy = olap.clone();
		assertEquals("cube", copy.getName());
		assertEquals(olap.getURL(), copy.getURL());
		assertEquals(olap.getMDX(), copy.getMDX());
	}
}
