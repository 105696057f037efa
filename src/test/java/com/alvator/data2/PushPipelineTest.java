package com.alvator.data2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvator.data2.datasource.filter.FilteredDataSource;
import com.alvator.data2.datasource.filter.MoreThanFilter;
import com.alvator.data2.function.DecimalAverage;
import com.alvator.data2.function.DecimalPercent;
import com.alvator.data2.function.DecimalPercent100;
import com.alvator.data2.function.DecimalPercentCount100;
import com.alvator.data2.function.Function;
import com.alvator.data2.function.Median;
import com.alvator.data2.function.StandardDeviation;
import com.alvator.data2.function.Sum;
import com.alvator.data2.grouping.GroupDataSource2;
import com.alvator.data2.grouping.GroupDefinition;
import com.alvator.data2.output.CSVDataStore;
import com.alvator.data2.output.XMLDataStore;
import com.alvator.data2.pool.C3POPoolFactory;
import com.alvator.data2.pool.ConnectionPool;
import com.alvator.data2.pool.ConnectionPoolDefinition;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.Test;

import com.mchange.v2.c3p0.ComboPooledDataSource;

/**
 * Records pushed from a data source through a filter, a sort and a grouping, aggregated per
 * group, written as CSV and XML and read back; and a connection pool over an in-memory database.
 */
public class PushPipelineTest {

	private static final double EPS = 1e-9;

	private static final DataSchema SCHEMA = new DataSchema(false,
		new String[] { "id", "region", "amount" },
		new DataType[] { DataType.LONG, DataType.STRING, DataType.DOUBLE });

	private static DataTable source(Object[][] rows) {
		DataRecord[] recs = new DataRecord[rows.length];
		for (int i = 0; i < rows.length; i++) {
			recs[i] = new DataRecord(SCHEMA, rows[i]);
		}
		return new DataTable("sales", SCHEMA, recs);
	}

	private static DataTable sales() {
		return source(new Object[][] {
			{ 1L, "North", 999.0 },
			{ 2L, "North", 10.0 },
			{ 3L, "South", 5.0 },
			{ 4L, "North", 30.0 },
			{ 5L, "North", null },
			{ 6L, "South", 15.0 },
			{ 7L, "North", 20.0 },
			{ 8L, "East", 7.0 },
		});
	}

	/** Keeps id > 1, sorts by amount descending, then groups by region ascending. */
	private static IDataSource pipeline(IDataSource src) {
		FilteredDataSource filtered = new FilteredDataSource("filtered", src, new MoreThanFilter("id", "1"));
		GroupDataSource2 sorted = new GroupDataSource2("sorted", filtered);
		sorted.group(new GroupDefinition("amount", "Descending", "None", null));
		GroupDataSource2 grouped = new GroupDataSource2("grouped", sorted);
		grouped.group(new GroupDefinition("region", "Ascending"));
		return grouped;
	}

	/** Counts the listener calls of a push. */
	private static class Recorder implements DataListener {
		int starts, ends, groupStarts, groupEnds;
		final List<DataRecord> records = new ArrayList<DataRecord>();

		public void startData(IDataSource src) {
			starts++;
		}

		public void startGroup(DataGroup group) {
			groupStarts++;
		}

		public boolean processRecord(DataRecord record) {
			records.add(record);
			return true;
		}

		public void endGroup(DataGroup group) {
			groupEnds++;
		}

		public void endData(IDataSource src) {
			ends++;
		}
	}

