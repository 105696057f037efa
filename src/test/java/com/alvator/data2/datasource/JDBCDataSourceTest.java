package com.alvator.data2.datasource;

import static com.alvator.data2.datasource.DataSourceFixture.load;
import static com.alvator.data2.datasource.DataSourceFixture.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alvator.data2.DataException;
import com.alvator.data2.DataRecord;
import com.alvator.data2.DataSchema;
import com.alvator.data2.DataType;
import com.alvator.data2.IDataSource;
import com.alvator.ensemble.Configuration;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads a table of an embedded database through a JDBC data source loaded from its .ds
 * definition.
 */
public class JDBCDataSourceTest {

	@BeforeClass
	public static void register() {
		Configuration.registerDataSourceDefinitions();
	}

	private static String jdbc(String driver, String url) {
		return "<ds:jdbc type=\"Driver\" driver=\"" + driver + "\" url=\"" + url + "\"/>"
			+ "<ds:sql>SELECT ID, NAME, PRICE FROM ITEMS WHERE ID &gt; ${minId#int#0} ORDER BY ID</ds:sql>";
	}

	@Test
	public void jdbcTable() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:derby:memory:dsItems;create=true");
		Statement st = c.createStatement();
		st.executeUpdate("CREATE TABLE ITEMS (ID INT, NAME VARCHAR(20), PRICE DECIMAL(8,2))");
		st.executeUpdate("INSERT INTO ITEMS VALUES (1, 'nut', 0.25), (2, 'bolt', 1.50), (3, 'gear', 12.00)");
		st.close();
		c.close();
		IDataSource ds = load("JDBC", jdbc("org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:dsItems"));
		List<DataRecord> all = read(ds, null, null);
		assertEquals(3, all.size());
		DataSchema schema = all.get(0).getSchema();
		assertEquals(DataType.LONG, schema.getColumnType(0));
		assertEquals(DataType.DECIMAL, schema.getColumnType(2));
		assertEquals(Long.valueOf(1), all.get(0).getData(0));
		assertEquals(new BigDecimal("12.00"), all.get(2).getData(2));
		// the parameter is bound as a number
		List<DataRecord> some = read(ds, "minId", "2");
		assertEquals(1, some.size());
		assertEquals("gear", some.get(0).getData(1));
	}

	@Test
	public void unreachableDatabaseFails() throws Exception {
		String[][] cases = { { "org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:noSuchDb" },
			{ "org.example.NoDriver", "jdbc:derby:memory:dsItems" } };
		for (String[] c : cases) {
			try {
				read(load("JDBC", jdbc(c[0], c[1])), null, null);
				fail(c[0] + " " + c[1] + " should fail");
			} catch (DataException ex) {
				// expected
			}
		}
	}
}
