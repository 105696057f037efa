package com.alvator.data2.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvator.repository.BasicRepository;
import com.alvator.repository.local.LocalFileSystem;
import com.alvator.v2.repository.FileObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * A connection pool file in the repository, read by ConnectionPoolDefinition, serving an embedded
 * Derby database with the driver properties of the file (the database is created through the
 * "create" property, not the URL), then saved and read back.
 */
public class ConnectionPoolFileTest {

	@Test
	public void poolFileServesDerbyAndSavesBack() throws Exception {
		File dir = Files.createTempDirectory("pool").toFile();
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<connection-pool driver=\"org.apache.derby.jdbc.EmbeddedDriver\""
			+ " url=\"jdbc:derby:memory:poolfile\" user=\"app\" password=\"secret\" min-size=\"x\" max-size=\"3\">\n"
			+ "  <property name=\"create\" value=\"true\"/>\n"
			+ "  <security name=\"owner\" encrypted=\"No\" read-only=\"Yes\"/>\n"
			+ "</connection-pool>\n";
		Files.write(new File(dir, "derby.pool").toPath(), xml.getBytes(StandardCharsets.UTF_8));
		BasicRepository repository = new BasicRepository();
		LocalFileSystem fs = new LocalFileSystem(dir);
		fs.setName("test");
		repository.addFileSystem(fs);
		FileObject fo = repository.getFile("/test/derby.pool");

		ConnectionPool pool = ConnectionPoolDefinition.load(fo);
		// a pool file without a name is named by its path; a size that is no number keeps the default
		assertEquals("/test/derby.pool", pool.getPoolName());
		assertEquals(new ConnectionPool().getMinSize(), pool.getMinSize());
		assertEquals(3, pool.getMaxSize());
		assertTrue(pool.getSecurity().isReadOnly());
		try {
			Connection c = pool.getConnection();
			try {
				Statement st = c.createStatement();
				st.executeUpdate("CREATE TABLE t (v INT)");
				st.executeUpdate("INSERT INTO t VALUES (42)");
				ResultSet rs = st.executeQuery("SELECT v, CURRENT_USER FROM t");
				assertTrue(rs.next());
				assertEquals(42, rs.getInt(1));
				// the user is handed to the driver beside the file's properties
				assertEquals("APP", rs.getString(2));
				assertFalse(rs.next());
				st.close();
			} finally {
				c.close();
			}
		} finally {
			pool.destroyPool();
		}

		ConnectionPoolDefinition.save(pool, fo);
		ConnectionPool again = ConnectionPoolDefinition.load(fo);
		assertEquals(pool.getPoolName(), again.getPoolName());
		assertEquals(pool.getURL(), again.getURL());
		assertEquals("secret", again.getPassword());
		assertEquals("true", again.getJDBCProperties().getProperty("create"));
		assertEquals("owner", again.getSecurity().getName());
		assertTrue(again.getSecurity().isReadOnly());
		assertEquals(3, again.getMaxSize());
	}
}