	@Test
	public void filterSortGroupAndFunctions() throws Exception {
		IDataSource ds = pipeline(sales());
		Recorder rec = new Recorder();
		ds.pushTo(new DefaultPushContext(), rec);
		assertEquals(1, rec.starts);
		assertEquals(1, rec.ends);
		assertEquals(3, rec.groupStarts);
		assertEquals(3, rec.groupEnds);
		assertEquals(7, rec.records.size());

		DataTable table = DataTable.build(new DefaultPushContext(), ds);
		assertEquals(7, table.getRecordCount());
		// East, then North sorted by amount descending with the null last, then South
		long[] ids = { 8, 4, 7, 2, 5, 6, 3 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(Long.valueOf(ids[i]), table.getRecord(i).getData(0));
		}
		assertNull(table.getRecord(4).getData(2));

		List<GroupNode> groups = table.getGroups().getChildList();
		assertEquals(3, groups.size());
		int amount = table.getColumnIndex("amount");
		String[] regions = { "East", "North", "South" };
		double[] sums = { 7, 60, 20 };
		double[] medians = { 7, 20, 10 };
		Double[] sds = { null, 10.0, Math.sqrt(50) };
		for (int g = 0; g < 3; g++) {
			GroupNode node = groups.get(g);
			assertEquals(regions[g], table.getRecord(node.getStart()).getData(1));
			assertEquals(sums[g], ((Double) table.apply(new Sum(), node, amount)).doubleValue(), EPS);
			assertEquals(medians[g], ((Double) table.apply(new Median(), node, amount)).doubleValue(), EPS);
			Object sd = table.apply(new StandardDeviation(), node, amount);
			if (sds[g] == null) {
				assertNull(sd);
			} else {
				assertEquals(sds[g].doubleValue(), ((Double) sd).doubleValue(), EPS);
			}
		}
		// a function is reset for each group
		Function f = new Sum();
		assertEquals(7.0, ((Double) table.apply(f, groups.get(0), amount)).doubleValue(), EPS);
		assertEquals(20.0, ((Double) table.apply(f, groups.get(2), amount)).doubleValue(), EPS);
	}

	@Test
	public void indexedSourceCountsRecordsAcrossGroups() throws Exception {
		final IndexedDataSource ds = new IndexedDataSource(pipeline(sales()));
		assertEquals("grouped", ds.getName());
		final List<Integer> seen = new ArrayList<Integer>();
		ds.pushTo(new DefaultPushContext(), new Recorder() {
			@Override
			public boolean processRecord(DataRecord record) {
				seen.add(ds.getCurrentIndex());
				return true;
			}
		});
		assertEquals(java.util.Arrays.asList(0, 1, 2, 3, 4, 5, 6), seen);
	}

	@Test
	public void emptySource() throws Exception {
		IDataSource ds = pipeline(source(new Object[0][]));
		Recorder rec = new Recorder();
		ds.pushTo(new DefaultPushContext(), rec);
		assertEquals(1, rec.starts);
		assertEquals(1, rec.ends);
		assertEquals(0, rec.groupStarts);
		assertTrue(rec.records.isEmpty());

		DataTable table = DataTable.build(ds);
		assertEquals(0, table.getRecordCount());
		assertEquals(0.0, ((Double) table.apply(new Sum(), table.getGroups(), 2)).doubleValue(), EPS);
		assertNull(table.apply(new Median(), table.getGroups(), 2));
		assertNull(table.apply(new StandardDeviation(), table.getGroups(), 2));

		StringWriter sw = new StringWriter();
		ds.pushTo(new DefaultPushContext(), new CSVDataStore(sw));
		assertEquals("id,region,amount\r\n", sw.toString());
	}

	@Test
	public void rangeBandsAndDecimalFunctionsWithoutTotal() throws Exception {
		DataSchema s = new DataSchema(false, new String[] { "band", "amount" },
			new DataType[] { DataType.DOUBLE, DataType.DECIMAL });
		Object[][] rows = { { 0.1, null }, { 0.3, new BigDecimal("5") }, { 0.35, new BigDecimal("-5") } };
		DataRecord[] recs = new DataRecord[rows.length];
		for (int i = 0; i < rows.length; i++) {
			recs[i] = new DataRecord(s, rows[i]);
		}
		GroupDataSource2 bands = new GroupDataSource2("bands", new DataTable("t", s, recs));
		bands.group(new GroupDefinition("band", "Ascending", "Range", "0.1"));
		DataTable table = DataTable.build(bands);
		// 0.3 lies on a band boundary: it starts the band that holds 0.35
		List<GroupNode> groups = table.getGroups().getChildList();
		assertEquals(2, groups.size());
		// no decimal in the first band; the decimals of the second total zero
		assertNull(table.apply(new DecimalAverage(), groups.get(0), 1));
		assertNull(table.apply(new DecimalPercentCount100(), groups.get(0), 1));
		for (DecimalPercent p : new DecimalPercent[] { new DecimalPercent(), new DecimalPercent100() }) {
			table.setRange(p, groups.get(1), 1);
			assertNull(table.apply(p, groups.get(1), 1));
		}
	}

	@Test
	public void csvRoundTrip() throws Exception {
		IDataSource ds = pipeline(sales());
		StringWriter sw = new StringWriter();
		CSVDataStore store = new CSVDataStore(sw);
		store.setContext(new DefaultPushContext());
		ds.pushTo(new DefaultPushContext(), store);

		String[] lines = sw.toString().split("\r\n");
		assertEquals("id,region,amount", lines[0]);
		DataSchema schema = ds.getSchema();
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 1; i < lines.length; i++) {
			String[] cells = lines[i].split(",", -1);
			Object[] row = new Object[cells.length];
			for (int c = 0; c < cells.length; c++) {
				row[c] = schema.parse(schema.getColumnType(c), cells[c]);
			}
			rows.add(row);
		}
		assertReadBack(DataTable.build(ds), rows);
	}

	@Test
	public void xmlRoundTrip() throws Exception {
		IDataSource ds = pipeline(sales());
		StringWriter sw = new StringWriter();
		ds.pushTo(new DefaultPushContext(), new XMLDataStore(sw));

		Document doc = new SAXBuilder().build(new StringReader(sw.toString()));
		Element root = doc.getRootElement();
		DataSchema schema = com.alvator.data2.datasource.DataSourceDefinition.loadSchema(
			root.getChild("schema", Data2Constants.NS_DATASOURCE));
		assertEquals(ds.getSchema(), schema);
		Element data = root.getChild("data", Data2Constants.NS_DATASOURCE);
		assertEquals(3, data.getChildren("group", Data2Constants.NS_DATASOURCE).size());
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Element group : data.getChildren("group", Data2Constants.NS_DATASOURCE)) {
			for (Element record : group.getChildren("record", Data2Constants.NS_DATASOURCE)) {
				List<Element> fields = record.getChildren("field", Data2Constants.NS_DATASOURCE);
				Object[] row = new Object[fields.size()];
				for (int c = 0; c < row.length; c++) {
					row[c] = schema.parse(schema.getColumnType(c), fields.get(c).getText());
				}
				rows.add(row);
			}
		}
		assertReadBack(DataTable.build(ds), rows);
	}

	private static void assertReadBack(DataTable expected, List<Object[]> rows) {
		assertEquals(expected.getRecordCount(), rows.size());
		boolean sawNull = false;
		for (int r = 0; r < rows.size(); r++) {
			Object[] want = expected.getRecord(r).getData();
			Object[] got = rows.get(r);
			assertEquals(want.length, got.length);
			for (int c = 0; c < want.length; c++) {
				assertEquals(want[c], got[c]);
				sawNull |= (got[c] == null);
			}
		}
		assertTrue("the null amount reads back as null", sawNull);
	}

	@Test
	public void cubeOfFilteredRecords() throws Exception {
		DataTable filtered = DataTable.build(new FilteredDataSource("filtered", sales(),
			new MoreThanFilter("id", "1")));
		final com.alvator.data2.olap.Cube cube = new com.alvator.data2.olap.Cube(filtered);
		com.alvator.data2.olap.IDimension[] rows = { cube.createDimension(
			cube.createLevel("region", "Ascending", null, null, null, "Total", true)) };
		com.alvator.data2.olap.Measure[] ms = com.alvator.data2.olap.CubeHelper.buildMeasures(
			new com.alvator.data2.olap.CubeHelper.MeasureInfoSet() {
				public int getCount() {
					return 2;
				}

				public String[] getFunctionInfo(int i) {
					return new String[] { "amount", (i == 0) ? "Sum" : "Median", "" };
				}

				public com.alvator.data2.olap.Cube getCube() {
					return cube;
				}
			});
		com.alvator.data2.olap.CubeDataSource src = new com.alvator.data2.olap.CubeDataSource("Cube", cube,
			rows, new com.alvator.data2.olap.IDimension[0], ms);
		DataTable table = DataTable.build(src);
		// the grand total, then East, North and South; one row header column, two measure columns
		assertEquals(4, table.getRecordCount());
		assertEquals(3, table.getSchema().getColumnCount());
		Object[][] want = { { null, 87.0, 12.5 }, { "East", 7.0, 7.0 }, { "North", 60.0, 20.0 },
			{ "South", 20.0, 10.0 } };
		for (int r = 0; r < want.length; r++) {
			assertEquals(want[r][0], table.getRecord(r).getData(0));
			assertEquals(((Double) want[r][1]).doubleValue(), ((Double) table.getRecord(r).getData(1)).doubleValue(), EPS);
			assertEquals(((Double) want[r][2]).doubleValue(), ((Double) table.getRecord(r).getData(2)).doubleValue(), EPS);
		}
	}

	@Test
	public void c3p0PoolServesDerby() throws Exception {
		Element e = new Element("connection-pool");
		e.setAttribute("name", "test-pool");
		e.setAttribute("driver", "org.apache.derby.jdbc.EmbeddedDriver");
		e.setAttribute("url", "jdbc:derby:memory:pushpipeline;create=true");
		e.setAttribute("min-size", "1");
		e.setAttribute("max-size", "2");
		ConnectionPool pool = ConnectionPoolDefinition.buildPool(e);
		assertEquals("test-pool", pool.getPoolName());
		assertEquals(2, pool.getMaxSize());

		C3POPoolFactory factory = new C3POPoolFactory();
		DataSource ds = factory.createDataSource(pool);
		try {
			assertTrue(ds instanceof ComboPooledDataSource);
			assertEquals(2, ((ComboPooledDataSource) ds).getMaxPoolSize());
			assertEquals(1, ((ComboPooledDataSource) ds).getMinPoolSize());
			Connection c1 = ds.getConnection();
			Connection c2 = ds.getConnection();
			Statement st = c1.createStatement();
			st.executeUpdate("CREATE TABLE sales (id INT, region VARCHAR(20), amount DOUBLE)");
			st.close();
			PreparedStatement ps = c2.prepareStatement("INSERT INTO sales VALUES (?, ?, ?)");
			ps.setInt(1, 1);
			ps.setString(2, "North");
			ps.setDouble(3, 10.5);
			ps.executeUpdate();
			ps.close();
			c1.close();
			c2.close();
		} finally {
			factory.destroyDataSource(ds);
		}

		// the pool's own connections come from the same kind of pool
		try {
			Connection c = pool.getConnection();
			try {
				PreparedStatement ps = c.prepareStatement("SELECT region, amount FROM sales WHERE id = ?");
				ps.setInt(1, 1);
				ResultSet rs = ps.executeQuery();
				assertTrue(rs.next());
				assertEquals("North", rs.getString(1));
				assertEquals(10.5, rs.getDouble(2), EPS);
				assertFalse(rs.next());
				rs.close();
				ps.close();
			} finally {
				c.close();
			}
		} finally {
			pool.destroyPool();
		}
	}
}
